package com.gartetor.scholarship.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.LoadingException;
import com.gartetor.image.loader.LoadingListener;
import com.gartetor.util.BitmapUtils;

class CoverLoadCallback implements LoadingListener {

	final SearchVideoActivity searchActivity;
	final String coverPath;

	CoverLoadCallback(SearchVideoActivity searchActivity, String coverPath) {
		this.searchActivity = searchActivity;
		this.coverPath = coverPath;
	}

	@Override
	public void onStarted(String uri, View view) {
	}

	@Override
	public void onFailed(String uri, View view, LoadingException e) {
	}

	@Override
	public void onComplete(String uri, View view, Bitmap loadedBitmap) {
		if (loadedBitmap != null && coverPath != null) {
			BitmapUtils.saveBitmap(loadedBitmap, coverPath, 100);
			searchActivity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancelled(String uri, View view) {
	}

}
