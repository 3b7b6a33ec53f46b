package com.gartetor.scholarship.ui;

import com.chaoxing.bookshelf.BookshelfManager;

class AddToBookshelfRunnable implements Runnable {
	
	final BookDetailActivity.BookDetailFragment bookDetailState;
	
	AddToBookshelfRunnable(BookDetailActivity.BookDetailFragment bookDetailState) {
		this.bookDetailState = bookDetailState;
	}

	@Override
	public void run() {
		// getActivity() returns null once the fragment is detached.
		BookshelfManager.getInstance().open(bookDetailState.getActivity());
	}
	
}
