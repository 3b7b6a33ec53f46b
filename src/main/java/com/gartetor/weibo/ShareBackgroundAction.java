/*
 * Carries the fields of one share into a background action that looks up the platform's
 * WeiboDataSource through the service binder and calls its sendShare.
 */
package com.gartetor.weibo;

import com.gartetor.task.CallbackAsyncTask;

/**
 * Sends one share through the helper of its platform, off the UI thread.
 */
class ShareBackgroundAction implements CallbackAsyncTask.BackgroundAction {

	private final WeiboService.WeiboBinder binder;
	private final int platform;
	private final String token;
	private final String title;
	private final String oriUrl;
	private final String imgUrl;
	private final String desc;
	private final String type;

	ShareBackgroundAction(WeiboService.WeiboBinder binder, int platform, String token, String title,
			String oriUrl, String imgUrl, String desc, String type) {
		this.binder = binder;
		this.platform = platform;
		this.token = token;
		this.title = title;
		this.oriUrl = oriUrl;
		this.imgUrl = imgUrl;
		this.desc = desc;
		this.type = type;
	}

	@Override
	public void execute() {
		WeiboDataSource helper = binder.getHelper(platform);
		// A platform with no helper sends nothing and raises no error; the map that sendShare
		// returns is dropped here, so this action does not tell success from failure.
		if (helper != null) {
			helper.sendShare(token, title, oriUrl, imgUrl, desc, type);
		}
	}
}
