/*
 * Calls binder.notifyListeners once the share task finishes, whatever its result, so listeners
 * such as WeiboServiceListener learn that the send has ended.
 */
package com.gartetor.weibo;

import com.gartetor.task.SimpleTaskListener;

/**
 * Tells the service's listeners when a share task has ended.
 */
class ShareTaskListener extends SimpleTaskListener {

	private final WeiboService.WeiboBinder binder;

	ShareTaskListener(WeiboService.WeiboBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onPostExecute(Object result) {
		binder.notifyListeners();
	}
}
