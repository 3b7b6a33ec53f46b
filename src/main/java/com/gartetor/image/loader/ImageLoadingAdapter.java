/*
 * Bridges the library's ImageLoadingListener to the app's LoadingListener, forwarding each event
 * with the same uri and view. ImageManager creates one per request only when the caller gives a
 * non-null listener.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadingAdapter implements ImageLoadingListener {

	final ImageManager owner;
	final LoadingListener listener;

	ImageLoadingAdapter(ImageManager owner, LoadingListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
		listener.onStarted(uri, view);
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason failReason) {
		// The library's FailReason goes through the owning ImageManager, so the app listener
		// receives a LoadingException instead of the library type; a null reason arrives as a null
		// error.
		listener.onFailed(uri, view, owner.toLoadingException(failReason));
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
		listener.onComplete(uri, view, loadedImage);
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
		listener.onCancelled(uri, view);
	}

}
