/*
 * Adapts the share library's callbacks to the newspaper viewer. Both the platform share and the
 * building of the share content are delegated to it.
 */
package com.gartetor.scholarship.ui;

import com.chaoxing.share.ShareListener;
import com.chaoxing.share.document.ShareBean;

/**
 * Shares the newspaper viewer's page: Weixin at once, other platforms through the share screen.
 */
public class ShareCallback implements ShareListener {

	private final NewsPaperWebViewer activity;

	public ShareCallback(NewsPaperWebViewer activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPlatformShare(boolean toWeixin, boolean toCircle) {
		// The viewer's return value is passed straight back.
		return activity.shareToWeixin(toWeixin, toCircle);
	}

	@Override
	public ShareBean getShareBean() {
		return activity.buildShareBean();
	}
}
