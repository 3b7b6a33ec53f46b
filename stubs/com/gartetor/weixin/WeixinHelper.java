/*
 * Stand-in for the Weixin (WeChat) share SDK, which cannot be had here. Nothing is sent: each
 * share is recorded as the last share, for tests and screens to see, and reported as done.
 */
package com.gartetor.weixin;

import android.content.Context;
import android.graphics.Bitmap;

public class WeixinHelper {

	private static WeixinHelper instance;

	public String lastUrl;
	public String lastTitle;
	public boolean lastToTimeline;
	public int shareCount;

	public static synchronized WeixinHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WeixinHelper();
		}
		return instance;
	}

	public boolean register() {
		return true;
	}

	public boolean share(String transaction, String url, String title, Bitmap image, String description,
			boolean toTimeline) {
		lastUrl = url;
		lastTitle = title;
		lastToTimeline = toTimeline;
		shareCount++;
		return true;
	}

	public boolean shareWebPage(String transaction, String url, String title, Bitmap image,
			String description, boolean toTimeline) {
		return share(transaction, url, title, image, description, toTimeline);
	}
}
