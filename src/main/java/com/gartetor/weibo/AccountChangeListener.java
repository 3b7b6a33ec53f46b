/*
 * Redraws the account screen's list from activity.adapter on both a change and a reset, since
 * onReset simply calls onChanged.
 */
package com.gartetor.weibo;

/**
 * Redraws the account list when the accounts change.
 */
class AccountChangeListener implements WeiboService.WeiboListener {

	private final WeiboManagerActivity activity;

	AccountChangeListener(WeiboManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		// The adapter is touched only on the UI thread, whichever thread calls onChanged.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onReset() {
		onChanged();
	}
}
