/*
 * Loads an OPDS feed in the background. doInBackground opens the connection through connect,
 * streams the XML into OpdsFeedParser, which reports to the load listener, and publishes each
 * entry as progress. Once the stream ends, the listener's title decides whether a library is
 * returned. onPostExecute hands the result to the listener before the inherited callback runs.
 */
package com.gartetor.bookstore.task;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.util.OpdsEntry;
import com.gartetor.bookstore.util.OpdsFeedParser;
import com.gartetor.bookstore.util.OpdsLoadListener;
import com.gartetor.task.CallbackAsyncTask;
import com.gartetor.util.HashUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an OPDS Atom feed (params[0]) and publishes its entries one by one. The result is the
 * feed as a library (title, subtitle, URL, uuid = hash of the URL, search link), or null when the
 * feed can't be had or is no feed.
 */
public class OpdsLoadTask extends CallbackAsyncTask {

	private OpdsLoadListener loadListener = new OpdsLoadListener();
	private String username;
	private String password;

	/**
	 * The context is not kept.
	 */
	public OpdsLoadTask(Context context) {
	}

	public void setLoadListener(OpdsLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setCredential(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String url = (String) params[0];
		OpdsFeedParser parser = new OpdsFeedParser(loadListener, url);
		HttpURLConnection connection = null;
		try {
			connection = connect(url, username, password);
			// getResponseCode sends the request; the status reaches the parser before a non-200
			// reply returns null.
			parser.setStatus(connection.getResponseCode());
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				XmlPullParser xml = Xml.newPullParser();
				xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				xml.setInput(in, null);
				OpdsEntry entry;
				// Stops at the end of the feed or on cancel; a cancelled load still builds a
				// library if a title was seen.
				while (!isCancelled() && (entry = parser.next(xml)) != null) {
					publishProgress(entry);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A reply that parsed but gave no title counts as no feed.
		if (loadListener.getTitle() == null) {
			return null;
		}
		return new OpdsLibraryInfo(loadListener.getTitle(), loadListener.getSubtitle(), url,
				HashUtils.hash(url), loadListener.getSearchUrl());
	}

	/** A connection to url, signed in by HTTP Basic when username is given. */
	public static HttpURLConnection connect(String url, String username, String password) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		// Without a username no header is sent. NO_WRAP keeps the Base64 value on one line, as a
		// header requires.
		if (username != null) {
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
					(username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
		}
		return connection;
	}

	@Override
	protected void onPostExecute(Object result) {
		loadListener.onLoaded(result);
		super.onPostExecute(result);
	}
}
