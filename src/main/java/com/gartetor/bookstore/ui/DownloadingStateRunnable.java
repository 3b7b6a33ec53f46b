/*
 * Switches the book-detail buttons to the in-progress state: the download button is hidden and the
 * second button is shown with the downloading label. The read button is left untouched. Changing
 * views requires running on the UI thread.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment.BookDownloadListener;

class DownloadingStateRunnable implements Runnable
{
    @Override
    public void run()
    {
        listener.detail.downloadButton.setVisibility(View.INVISIBLE);
        listener.detail.downloadedButton.setVisibility(View.VISIBLE);
        listener.detail.downloadedButton.setText(R.string.book_downloading);
    }

    DownloadingStateRunnable(BookDownloadListener listener)
    {
        this.listener = listener;
    }

    final BookDownloadListener listener;
}
