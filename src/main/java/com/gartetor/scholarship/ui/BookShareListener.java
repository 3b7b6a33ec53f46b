package com.gartetor.scholarship.ui;

import com.chaoxing.share.ShareListener;
import com.chaoxing.share.document.ShareBean;

/**
 * Passes each share-channel callback to the book detail fragment.
 */
class BookShareListener implements ShareListener {
	
	final BookDetailActivity.BookDetailFragment bookDetailState;
	
	BookShareListener(BookDetailActivity.BookDetailFragment bookDetailState) {
		this.bookDetailState = bookDetailState;
	}

	@Override
	public boolean shareByYixin() {
		return true;
	}

	@Override
	public boolean shareByWeixinFriends() {
		return bookDetailState.shareToWeixin(true, true);
	}

	@Override
	public boolean shareByWeixinFriend() {
		return bookDetailState.shareToWeixin(true, false);
	}
	
	@Override
	public ShareBean getShareBean() {
		return bookDetailState.buildShareBean();
	}
	
}
