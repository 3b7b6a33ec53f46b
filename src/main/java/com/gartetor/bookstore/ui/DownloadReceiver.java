/*
 * Broadcast receiver bound to one detail fragment; it changes only that fragment's three buttons.
 */
package com.gartetor.bookstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/** A finished download: the book's Read button replaces the download buttons. */
class DownloadReceiver extends BroadcastReceiver {

	final BookDetailFragment detail;

	DownloadReceiver(BookDetailFragment detail) {
		this.detail = detail;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without an ssid nothing changes; the intent is never read, so any broadcast this
		// receiver gets flips the buttons. INVISIBLE keeps the buttons' layout space.
		if (detail.ssid != null) {
			detail.downloadButton.setVisibility(View.INVISIBLE);
			detail.downloadedButton.setVisibility(View.INVISIBLE);
			detail.readButton.setVisibility(View.VISIBLE);
		}
	}
}
