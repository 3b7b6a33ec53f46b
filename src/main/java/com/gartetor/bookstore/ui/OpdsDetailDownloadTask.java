/*
 * Runs after a background step finishes and attaches a download-progress listener if a download of
 * this book is already running. Three checks keep it to a single registration: the manager must be
 * connected, the fragment must have no listener yet, and the helper must report the book's ssid as
 * downloading.
 */
package com.gartetor.bookstore.ui;

import com.chaoxing.document.Book;
import com.chaoxing.download.DownloadHelper;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;
import com.gartetor.task.SimpleTaskListener;

class OpdsDetailDownloadTask extends SimpleTaskListener{
	final BookDetailFragment detail;
	final Book book;
	@Override
	public void onPostExecute(Object obj)
	{
		if(detail.downloadManager.isConnected() && detail.downloadListener == null && DownloadHelper.isDownloading(detail.ssid))
		{
		    detail.downloadListener = detail.new BookDownloadListener(book);
		    detail.downloadManager.registerListener(detail.ssid, detail.downloadListener);
		}
	}
	
	OpdsDetailDownloadTask(BookDetailFragment detail, Book book)
	{
	    this.detail = detail;
	    this.book = book;
	}
}
