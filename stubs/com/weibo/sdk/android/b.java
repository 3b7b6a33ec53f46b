/*
 * Stand-in for the Sina Weibo Android SDK's access token (obfuscated name kept), which can't be
 * had: holds the token and its expiry time.
 */
package com.weibo.sdk.android;

public class b {

	private String token = "";
	private long expiresTime = 0;

	public b() {
	}

	/** expiresIn is in seconds; "0" or null leaves the expiry unset. */
	public b(String token, String expiresIn) {
		c(token);
		if (expiresIn != null && !expiresIn.equals("0")) {
			a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}

	public String b() {
		return token;
	}

	public void c(String token) {
		this.token = token;
	}

	public long d() {
		return expiresTime;
	}

	public void a(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
