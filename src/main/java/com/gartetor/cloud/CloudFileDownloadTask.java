/*
 * Runs one download as an AsyncTask. onPreExecute reports the start and doInBackground streams the
 * file while reporting progress. onPostExecute then reports completion or the error, all keyed by
 * the file's URL. The result is a Throwable, and null means success.
 */
package com.gartetor.cloud;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.chaoxing.dao.BookDao;
import com.chaoxing.document.Book;
import com.chaoxing.download.DownloadListener;
import com.chaoxing.util.BookFileUtil;
import com.gartetor.util.HashUtils;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the file at BookFileUtil.getBookDirectory(ssid)/ssid.suffix, the ssid being the file's MD5
 * (or the hash of its URL), then inserts the book with the file's name and MD5.
 */
class CloudFileDownloadTask extends AsyncTask<Void, Long, Throwable> {

	private final CloudFile file;
	private final BookDao bookDao;
	private final DownloadListener listener;

	CloudFileDownloadTask(CloudFile file, BookDao bookDao, DownloadListener listener) {
		this.file = file;
		this.bookDao = bookDao;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onStart(file.getUrl());
	}

	@Override
	protected Throwable doInBackground(Void... params) {
		// Whenever md5 is empty, the URL hash is used, so the same file always lands in the same
		// folder.
		String ssid = TextUtils.isEmpty(file.getMd5()) ? HashUtils.hash(file.getUrl()) : file.getMd5();
		File dir = BookFileUtil.getBookDirectory(ssid);
		File target = new File(dir, ssid + "." + file.getSuffix());
		// Bytes go to a .part file that is renamed only after the full copy, so the target name
		// never holds a half-written file.
		File part = new File(dir, target.getName() + ".part");
		long start = System.currentTimeMillis();
		try {
			dir.mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(file.getUrl()).openConnection();
			connection.setRequestProperty("User-Agent", HttpUtils.USER_AGENT);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + file.getUrl());
				}
				// -1 when the server sends no length, so progress reports may carry a total of -1.
				long total = connection.getContentLength();
				long done = 0;
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						done += n;
						// Speed in bytes per second; max(1) avoids dividing by zero in the first
						// millisecond. For example, 16384 bytes after 200 ms gives 81920.
						long millis = Math.max(1, System.currentTimeMillis() - start);
						publishProgress(done, total, done * 1000 / millis);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			// renameTo returns false rather than throwing, so its failure becomes an IOException
			// here.
			if (!part.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
			Book book = new Book();
			book.ssid = ssid;
			book.title = file.getName();
			book.md5 = file.getMd5();
			book.bookType = Book.getBookType(file.getSuffix());
			book.completed = 1;
			// Shelved only once the file is in place. book.md5 keeps the file's own md5, which may
			// be empty while ssid holds the URL hash.
			bookDao.insertIfNotExist(book);
			return null;
		} catch (Exception e) {
			// Any failure removes the partial file and hands the exception to onPostExecute.
			part.delete();
			return e;
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		listener.onProgress(file.getUrl(), values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(Throwable error) {
		if (error == null) {
			listener.onComplete(file.getUrl());
		} else {
			listener.onError(file.getUrl(), error);
		}
	}
}
