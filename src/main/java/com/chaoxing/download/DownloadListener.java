/*
 * Every method has a body, so an empty implementation compiles and ignores all events.
 */
package com.chaoxing.download;

import android.content.Context;

/**
 * Told how a download or an upload goes, by its key. Book downloads use onStart, onProgress,
 * onStop(String), onCompleted, onRestart and onError; cloud files and uploads use onPrepare,
 * onStart, onWait, onProgress, onPause, onComplete, onError and onStop(). Each listener overrides
 * what it needs.
 */
public interface DownloadListener {

	/**
	 * The only callback with a result, true by default.
	 */
	default boolean onPrepare(String key, Context context, long neededSize, long totalSize) {
		return true;
	}

	default void onStart(String key) {
	}

	default void onWait(String key) {
	}

	/**
	 * For book downloads total is never less than done, and bytesPerSecond is the average since
	 * the transfer started.
	 */
	default void onProgress(String key, long done, long total, long bytesPerSecond) {
	}

	default void onPause(String key) {
	}

	default void onStop(String key) {
	}

	default void onStop() {
	}

	default void onRestart(String key) {
	}

	default void onCompleted(String key) {
	}

	default void onComplete(String key) {
	}

	default void onError(String key, Throwable t) {
	}
}
