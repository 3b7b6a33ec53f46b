/*
 * Stand-in for the Sina Weibo Android SDK's UsersAPI (obfuscated name kept), which can't be had.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.b;
import com.weibo.sdk.android.h;
import com.weibo.sdk.android.net.RequestListener;

public class p extends WeiboAPI {

	public p(b accessToken) {
		super(accessToken);
	}

	/** users/show: the user's JSON, asynchronously. */
	public void a(long uid, RequestListener listener) {
		h params = new h();
		params.a("uid", String.valueOf(uid));
		request("/users/show.json", params, "GET", null, listener);
	}
}
