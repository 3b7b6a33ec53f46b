/*
 * Saves a Renren login into the first platform-3 account row; the static keepAccount serves both
 * the account screen and the share screen.
 */
package com.gartetor.weibo;

import android.content.Context;

import com.gartetor.weibo.dao.WeiboUserInfoDao;
import com.renn.rennsdk.RennClient;

import java.util.List;

/**
 * Keeps the Renren account after a login from the account screen.
 */
class RenrenLoginListener implements RennClient.LoginListener {

	private final WeiboManagerActivity activity;

	RenrenLoginListener(WeiboManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess() {
		keepAccount(activity, activity.userInfos, activity.userInfoDao, activity.binder);
	}

	@Override
	public void onLoginCanceled() {
	}

	/** Fills the Renren row from the client's login, saves it and tells the service's listeners. */
	static void keepAccount(Context context, List<WeiboUserInfo> accounts, WeiboUserInfoDao dao,
			WeiboService.WeiboBinder binder) {
		RennClient client = RennClient.getInstance(context);
		// Only an existing row is changed: with no platform-3 entry in accounts, nothing is saved
		// and no listener is told.
		for (WeiboUserInfo info : accounts) {
			if (info.getPlatform() == 3) {
				info.setOpen(1);
				info.setToken(client.getAccessToken());
				info.setId(String.valueOf(client.getUid()));
				info.setUsername(client.getUserName());
				// Expiry is stored as absolute epoch milliseconds; for example, a getExpiresIn of
				// 3600 seconds gives now plus 3,600,000 ms.
				info.setExpiresTime(System.currentTimeMillis() + client.getExpiresIn() * 1000);
				dao.update(info);
				// A null binder still lets the row be saved, but no listener is told.
				if (binder != null) {
					binder.notifyListeners();
				}
				break;
			}
		}
	}
}
