/*
 * Forwards the library's progress callbacks unchanged to a ProgressListener, keeping the owning
 * ImageManager next to it. ImageManager creates one per request only when a listener is given.
 */
package com.gartetor.image.loader;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ProgressLoadingAdapter implements ImageLoadingProgressListener {
	final ImageManager owner;
	final ProgressListener listener;

	ProgressLoadingAdapter(ImageManager owner, ProgressListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void onProgressUpdate(String uri, View view, int current, int total) {
		listener.onProgressUpdate(uri, view, current, total);
	}
}
