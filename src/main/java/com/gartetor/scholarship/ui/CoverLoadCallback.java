package com.gartetor.scholarship.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.EmptyLoadingListener;
import com.gartetor.util.BitmapUtils;

/**
 * After a cover download, saves the bitmap to its cache path at quality 100 and refreshes the
 * search list adapter.
 */
class CoverLoadCallback extends EmptyLoadingListener {

	final SearchVideoActivity searchActivity;
	final String coverPath;

	CoverLoadCallback(SearchVideoActivity searchActivity, String coverPath) {
		this.searchActivity = searchActivity;
		this.coverPath = coverPath;
	}

	@Override
	public void onComplete(String uri, View view, Bitmap loadedBitmap) {
		// Nothing is saved or refreshed when the load gave no bitmap or there is no cache path.
		if (loadedBitmap != null && coverPath != null) {
			BitmapUtils.saveBitmap(loadedBitmap, coverPath, 100);
			searchActivity.adapter.notifyDataSetChanged();
		}
	}

}
