package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment.DownloadListener2;

/**
 * Switches the detail buttons to the downloading state: the download button is hidden and the
 * downloaded button shows the "downloading" label. It touches views, so it must run on the UI
 * thread.
 */
class DownloadingStateRunnable extends Object implements Runnable
{
    @Override
    public void run()
    {
        progress.detail.downloadButton.setVisibility(View.INVISIBLE);
        progress.detail.downloadedButton.setVisibility(View.VISIBLE);
        progress.detail.downloadedButton.setText(R.string.book_downloading);
    }

    DownloadingStateRunnable(DownloadListener2 progress)
    {
        this.progress = progress;
    }

    final DownloadListener2 progress;
}
