/*
 * Refreshes the shared bookshelf using the book-detail fragment's activity. If the fragment is
 * detached, getActivity returns null and the refresh is skipped rather than run without a context.
 */
package com.gartetor.bookstore.ui;

import android.support.v4.app.FragmentActivity;

import com.chaoxing.bookshelf.BookshelfManager;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

class OpdsDetailShelfRunnable implements Runnable
{
    @Override
    public void run()
    {
        FragmentActivity activity = detail.getActivity();
        if(activity != null)
            BookshelfManager.getInstance().refresh(activity);
    }
    OpdsDetailShelfRunnable(BookDetailFragment detail)
    {
        this.detail = detail;
    }

    final BookDetailFragment detail;
}
