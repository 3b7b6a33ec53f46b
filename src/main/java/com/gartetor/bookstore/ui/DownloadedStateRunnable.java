/*
 * Switches the book-detail buttons to the finished-download state: both download buttons are
 * hidden and only the read button is visible. Because it changes views, it must run on the UI
 * thread.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment.BookDownloadListener;

class DownloadedStateRunnable implements Runnable
{
    @Override
    public void run()
    {
        listener.detail.downloadButton.setVisibility(View.INVISIBLE);
        listener.detail.downloadedButton.setVisibility(View.INVISIBLE);
        listener.detail.readButton.setVisibility(View.VISIBLE);
    }

    DownloadedStateRunnable(BookDownloadListener listener)
    {
        this.listener = listener;
    }

    final BookDownloadListener listener;
}
