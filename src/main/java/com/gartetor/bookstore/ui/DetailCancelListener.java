/*
 * Dialog button listener that asks the book-detail fragment to open the bookshelf, whichever
 * button index it receives.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

class DetailCancelListener implements DialogInterface.OnClickListener{
	@Override
	public void onClick(DialogInterface dialog, int which)
    {
        detail.openBookshelf();
    }

    DetailCancelListener(BookDetailFragment detail)
    {
        this.detail = detail;
    }

    final BookDetailFragment detail;
}
