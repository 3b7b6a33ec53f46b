/*
 * Stand-in for the Sina Weibo Android SDK's API base class, which can't be had: runs a request
 * on a worker thread and reports to a RequestListener. API_SERVER points at the content-server
 * stand-in on this machine.
 */
package com.weibo.sdk.android.api;

import com.gartetor.AppConfig;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.b;
import com.weibo.sdk.android.h;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.net.c;

public abstract class WeiboAPI {

	/**
	 * This stub sends requests to the server named in AppConfig.SERVER. The real SDK's API_SERVER
	 * is a fixed constant for Weibo's own public API host.
	 */
	public static String API_SERVER = AppConfig.SERVER + "/weibo/2";

	protected final b accessToken;

	protected WeiboAPI(b accessToken) {
		this.accessToken = accessToken;
	}

	protected void request(final String path, final h params, final String method, final String file,
			final RequestListener listener) {
		params.a("access_token", accessToken.b());
		new Thread() {
			@Override
			public void run() {
				try {
					String response = c.a(API_SERVER + path, method, params, file);
					listener.onComplete(response);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}
}
