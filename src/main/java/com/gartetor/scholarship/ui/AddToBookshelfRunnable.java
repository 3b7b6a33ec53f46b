/*
 * Opens the bookshelf screen through the shared BookshelfManager instance, using the activity that
 * hosts the given detail fragment at the moment the runnable runs.
 */
package com.gartetor.scholarship.ui;

import com.chaoxing.bookshelf.BookshelfManager;

class AddToBookshelfRunnable implements Runnable {
	
	final BookDetailActivity.BookDetailFragment detailFragment;
	
	AddToBookshelfRunnable(BookDetailActivity.BookDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}

	@Override
	public void run() {
		BookshelfManager.getInstance().open(detailFragment.getActivity());
	}
	
}
