/*
 * Runs the Sina login page in a WebView and returns its result. On start it clears cookies and
 * refuses new ones, then loads the authorize URL. When a page starts or finishes loading a URL
 * that begins with REDIRECT_URL, b.a turns that URL into a Bundle, which is returned with
 * RESULT_AUTH_OK. WeiboShareActivity reads access_token, expires_in and uid from that Bundle.
 * Cookie acceptance is turned back on when the activity is destroyed.
 */
package com.gartetor.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.chaoxing.share.ShareKeys;
import com.gartetor.AppConfig;
import com.gartetor.ui.BaseWebViewActivity;
import com.weibo.sdk.android.a.b;

public class WeiboSinaAuthActivity extends BaseWebViewActivity{

	private final String TAG = WeiboSinaAuthActivity.class.getSimpleName();
	
	private Context context;
	/**
	 * Result code set on redirect; the share screen only checks whether data is present.
	 */
	public static final int RESULT_AUTH_OK = 1;

	//授权结束后重定向的地址，从中截取授权结果
	public static String REDIRECT_URL = "http://www.redirect.example";
	/**
	 * buildAuthUrl sends REDIRECT_URL as redirect_uri and the page callbacks match it by prefix,
	 * so both read the same static field.
	 */
	public static String AUTHORIZE_URL = AppConfig.SERVER + "/weibo/oauth2/authorize";
	public static String ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
	public static String USER_INFO_URL = "https://api.weibo.com/2/eps/user/info.json";
	
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		// Cookies are cleared and refused before the first page loads, so an earlier session
		// cannot sign the user in silently.
		setCookies(context, "https://open.weibo.cn", false);
		String url = buildAuthUrl();
		
		webHelper.loadUrl(url);
		webHelper.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		initViews();
	}
	
	
	

	protected void initViews() {
	}
	
	/**
	 * 构造请求第三方登录页面的地址
	 */
	public String buildAuthUrl(){
		com.weibo.sdk.android.h params = new com.weibo.sdk.android.h();
	    params.a("client_id", ShareKeys.SINA_APP_KEY);
	    // A response_type of token is the OAuth 2.0 implicit grant, so the token arrives in the
	    // redirect URL itself.
	    params.a("response_type", "token");
	    params.a("redirect_uri", REDIRECT_URL);
	    params.a("display", "mobile");
	    return AUTHORIZE_URL + "?" + b.a(params);
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Checked both when loading starts and when it finishes; a match stops loading and closes
		// the activity with the result.
		if(url.startsWith(REDIRECT_URL)){
			handleRedirect(view, url);
		}
	}

	private void handleRedirect(WebView view, String url) {
		Bundle bundle = b.a(url);
		// Loading stops so the redirect target is not fetched and shown.
		view.stopLoading();
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_AUTH_OK, intent);
		finish();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(url.startsWith(REDIRECT_URL)){
			handleRedirect(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * 清除cookie,保证登录新账号
	 * @param context
	 * @param requestUrl
	 */
	public static void setCookies(Context context, String requestUrl, boolean acceptCookie) {
		// CookieSyncManager must be created before getInstance is called below; the final sync
		// pushes the changes through.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(acceptCookie);
		//删除会话cookie
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(requestUrl, "");
		CookieSyncManager.getInstance().sync();
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Log.i(TAG, "ssl error code:" + error.getPrimaryError());
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	protected void onDestroy() {
		// CookieManager is app-wide, so acceptance is turned back on when this page closes.
		setCookies(context, "https://open.weibo.cn", true);
		super.onDestroy();
	}
	
	
}
