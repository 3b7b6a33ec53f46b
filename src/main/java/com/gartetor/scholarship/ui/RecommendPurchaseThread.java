package com.gartetor.scholarship.ui;

import com.gartetor.scholarship.api.JournalApi;

class RecommendPurchaseThread extends Thread {
	
	final BookDetailActivity.BookDetailFragment bookDetailState;
	final String bookId;
	
	RecommendPurchaseThread(BookDetailActivity.BookDetailFragment bookDetailState,String bookId) {
		this.bookDetailState = bookDetailState;
		this.bookId = bookId;
	}

	@Override
	public void run() {
		// Only 1 counts as success. Any other value posts the failure text, and both post message
		// 3.
		int result = JournalApi.recommendPurchase(bookId);
		if (result == 1) {
			bookDetailState.messageHandler.obtainMessage(3,
					"推荐购买成功").sendToTarget();
		} else {
			bookDetailState.messageHandler.obtainMessage(3,
					"推荐购买失败").sendToTarget();
		}
		
	}
	
}
