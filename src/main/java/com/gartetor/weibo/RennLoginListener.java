/*
 * Hands the share activity's accounts, account DAO and weiboService to the same save routine the
 * account screen uses, so both screens update the Renren row in the same way.
 */
package com.gartetor.weibo;

import com.renn.rennsdk.RennClient;

/**
 * Keeps the Renren account after a login from the share screen; a cancelled login closes it.
 */
class RennLoginListener implements RennClient.LoginListener {

	private final WeiboShareActivity activity;

	RennLoginListener(WeiboShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess() {
		RenrenLoginListener.keepAccount(activity, activity.accounts, activity.accountDb,
				activity.weiboService);
	}

	@Override
	public void onLoginCanceled() {
		activity.finish();
	}
}
