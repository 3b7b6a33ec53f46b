/*
 * Stand-in for the Sina Weibo Android SDK's StatusesAPI (obfuscated name kept), which can't be
 * had: posts a status as text, with a local picture, or with a picture URL, asynchronously.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.b;
import com.weibo.sdk.android.h;
import com.weibo.sdk.android.net.RequestListener;

public class l extends WeiboAPI {

	public l(b accessToken) {
		super(accessToken);
	}

	public void a(String content, String lat, String lon, RequestListener listener) {
		request("/statuses/update.json", params(content, lat, lon), "POST", null, listener);
	}

	public void a(String content, String file, String lat, String lon, RequestListener listener) {
		request("/statuses/upload.json", params(content, lat, lon), "POST", file, listener);
	}

	public void b(String content, String url, String lat, String lon, RequestListener listener) {
		h params = params(content, lat, lon);
		params.a("url", url);
		request("/statuses/upload_url_text.json", params, "POST", null, listener);
	}

	private static h params(String content, String lat, String lon) {
		h params = new h();
		params.a("status", content);
		if (lat != null && lat.length() > 0) {
			params.a("lat", lat);
		}
		if (lon != null && lon.length() > 0) {
			params.a("long", lon);
		}
		return params;
	}
}
