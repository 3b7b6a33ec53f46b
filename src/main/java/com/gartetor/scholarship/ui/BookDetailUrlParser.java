/*
 * Parses the detail XML through JournalApi.parseXml into a map and copies the "readurl" and
 * "firsturl" entries into a BookDetailUrlInfo. Missing keys become null, and one shared instance
 * serves all callers.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.scholarship.api.JournalApi;

import java.util.Map;

/**
 * Reads the reading links (readurl, firsturl) of a detail XML.
 */
public class BookDetailUrlParser {

	private static final BookDetailUrlParser instance = new BookDetailUrlParser();

	public static BookDetailUrlParser getInstance() {
		return instance;
	}

	public BookDetailUrlInfo parse(String xml) throws Exception {
		Map<String, String> fields = JournalApi.parseXml(xml);
		BookDetailUrlInfo info = new BookDetailUrlInfo();
		info.setReadurl(fields.get("readurl"));
		info.setFirsturl(fields.get("firsturl"));
		return info;
	}
}
