/*
 * Fetches one page of reviews off the UI thread, stores it in the activity's reviews field, then
 * posts message 4 with the page number. The field is set before posting, so the handler reads the
 * new page.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.scholarship.api.JournalApi;

class BookReviewLoadThread extends Thread {
	
	final BookReviewActivity reviewActivity;
	final String bookId;
	final String pageNo;
	
	BookReviewLoadThread(BookReviewActivity reviewActivity, String bookId, String pageNo) {
		this.reviewActivity = reviewActivity;
		this.bookId = bookId;
		this.pageNo = pageNo;
	}

	@Override
	public void run() {
		reviewActivity.reviews = JournalApi.getBookReviews(bookId, pageNo);
		reviewActivity.handler.obtainMessage(4, pageNo).sendToTarget();
	}
	
}
