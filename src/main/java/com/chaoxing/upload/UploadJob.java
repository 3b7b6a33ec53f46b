/*
 * Runs one upload on the UploadManager executor thread. It streams the file at the info's local
 * path as the body of a POST and reports each stage to the listeners registered under the upid.
 * Listeners are fetched again from UploadManager for every event, so one added during the upload
 * gets the later callbacks. Any exception, including a non-200 reply, ends in onError and never in
 * onComplete.
 */
package com.chaoxing.upload;

import android.content.Context;

import com.chaoxing.download.DownloadListener;
import com.chaoxing.upload.entity.UploadFileInfo;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class UploadJob implements Runnable {

	private final Context context;
	private final UploadFileInfo info;
	private final String url;

	UploadJob(Context context, UploadFileInfo info, String url) {
		this.context = context;
		this.info = info;
		this.url = url;
	}

	@Override
	public void run() {
		String upid = info.getUpid();
		File file = new File(info.getLocalPath());
		// File.length() is 0 for a missing file; this one value goes to onPrepare twice and also
		// fixes the body size.
		long length = file.length();
		for (DownloadListener listener : UploadManager.getListeners(upid)) {
			listener.onPrepare(upid, context, length, length);
			listener.onStart(upid);
		}
		long start = System.currentTimeMillis();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// The body is streamed without buffering; if the bytes written don't total length,
				// the write or the close fails and onError runs.
				connection.setFixedLengthStreamingMode(length);
				connection.setRequestProperty("User-Agent", HttpUtils.USER_AGENT);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				InputStream in = new FileInputStream(file);
				OutputStream out = connection.getOutputStream();
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						done += n;
						// Gives bytes per second so far; max(1, ...) avoids dividing by zero in
						// the first millisecond. Example: 16384 bytes after 8 ms give 2048000.
						long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
						for (DownloadListener listener : UploadManager.getListeners(upid)) {
							listener.onProgress(upid, done, length, speed);
						}
					}
				} finally {
					in.close();
					out.close();
				}
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			for (DownloadListener listener : UploadManager.getListeners(upid)) {
				listener.onError(upid, e);
			}
			return;
		}
		for (DownloadListener listener : UploadManager.getListeners(upid)) {
			listener.onComplete(upid);
		}
	}
}
