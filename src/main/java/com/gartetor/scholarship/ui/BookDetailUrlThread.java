package com.gartetor.scholarship.ui;

import android.util.Log;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.scholarship.api.JournalApi;

import java.util.ArrayList;

/**
 * Loads the detail URLs off the UI thread and posts them to the fragment's handler as message 0.
 */
class BookDetailUrlThread extends Thread {
	
	final BookDetailActivity.BookDetailFragment bookDetailState;
	
	BookDetailUrlThread(BookDetailActivity.BookDetailFragment bookDetailState) {
		this.bookDetailState = bookDetailState;
	}

	@Override
	public void run() {
		try {
			ArrayList<BookDetailUrlInfo> urlInfo = new ArrayList<BookDetailUrlInfo>();
			Log.d("dbg", "phone's detailUrl = " + bookDetailState.detailUrl);
			// loadDetailUrls fills urlInfo in place.
			JournalApi.loadDetailUrls(bookDetailState.detailUrl, urlInfo,
					bookDetailState.detailSearchResult);
			bookDetailState.messageHandler.obtainMessage(
					0, urlInfo)
					.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			bookDetailState.messageHandler.obtainMessage(0, new ArrayList<BookDetailUrlInfo>()).sendToTarget();
		}
	}
	
}
