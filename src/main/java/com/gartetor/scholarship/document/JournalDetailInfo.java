/*
 * An immutable record that getJournalDetail builds from the detail XML. Any field is null when its
 * element is absent.
 */
package com.gartetor.scholarship.document;

import java.util.ArrayList;

/** A journal article as the reader needs it: its page numbers, ssid and book metadata. */
public class JournalDetailInfo {

	private String page, ssnum, kname, author, authorUnit, publishDate;

	public JournalDetailInfo(String page, String ssnum, String kname, String author, String authorUnit, String publishDate) {
		this.page = page;
		this.ssnum = ssnum;
		this.kname = kname;
		this.author = author;
		this.authorUnit = authorUnit;
		this.publishDate = publishDate;
	}

	/** The page numbers, comma-separated, e.g. "5,6,12". */
	public String getPage() {
		return page;
	}

	public ArrayList<Integer> getPageNums() {
		ArrayList<Integer> nums = new ArrayList<Integer>();
		// page must be non-null. Each comma-separated piece is trimmed and parsed, so "5, 6,12"
		// gives [5, 6, 12], while an empty middle piece such as in "5,,6", or a non-number, throws
		// NumberFormatException.
		for (String s : page.split(",")) {
			nums.add(Integer.parseInt(s.trim()));
		}
		return nums;
	}

	public String getSsnum() {
		return ssnum;
	}

	public String getKname() {
		return kname;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorUnit() {
		return authorUnit;
	}

	public String getPublishDate() {
		return publishDate;
	}
}
