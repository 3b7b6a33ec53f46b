/*
 * Decides what a WeiboService event means for the share screen by checking sendingLayout, which
 * the screen shows while a share is in flight.
 */
package com.gartetor.weibo;

import android.view.View;

/**
 * A change while the share is being sent ends it; any other change (an account just bound)
 * shows the share screen again for the account.
 */
class WeiboServiceListener implements WeiboService.WeiboListener {

	private final WeiboShareActivity activity;

	WeiboServiceListener(WeiboShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		if (activity.sendingLayout.getVisibility() == View.VISIBLE) {
			activity.onShareSuccess();
		} else {
			activity.handleShareIntent();
		}
	}

	/**
	 * A reset always reloads the share intent, even in the middle of a send.
	 */
	@Override
	public void onReset() {
		activity.handleShareIntent();
	}
}
