/*
 * Runs each book download on its own thread and reports to listeners through a main-thread
 * Handler. The static running set allows at most one download per ssid across all instances, and
 * the static listener map lets callers register for a book before or during its download. download
 * checks the shelf, inserts the book, posts STARTED, fetches the file, streams it with progress,
 * then sets completed to 1, frees the ssid and posts COMPLETED. Any exception deletes the partial
 * file, frees the ssid and reports onError.
 */
package com.chaoxing.download.book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.chaoxing.dao.ShelfDao;
import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.download.DownloadListener;
import com.chaoxing.download.error.FileAlreadyExistException;
import com.chaoxing.util.BookFileUtil;
import com.gartetor.util.HttpUtils;

/**
 * Downloads a book's file over HTTP into its book folder and keeps it on the shelf: the book is
 * saved when the download starts and marked completed (1) at the end. The listeners of a book,
 * by ssid, are told on the main thread.
 */
public class BookDownloadManager {

	/**
	 * Tried in this order when the URL's name has no known extension; the first whose type equals
	 * the book's bookType is used.
	 */
	private static final String[] EXTENSIONS = { "pdz", "epub", "txt", "pdzx", "doc", "docx", "pdf" };

	private static final Map<String, List<DownloadListener>> listeners = new HashMap<String, List<DownloadListener>>();
	private static final Set<String> running = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;

	public void init(Context context) {
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}

	public void release() {
		connected = false;
	}

	public static boolean isRunning(String ssid) {
		synchronized (running) {
			return running.contains(ssid);
		}
	}

	public void registerListener(String ssid, DownloadListener listener) {
		synchronized (listeners) {
			List<DownloadListener> list = listeners.get(ssid);
			if (list == null) {
				list = new ArrayList<DownloadListener>();
				listeners.put(ssid, list);
			}
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	public void removeListener(String ssid, DownloadListener listener) {
		synchronized (listeners) {
			List<DownloadListener> list = listeners.get(ssid);
			if (list != null) {
				list.remove(listener);
			}
		}
	}

	public void startDownload(final Book book, final ShelfDao shelfDao, DownloadListener listener,
			String key, final String userName, final String password) {
		// The listener is registered even when the book is already running, so a second caller
		// joins the callbacks of the download in progress instead of starting another.
		registerListener(book.ssid, listener);
		synchronized (running) {
			// add returns false when the ssid is already present; checking and adding under one
			// lock means two calls at the same time cannot both start a thread.
			if (!running.add(book.ssid)) {
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				download(book, shelfDao, userName, password);
			}
		}.start();
	}

	private void download(Book book, ShelfDao shelfDao, String userName, String password) {
		String ssid = book.ssid;
		File file = null;
		try {
			// A completed shelf row ends the download at once with FileAlreadyExistException,
			// reported through onError; an incomplete row is kept as it is and fetched again.
			Book saved = shelfDao.isExist(ssid) ? shelfDao.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER) : null;
			if (saved != null && saved.completed == 1) {
				throw new FileAlreadyExistException(ssid);
			}
			if (saved == null) {
				// A new book goes on the shelf with completed 0 before any byte arrives, and on
				// failure only the file is deleted, so the row stays listed as not completed.
				book.completed = 0;
				shelfDao.insertIfNotExist(book);
			}
			post(ssid, STARTED);
			String url = book.pdzUrl != null ? book.pdzUrl : book.bookProtocol;
			HttpGet get = new HttpGet(url);
			if (userName != null && password != null) {
				get.addHeader(new BasicScheme().authenticate(new UsernamePasswordCredentials(userName, password), get));
			}
			HttpResponse response = new DefaultHttpClient().execute(get);
			HttpEntity entity = response.getEntity();
			// Anything but 200, or a response without a body, becomes an IOException so that it
			// takes the same error path.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " " + url);
			}
			File folder = BookFileUtil.getBookDirectory(ssid);
			folder.mkdirs();
			file = new File(folder, fileName(book, url));
			long total = entity.getContentLength();
			long done = 0;
			long startTime = System.currentTimeMillis();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					// Each read posts one progress callback. When the length is unknown
					// getContentLength is negative, so the reported total is the bytes so far. The
					// elapsed time is at least 1 ms, which avoids a division by zero; for example
					// 40960 bytes after 2000 ms gives 40960 * 1000 / 2000 = 20480 bytes per
					// second.
					final long progress = done, length = Math.max(total, done);
					final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
					post(ssid, new Callback() {
						@Override
						public void call(String ssid, DownloadListener listener) {
							listener.onProgress(ssid, progress, length, speed);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			// The row is marked completed only after both streams closed without error. The ssid
			// is freed before COMPLETED is posted, so isRunning is already false inside
			// onCompleted.
			shelfDao.updateCompleted(ssid, 1);
			finish(ssid);
			post(ssid, COMPLETED);
		} catch (final Exception e) {
			if (file != null) {
				file.delete();
			}
			finish(ssid);
			post(ssid, new Callback() {
				@Override
				public void call(String ssid, DownloadListener listener) {
					listener.onError(ssid, e);
				}
			});
		}
	}

	private static String fileName(Book book, String url) {
		String name = Uri.parse(url).getLastPathSegment();
		// The URL's own name is kept when it has a dot after its first character and a known
		// extension: "book.PDF" stays as it is. "123" or ".pdf" fall back to ssid plus the
		// extension for bookType, and an unknown bookType gives ssid.pdz.
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot > 0 && Book.getBookType(name.substring(dot)) != -1) {
			return name;
		}
		for (String extension : EXTENSIONS) {
			if (Book.getBookType(extension) == book.bookType) {
				return book.ssid + "." + extension;
			}
		}
		return book.ssid + ".pdz";
	}

	private void finish(String ssid) {
		synchronized (running) {
			running.remove(ssid);
		}
	}

	private interface Callback {
		void call(String ssid, DownloadListener listener);
	}

	private static final Callback STARTED = new Callback() {
		@Override
		public void call(String ssid, DownloadListener listener) {
			listener.onStart(ssid);
		}
	};

	private static final Callback COMPLETED = new Callback() {
		@Override
		public void call(String ssid, DownloadListener listener) {
			listener.onCompleted(ssid);
		}
	};

	private void post(final String ssid, final Callback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<DownloadListener> list;
				synchronized (listeners) {
					list = listeners.get(ssid);
					// The list is copied under the lock, so listeners can register or remove
					// themselves from inside a callback without disturbing the loop.
					list = list == null ? new ArrayList<DownloadListener>() : new ArrayList<DownloadListener>(list);
				}
				for (DownloadListener listener : list) {
					callback.call(ssid, listener);
				}
			}
		});
	}

	/** Saves the cover image at url to path, off the main thread. */
	public void downloadCover(Context context, String ssid, final String url, final String path) {
		// Runs on a new thread with no listener callback; a null response writes nothing, and an
		// IOException is only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] cover = HttpUtils.getBytes(url, false);
					if (cover != null) {
						File file = new File(path);
						file.getParentFile().mkdirs();
						OutputStream out = new FileOutputStream(file);
						try {
							out.write(cover);
						} finally {
							out.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
