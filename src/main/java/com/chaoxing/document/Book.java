/*
 * Serializable record of one book whose public fields match the shelf table's columns.
 * toNameValuePairs turns five of them into form parameters, sending book_source as bookSource.
 * getBookType maps a file extension to the numeric type kept in bookType.
 */
package com.chaoxing.document;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Book implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ssid;
	public String title;
	public String author;
	public String publisher;
	public String publishdate;
	public int pageNum;
	public int fromType;
	public String bookProtocol;
	public String cover;
	public String subject;
	public String pdzUrl;
	public String classify;
	public String md5;
	public int bookType;
	public int book_source;
	public int completed;

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public List<NameValuePair> toNameValuePairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("ssid", ssid));
		pairs.add(new BasicNameValuePair("title", title));
		// Int fields are sent as decimal strings; String fields go in as they are, null included.
		pairs.add(new BasicNameValuePair("bookType", String.valueOf(bookType)));
		pairs.add(new BasicNameValuePair("bookSource", String.valueOf(book_source)));
		pairs.add(new BasicNameValuePair("bookProtocol", bookProtocol));
		return pairs;
	}

	/**
	 * The type code for a file extension, with or without its dot ("pdf", ".pdf"): 0 pdz,
	 * 1 epub, 4 txt, 5 pdzx, 6 doc, 9 docx, 12 pdf; -1 for anything else.
	 */
	public static int getBookType(String extension) {
		if (extension == null) {
			return -1;
		}
		// Locale.US keeps lowercasing the same on every device locale. Trimming and dropping one
		// leading dot make " .PDF" become "pdf", which returns 12.
		String ext = extension.trim().toLowerCase(Locale.US);
		if (ext.startsWith(".")) {
			ext = ext.substring(1);
		}
		switch (ext) {
		case "pdz":
			return 0;
		case "epub":
			return 1;
		case "txt":
			return 4;
		case "pdzx":
			return 5;
		case "doc":
			return 6;
		case "docx":
			return 9;
		case "pdf":
			return 12;
		default:
			return -1;
		}
	}
}
