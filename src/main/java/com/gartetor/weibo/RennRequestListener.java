/*
 * Receives the result of a Renren share request and reports it back to WeiboShareActivity.
 */
package com.gartetor.weibo;

import android.view.View;

import com.gartetor.util.NetworkNotifier;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;

/**
 * Ends a Renren share: success closes the share screen, a failure shows its message.
 */
class RennRequestListener implements RennExecutor.CallBack {

	private final WeiboShareActivity activity;

	RennRequestListener(WeiboShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(RennResponse response) {
		activity.onShareSuccess();
	}

	@Override
	public void onFailed(String errorCode, String errorMessage) {
		// Hiding sendingLayout matters beyond looks: WeiboServiceListener treats a later service
		// change as the end of a share only while that layout is visible.
		activity.sendingLayout.setVisibility(View.GONE);
		NetworkNotifier.showMessage(activity, errorMessage);
	}
}
