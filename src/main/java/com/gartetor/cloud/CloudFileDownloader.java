/*
 * Each download call creates and executes a fresh CloudFileDownloadTask that shares this BookDao.
 * As AsyncTask requires, it must be called from the main thread.
 */
package com.gartetor.cloud;

import com.chaoxing.dao.BookDao;
import com.chaoxing.download.DownloadListener;

/**
 * Downloads cloud files over HTTP into their book folders and puts them on the shelf. The listener
 * is told on the main thread, keyed by the file's URL.
 */
public class CloudFileDownloader {

	private final BookDao bookDao;

	public CloudFileDownloader(BookDao bookDao) {
		this.bookDao = bookDao;
	}

	public void download(CloudFile file, DownloadListener listener) {
		new CloudFileDownloadTask(file, bookDao, listener).execute();
	}
}
