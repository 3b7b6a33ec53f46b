/*
 * Stand-in for the Sina Weibo Android SDK's WeiboException, which can't be had.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode = -1;

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public WeiboException(Throwable cause) {
		super(cause);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
