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
		Map<String, String> f = JournalApi.parseXml(xml);
		if (f.get("title") == null) {
			return null;
		}
		SearchResultInfo info = new SearchResultInfo();
		info.setTitle(f.get("title"));
		info.setAuthor(f.get("author"));
		info.setKname(f.get("kname"));
		info.setYear(f.get("year"));
		info.setQiHao(f.get("qiHao"));
		info.setPages(f.get("pages"));
		info.setPagenum(f.get("pagenum"));
		info.setKeyword(f.get("keyword"));
		info.setFrom(f.get("from"));
		info.setIntroduce(f.get("introduce"));
		info.setPublisher(f.get("publisher"));
		info.setIsbn(f.get("isbn"));
		info.setContent(f.get("content"));
		info.setReaderUrl(f.get("readurl"));
		info.setFirsturl(f.get("firsturl"));
		info.setHasFirst(f.get("firsturl") != null);
		return info;
	}
}
