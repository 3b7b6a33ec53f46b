/*
 * Stand-in for the host reader's path-server answer: where a book's pages are (its ssid, page
 * count and the count of each page type; type 6 is the body).
 */
package com.chaoxing.pathserver;

import java.io.Serializable;
import java.util.HashMap;

public class PathResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ssId;
	private int pages;
	public HashMap<Integer, Integer> pageInfo = new HashMap<Integer, Integer>();

	public String getSSId() {
		return ssId;
	}

	public void setSSId(String ssId) {
		this.ssId = ssId;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}
}
