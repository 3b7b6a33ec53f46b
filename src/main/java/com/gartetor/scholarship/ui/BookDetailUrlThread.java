/*
 * Background thread that loads the detail URLs for the fragment's detailUrl and posts the list to
 * the fragment's handler as message 0.
 */
package com.gartetor.scholarship.ui;

import android.util.Log;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.scholarship.api.JournalApi;

import java.util.ArrayList;

class BookDetailUrlThread extends Thread {
	
	final BookDetailActivity.BookDetailFragment detailFragment;
	
	BookDetailUrlThread(BookDetailActivity.BookDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}

	@Override
	public void run() {
		try {
			ArrayList<BookDetailUrlInfo> urlInfo = new ArrayList<BookDetailUrlInfo>();
			Log.d("dbg", "phone's detailUrl = " + detailFragment.detailUrl);
			JournalApi.loadDetailUrls(detailFragment.detailUrl, urlInfo,
					detailFragment.detailSearchResult);
			detailFragment.messageHandler.obtainMessage(
					0, urlInfo)
					.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception sends a fresh empty list, so the handler always receives a list under
			// message 0 and never a partly filled one.
			detailFragment.messageHandler.obtainMessage(0, new ArrayList<BookDetailUrlInfo>()).sendToTarget();
		}
	}
	
}
