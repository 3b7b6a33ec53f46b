/*
 * Holds the links loadDetailUrls pulls from one book's detail XML: the detail address, its readurl
 * and its firsturl, any of which may be null.
 */
package com.gartetor.document;

/**
 * The reading links a book's detail page gives, and the page they came from.
 */
public class BookDetailUrlInfo {

	private String url, readurl, firsturl;

	public void setUrl(String url) { this.url = url; }
	public String getReadurl() { return readurl; }
	public String getFirsturl() { return firsturl; }
	public void setReadurl(String readurl) { this.readurl = readurl; }
	public void setFirsturl(String firsturl) { this.firsturl = firsturl; }
}
