/*
 * Sends a purchase recommendation for one book off the UI thread and posts message 3 to the
 * fragment's handler. Only result 1 yields the success text; any other value yields the failure
 * text.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.scholarship.api.JournalApi;

class RecommendPurchaseThread extends Thread {
	
	final BookDetailActivity.BookDetailFragment detailFragment;
	final String bookId;
	
	RecommendPurchaseThread(BookDetailActivity.BookDetailFragment detailFragment,String bookId) {
		this.detailFragment = detailFragment;
		this.bookId = bookId;
	}

	@Override
	public void run() {
		int result = JournalApi.recommendPurchase(bookId);
		if (result == 1) {
			detailFragment.messageHandler.obtainMessage(3,
					"推荐购买成功").sendToTarget();
		} else {
			detailFragment.messageHandler.obtainMessage(3,
					"推荐购买失败").sendToTarget();
		}
		
	}
	
}
