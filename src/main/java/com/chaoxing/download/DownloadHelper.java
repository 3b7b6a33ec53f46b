/*
 * Answers whether a book's download is in progress by asking the shared running set in
 * BookDownloadManager.
 */
package com.chaoxing.download;

import com.chaoxing.download.book.BookDownloadManager;

public class DownloadHelper {

	public static boolean isDownloading(String ssid) {
		return BookDownloadManager.isRunning(ssid);
	}
}
