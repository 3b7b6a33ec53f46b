/*
 * A Runnable that, when run, dismisses the progress dialog held by the given book detail fragment.
 */
package com.gartetor.bookstore.ui;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

class OpenBookRunnable implements Runnable {

	final BookDetailFragment detail;

	OpenBookRunnable(BookDetailFragment detail) {
		this.detail = detail;
	}

	@Override
	public void run() {
		detail.progressDialog.dismiss();
	}
}
