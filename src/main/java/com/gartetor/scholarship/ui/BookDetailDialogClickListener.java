package com.gartetor.scholarship.ui;

import android.content.DialogInterface;

class BookDetailDialogClickListener implements DialogInterface.OnClickListener {
	
	final BookDetailActivity.BookDetailFragment bookDetailState;
	
	BookDetailDialogClickListener(BookDetailActivity.BookDetailFragment bookDetailState) {
		this.bookDetailState = bookDetailState;
	}

	/**
	 * Every button opens the bookshelf, whatever the value of which.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		bookDetailState.openBookshelf();
	}
	
}
