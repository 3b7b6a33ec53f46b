package com.gartetor.weibo;

import com.renn.rennsdk.RennClient;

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
		RennClient client = RennClient.getInstance(activity);
		for (WeiboUserInfo info : activity.userInfos) {
			if (info.getPlatform() == 3) {
				info.setOpen(1);
				info.setToken(client.getAccessToken());
				info.setId(String.valueOf(client.getUid()));
				info.setUsername(client.getUserName());
				info.setExpiresTime(System.currentTimeMillis() + client.getExpiresIn() * 1000);
				activity.userInfoDao.update(info);
				if (activity.binder != null) {
					activity.binder.notifyListeners();
				}
				break;
			}
		}
	}

	@Override
	public void onLoginCanceled() {
	}
}
