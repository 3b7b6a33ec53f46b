/*
 * Queues uploads on a single background thread, so they run one at a time in the order upload was
 * called. The listeners for each upid sit in a static map guarded by the class lock, and UploadJob
 * reads that map through getListeners for every event.
 */
package com.chaoxing.upload;

import android.content.Context;

import com.chaoxing.download.DownloadListener;
import com.chaoxing.upload.entity.UploadFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files one at a time and tells the listeners registered under each upload's id (on the
 * upload thread): onWait when queued, then onPrepare, onStart, onProgress, and onComplete or
 * onError.
 */
public class UploadManager {

	private static final Map<String, List<DownloadListener>> listeners = new HashMap<String, List<DownloadListener>>();
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized void addListener(String upid, DownloadListener listener) {
		List<DownloadListener> list = listeners.get(upid);
		if (list == null) {
			list = new ArrayList<DownloadListener>();
			listeners.put(upid, list);
		}
		// A duplicate registration, judged by equals, is ignored, so a listener gets each event
		// once.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void removeListener(String upid, DownloadListener listener) {
		List<DownloadListener> list = listeners.get(upid);
		if (list != null) {
			list.remove(listener);
		}
	}

	static synchronized List<DownloadListener> getListeners(String upid) {
		List<DownloadListener> list = listeners.get(upid);
		// Returns a copy, so callers can iterate without the lock while others add or remove
		// listeners.
		return list == null ? new ArrayList<DownloadListener>() : new ArrayList<DownloadListener>(list);
	}

	/** POSTs the file at info's local path to url as the request body. */
	public static void upload(Context context, UploadFileInfo info, String url) {
		// onWait runs on the caller's thread, before the job is queued.
		for (DownloadListener listener : getListeners(info.getUpid())) {
			listener.onWait(info.getUpid());
		}
		executor.execute(new UploadJob(context, info, url));
	}
}
