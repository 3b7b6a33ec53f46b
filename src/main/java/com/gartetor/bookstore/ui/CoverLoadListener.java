/*
 * Image-loading listener for the book detail screen: on completion it writes into the fragment's
 * coverView and saves the bitmap to the file path given at construction.
 */
package com.gartetor.bookstore.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;
import com.gartetor.image.loader.EmptyLoadingListener;
import com.gartetor.util.BitmapUtils;

/** Shows the loaded cover and keeps it at the cache path for the next time. */
class CoverLoadListener extends EmptyLoadingListener {

	final BookDetailFragment detail;
	final String cachePath;

	CoverLoadListener(BookDetailFragment detail, String cachePath) {
		this.detail = detail;
		this.cachePath = cachePath;
	}

	@Override
	public void onComplete(String path, View view, Bitmap bitmap) {
		// A null bitmap leaves the view as it was and writes no file, so a failed load is tried
		// again next time.
		if (bitmap != null) {
			detail.coverView.setImageBitmap(bitmap);
			// The background and FIT_XY scaling are set only once a real cover has arrived.
			detail.coverView.setBackgroundResource(R.drawable.default_cover_bg);
			detail.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapUtils.saveBitmap(bitmap, cachePath);
		}
	}
}
