/*
 * Receives a request's progress as current out of total.
 */
package com.gartetor.image.loader;

import android.view.View;

public interface ProgressListener {
	void onProgressUpdate(String path, View view, int current, int total);
}
