/*
 * Callbacks for one image request, each given the request path and target view.
 * ImageLoadingAdapter forwards the library's events into them.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public interface LoadingListener {
	void onStarted(String path, View view);

	void onFailed(String path, View view, LoadingException error);

	void onComplete(String path, View view, Bitmap bitmap);

	void onCancelled(String path, View view);
}
