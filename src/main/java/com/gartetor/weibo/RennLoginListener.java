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
		RennClient client = RennClient.getInstance(activity);
		for (WeiboUserInfo info : activity.accounts) {
			if (info.getPlatform() == 3) {
				info.setOpen(1);
				info.setToken(client.getAccessToken());
				info.setId(String.valueOf(client.getUid()));
				info.setUsername(client.getUserName());
				info.setExpiresTime(System.currentTimeMillis() + client.getExpiresIn() * 1000);
				activity.accountDb.saveUserInfo(info);
				if (activity.weiboService != null) {
					activity.weiboService.notifyListeners();
				}
				break;
			}
		}
	}

	@Override
	public void onLoginCanceled() {
		activity.finish();
	}
}
