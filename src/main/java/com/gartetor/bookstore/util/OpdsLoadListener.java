/*
 * OpdsFeedParser writes these package-private fields while parsing, and callers read them through
 * the getters. Subclasses override onLoaded to react when a load ends.
 */
package com.gartetor.bookstore.util;

/**
 * The state of the last feed loaded: its URL, HTTP status, title, subtitle, search and next links.
 */
public class OpdsLoadListener {
	String url;
	int status;
	String title;
	String subtitle;
	String searchUrl;
	OpdsLink nextLink;

	/**
	 * Clears the previous feed's values so that a reused listener never mixes two feeds.
	 */
	void onStart(String url) {
		this.url = url;
		status = 0;
		title = null;
		subtitle = null;
		searchUrl = null;
		nextLink = null;
	}

	/** Called on the UI thread when the load has ended, before the task's listener. */
	public void onLoaded(Object result) {
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public OpdsLink getNextLink() {
		return nextLink;
	}
}
