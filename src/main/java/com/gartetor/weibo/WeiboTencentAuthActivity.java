/*
 * Drives the Tencent authorize page in a WebView and intercepts the redirect to fill in the
 * OAuthV2 it was handed, which it then returns to the caller.
 */
package com.gartetor.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gartetor.AppConfig;
import com.gartetor.ui.BaseWebViewActivity;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * WebView login for Tencent Weibo with the token response type. Started with the "oauth" to fill
 * in; the redirect's token, open id, expiry and nick come back with result code 2.
 */
public class WeiboTencentAuthActivity extends BaseWebViewActivity {

	public static final int RESULT_AUTH = 2;

	public static String AUTHORIZE_URL = AppConfig.SERVER + "/tencent/oauth2/authorize";

	private OAuthV2 oAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply the "oauth" extra; without it oAuth is null, and buildAuthUrl
		// throws.
		oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		// Caching is off, so the authorize page is fetched fresh each time.
		webHelper.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webHelper.loadUrl(buildAuthUrl());
	}

	public String buildAuthUrl() {
		com.weibo.sdk.android.h params = new com.weibo.sdk.android.h();
		params.a("client_id", oAuth.getClientId());
		params.a("response_type", "token");
		params.a("redirect_uri", oAuth.getRedirectUri());
		return AUTHORIZE_URL + "?" + com.weibo.sdk.android.a.b.a(params);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Every page start is checked, so the redirect is caught before the WebView loads it;
		// stopLoading keeps the WebView from requesting the redirect URI.
		if (url.startsWith(oAuth.getRedirectUri())) {
			view.stopLoading();
			Bundle values = com.weibo.sdk.android.a.b.a(url);
			String token = values.getString("access_token");
			// Without access_token, the old token fields stay as they were and status becomes 1;
			// the result still goes back with code 2.
			if (token != null) {
				oAuth.setAccessToken(token);
				oAuth.setOpenid(values.getString("openid"));
				oAuth.setExpiresIn(values.getString("expires_in"));
			}
			oAuth.setStatus(token != null ? 0 : 1);
			Intent data = new Intent();
			data.putExtra("oauth", oAuth);
			data.putExtra("nick", values.getString("nick"));
			setResult(RESULT_AUTH, data);
			finish();
		}
	}
}
