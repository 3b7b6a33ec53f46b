/*
 * Reads screen_name from the Sina user-info response and writes it into the first bound platform-1
 * account, saving the row and notifying the service.
 */
package com.gartetor.weibo;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Keeps the screen name of the Sina user just bound.
 */
class SinaUserInfoListener implements RequestListener {

	private final WeiboManagerActivity activity;

	SinaUserInfoListener(WeiboManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String response) {
		final String name;
		// Malformed JSON is only logged, and the stored name stays unchanged.
		try {
			name = new JSONObject(response).optString("screen_name");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// userInfos and its saved row are changed on the UI thread, where the account screen's
		// adapter reads them.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (WeiboUserInfo info : activity.userInfos) {
					if (info.getPlatform() == 1 && info.isBinded()) {
						info.setUsername(name);
						activity.userInfoDao.update(info);
						if (activity.binder != null) {
							activity.binder.notifyListeners();
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * Network and SDK errors are only logged, so the account keeps its previous name.
	 */
	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
	}

	@Override
	public void onError(WeiboException e) {
		e.printStackTrace();
	}
}
