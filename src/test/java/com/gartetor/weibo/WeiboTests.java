/*
 * Helpers the weibo tests share for reaching the content server at AppConfig.SERVER and the
 * WeiboService binder. connect must come first: it starts ContentServer and registers a fresh
 * service's binder, so any screen that calls bindService for WeiboService receives it. signIn
 * posts the server's login form and returns its redirect. bind writes the token from that redirect
 * into the binder's rows, the DAO and the platform helpers. redirect hands a url to a sign-in
 * screen, await polls for work done on other threads, and posts reads what the server was sent.
 */
package com.gartetor.weibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.webkit.WebView;

import com.chaoxing.share.R;
import com.gartetor.AppConfig;
import com.gartetor.refresh.PullToRefreshWebView;
import com.gartetor.stub.ContentServer;
import com.gartetor.weibo.dao.WeiboUserInfoDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** What the weibo tests share: the content stand-in, its sign-in, the service binder. */
final class WeiboTests {

	/** Starts the content stand-in and hands the service's binder to bindService. */
	static WeiboService.WeiboBinder connect() throws Exception {
		ContentServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Each call builds a new service, and the binder returned is the one that later screens
		// are given.
		WeiboService.WeiboBinder binder = (WeiboService.WeiboBinder) Robolectric
				.buildService(WeiboService.class).create().get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeiboService.class), binder);
		return binder;
	}

	/** Signs name in on the stand-in's sign-in form; the redirect it answers with. */
	static String signIn(String platform, String name, String redirect) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.SERVER + "/" + platform
				+ "/oauth2/login").openConnection();
		// Redirects must not be followed, because the answer wanted is the 302's Location header,
		// not the page it points to.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(("client_id=k&name=" + name + "&redirect_uri=" + redirect).getBytes("UTF-8"));
		out.close();
		// Any other status gives null, which callers pass on as the redirect.
		return conn.getResponseCode() == 302 ? conn.getHeaderField("Location") : null;
	}

	/** Binds an account as a sign-in would, straight into the service's list and the DAO. */
	static void bind(WeiboService.WeiboBinder binder, int platform, String name) throws Exception {
		// Only platform 1 signs in on "weibo"; every other number, 2 included, uses "tencent".
		String redirect = signIn(platform == 1 ? "weibo" : "tencent", name, "http://r.example");
		// The token and openid are then read by name from the Bundle this call returns.
		Bundle values = com.weibo.sdk.android.a.b.a(redirect);
		for (WeiboUserInfo info : binder.getUserInfos()) {
			if (info.getPlatform() == platform) {
				info.setOpen(1);
				info.setToken(values.getString("access_token"));
				// Sina keeps a copy of its token as the secret, while Tencent keeps the openid.
				info.setSecret(platform == 1 ? info.getToken() : values.getString("openid"));
				info.setUsername(name);
				// The DAO gets the same values, so the stored row matches the binder's list.
				WeiboUserInfoDao.getInstance(RuntimeEnvironment.getApplication()).update(info);
				// The platform helpers are given the same credentials, as a sign-in would leave
				// them.
				if (platform == 2) {
					((TencentWeiboHelper) binder.getHelper(2)).getOAuth().setAccessToken(info.getToken());
					((TencentWeiboHelper) binder.getHelper(2)).getOAuth().setOpenid(info.getSecret());
				} else {
					((WeiboApiClient) binder.getHelper(1)).getSinaAuth().c(info.getToken());
				}
			}
		}
	}

	/** What the stand-in was sent to post, one post a line ("platform: text", line breaks as spaces). */
	static String posts() throws Exception {
		return com.gartetor.util.HttpUtils.get(AppConfig.SERVER + "/share/posts");
	}

	/** Drives the sign-in screen's page callback with url. */
	static void redirect(Activity auth, String url) {
		WebView view = ((PullToRefreshWebView) auth.findViewById(R.id.refresh_container)).getRefreshableView();
		// Calls the screen's own WebViewClient as if the page at url had begun loading, the way a
		// real redirect would reach it.
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
	}

	/** Idles the main looper until the condition holds (worker threads doing real HTTP). */
	static void await(Callable<Boolean> condition) throws Exception {
		// Polls for ten seconds of wall time in 20 ms steps; idling the main looper on each pass
		// runs anything the worker threads posted to it, which the condition may depend on.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// Reaching the deadline fails the test instead of returning.
		throw new AssertionError("condition not met in time");
	}
}
