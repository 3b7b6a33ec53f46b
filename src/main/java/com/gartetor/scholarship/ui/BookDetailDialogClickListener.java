/*
 * Dialog button listener that ignores which button was pressed and asks the detail fragment to
 * open the bookshelf.
 */
package com.gartetor.scholarship.ui;

import android.content.DialogInterface;

class BookDetailDialogClickListener implements DialogInterface.OnClickListener {
	
	final BookDetailActivity.BookDetailFragment detailFragment;
	
	BookDetailDialogClickListener(BookDetailActivity.BookDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		detailFragment.openBookshelf();
	}
	
}
