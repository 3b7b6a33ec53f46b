/*
 * Parses detail XML through JournalApi.parseXml and copies its fields into a SearchResultInfo;
 * missing fields stay null, and one shared instance serves all callers.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.api.JournalApi;

import java.util.Map;

/**
 * Reads an article's description from a detail XML; null when it has no title.
 */
public class DetailParser {

	private static final DetailParser instance = new DetailParser();

	public static DetailParser getInstance() {
		return instance;
	}

	public SearchResultInfo parse(String xml) throws Exception {
		Map<String, String> fields = JournalApi.parseXml(xml);
		if (fields.get("title") == null) {
			return null;
		}
		SearchResultInfo info = new SearchResultInfo();
		info.setTitle(fields.get("title"));
		info.setAuthor(fields.get("author"));
		info.setKname(fields.get("kname"));
		info.setYear(fields.get("year"));
		info.setQiHao(fields.get("qiHao"));
		info.setPages(fields.get("pages"));
		info.setPagenum(fields.get("pagenum"));
		info.setKeyword(fields.get("keyword"));
		info.setFrom(fields.get("from"));
		info.setIntroduce(fields.get("introduce"));
		info.setPublisher(fields.get("publisher"));
		info.setIsbn(fields.get("isbn"));
		info.setContent(fields.get("content"));
		info.setReaderUrl(fields.get("readurl"));
		info.setFirsturl(fields.get("firsturl"));
		// hasFirst is true whenever a "firsturl" key exists, even with an empty value.
		info.setHasFirst(fields.get("firsturl") != null);
		return info;
	}
}
