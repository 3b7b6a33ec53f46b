package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment.DownloadListener2;

/**
 * Final download state: both download buttons are hidden and the read button is shown. It touches
 * views, so it must run on the UI thread.
 */
class DownloadedStateRunnable extends Object implements Runnable
{
    @Override
    public void run()
    {
        progress.detail.downloadButton.setVisibility(View.INVISIBLE);
        progress.detail.downloadedButton.setVisibility(View.INVISIBLE);
        progress.detail.readButton.setVisibility(View.VISIBLE);
    }

    DownloadedStateRunnable(DownloadListener2 progress)
    {
        this.progress = progress;
    }

    final DownloadListener2 progress;
}
