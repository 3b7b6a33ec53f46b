/*
 * Updates the detail fragment's cover view from a cover download, using the Opds placeholder. A
 * loaded bitmap is shown and kept, while a failure, a cancellation or a null bitmap restores the
 * placeholder. The callbacks touch views directly, so they must arrive on the UI thread.
 */
package com.gartetor.scholarship.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.LoadingException;
import com.gartetor.image.loader.LoadingListener;
import com.gartetor.scholarship.R;
import com.gartetor.util.BitmapUtils;

class OpdsCoverLoadListener implements LoadingListener {
	
	final BookDetailActivity.BookDetailFragment detailFragment;
	final String coverUrl;
	
	OpdsCoverLoadListener(BookDetailActivity.BookDetailFragment detailFragment, String coverUrl) {
		this.detailFragment = detailFragment;
		this.coverUrl = coverUrl;
	}

	@Override
	public void onStarted(String uri, View view) {
	}

	@Override
	public void onFailed(String uri, View view, LoadingException e) {
		detailFragment.coverView.setBackgroundResource(R.drawable.opds_book_loading_cover);
		// Clearing the drawable stops an earlier cover from hiding the placeholder background.
		detailFragment.coverView.setImageDrawable(null);
	}

	@Override
	public void onComplete(String uri, View view, Bitmap loadedBitmap) {
		// A completed load can still carry no bitmap, so null is handled like a failure.
		if (loadedBitmap != null) {
			detailFragment.coverView.setImageBitmap(loadedBitmap);
			detailFragment.coverView.setBackgroundResource(R.drawable.book_cover_bg);
			// Keeps the bitmap on the fragment and hands it with coverUrl to
			// BitmapUtils.saveBitmap, passing 100 as the third argument.
			detailFragment.coverBitmap = loadedBitmap;
			BitmapUtils.saveBitmap(loadedBitmap, coverUrl, 100);
		} else {
			detailFragment.coverView.setBackgroundResource(R.drawable.opds_book_loading_cover);
			detailFragment.coverView.setImageDrawable(null);
		}
	}

	@Override
	public void onCancelled(String uri, View view) {
		detailFragment.coverView.setBackgroundResource(R.drawable.opds_book_loading_cover);
		detailFragment.coverView.setImageDrawable(null);
	}
	
}
