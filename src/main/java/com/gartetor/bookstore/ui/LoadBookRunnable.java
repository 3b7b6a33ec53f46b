/*
 * One runnable does both halves of the detail load, and the loaded flag chooses which half a run
 * performs, so the same instance must be run first for the fetch and is then posted by itself
 * through the fragment's handler.
 */
package com.gartetor.bookstore.ui;

import android.net.Uri;
import android.view.View;

import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;
import com.gartetor.util.HttpUtils;

/**
 * Loads the book of the detail's dx number from the server, then, run again on the UI thread,
 * shows it, or the reload view when it could not be had.
 */
class LoadBookRunnable implements Runnable {

	final BookDetailFragment detail;
	private boolean loaded;
	private BookInfo book;

	LoadBookRunnable(BookDetailFragment detail) {
		this.detail = detail;
	}

	@Override
	public void run() {
		if (!loaded) {
			// With no dx number nothing is fetched and book stays null, so the second run shows
			// the reload view.
			if (detail.dxNumber != null) {
				book = BookInfo.getObjectByJson(HttpUtils.getContent(BookStoreUrls.BOOKDETAILURL
						+ Uri.encode(detail.dxNumber)));
			}
			loaded = true;
			detail.handler.post(this);
		} else if (detail.getActivity() != null) {
			detail.loadingView.setVisibility(View.GONE);
			if (book != null) {
				detail.bookInfo = book;
				detail.fillBookInfo();
			} else {
				detail.reloadView.setVisibility(View.VISIBLE);
			}
		}
	}
}
