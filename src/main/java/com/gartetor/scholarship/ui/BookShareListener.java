/*
 * Share callbacks for the detail fragment. The first channel returns true without doing any work,
 * the next two call the fragment's share method with a second flag of true and then false, and the
 * fragment builds the shared content.
 */
package com.gartetor.scholarship.ui;

import com.chaoxing.share.ShareListener;
import com.chaoxing.share.document.ShareBean;

class BookShareListener implements ShareListener {
	
	final BookDetailActivity.BookDetailFragment detailFragment;
	
	BookShareListener(BookDetailActivity.BookDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}

	@Override
	public boolean shareByYixin() {
		return true;
	}

	@Override
	public boolean shareByWeixinFriends() {
		return detailFragment.shareToWeixin(true, true);
	}

	@Override
	public boolean shareByWeixinFriend() {
		return detailFragment.shareToWeixin(true, false);
	}
	
	@Override
	public ShareBean getShareBean() {
		return detailFragment.buildShareBean();
	}
	
}
