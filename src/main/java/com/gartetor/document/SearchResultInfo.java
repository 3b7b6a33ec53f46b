/*
 * One search hit or book, filled by JournalApi from a search JSON item or from a book's detail
 * XML, and passed between Android components as a Parcel. The nineteen strings are flattened into
 * one string array in a fixed alphabetical order, and hasFirst follows as an int. The parcel
 * constructor unpacks them by the same indexes. Any field may be null, because JournalApi sets
 * each one from an optional JSON or XML value.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One found journal article, paper or book, as the search and detail pages describe it.
 */
public class SearchResultInfo implements Parcelable {

	public static final Creator CREATOR = new SearchResultInfoCreator();

	/**
	 * Declared in the same order as the parcel array, which makes the index lists in both parcel
	 * methods easy to check against this line.
	 */
	private String author, content, coverUrl, detailUrl, dxid, firsturl, from, introduce, isbn,
			keyword, kname, pagenum, pages, publisher, qiHao, readerUrl, title, url, year;
	private boolean hasFirst;

	public SearchResultInfo() {
	}

	/**
	 * Index 0 is author and 18 is year. A parcel written with a different count or order would
	 * shift every later field, so this constructor and writeToParcel must change together.
	 */
	SearchResultInfo(Parcel in) {
		String[] s = in.createStringArray();
		author = s[0]; content = s[1]; coverUrl = s[2]; detailUrl = s[3]; dxid = s[4];
		firsturl = s[5]; from = s[6]; introduce = s[7]; isbn = s[8]; keyword = s[9];
		kname = s[10]; pagenum = s[11]; pages = s[12]; publisher = s[13]; qiHao = s[14];
		readerUrl = s[15]; title = s[16]; url = s[17]; year = s[18];
		// Any non-zero int reads as true, which matches the 1 or 0 that writeToParcel writes.
		hasFirst = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { author, content, coverUrl, detailUrl, dxid,
				firsturl, from, introduce, isbn, keyword, kname, pagenum, pages, publisher, qiHao,
				readerUrl, title, url, year });
		// Written after the array, so the reader must consume the array first.
		dest.writeInt(hasFirst ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuthor() { return author; }
	public String getContent() { return content; }
	public String getCoverUrl() { return coverUrl; }
	public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
	public String getDetailUrl() { return detailUrl; }
	public String getDxid() { return dxid; }
	public void setDxid(String dxid) { this.dxid = dxid; }
	public String getFirsturl() { return firsturl; }
	public String getFrom() { return from; }
	public String getIntroduce() { return introduce; }
	public String getIsbn() { return isbn; }
	public String getKeyword() { return keyword; }
	public String getKname() { return kname; }
	public void setKname(String kname) { this.kname = kname; }
	public String getPagenum() { return pagenum; }
	public String getPages() { return pages; }
	public String getPublisher() { return publisher; }
	public String getQiHao() { return qiHao; }
	public String getReaderUrl() { return readerUrl; }
	public String getTitle() { return title; }
	public String getUrl() { return url; }
	public String getYear() { return year; }
	/**
	 * hasFirst is set only from the search JSON; the detail XML path in loadDetailUrls leaves it
	 * as it was.
	 */
	public boolean isHasFirst() { return hasFirst; }
	public void setAuthor(String author) { this.author = author; }
	public void setContent(String content) { this.content = content; }
	public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
	public void setFirsturl(String firsturl) { this.firsturl = firsturl; }
	public void setFrom(String from) { this.from = from; }
	public void setIntroduce(String introduce) { this.introduce = introduce; }
	public void setIsbn(String isbn) { this.isbn = isbn; }
	public void setKeyword(String keyword) { this.keyword = keyword; }
	public void setPagenum(String pagenum) { this.pagenum = pagenum; }
	public void setPages(String pages) { this.pages = pages; }
	public void setPublisher(String publisher) { this.publisher = publisher; }
	public void setQiHao(String qiHao) { this.qiHao = qiHao; }
	public void setReaderUrl(String readerUrl) { this.readerUrl = readerUrl; }
	public void setTitle(String title) { this.title = title; }
	public void setUrl(String url) { this.url = url; }
	public void setYear(String year) { this.year = year; }
	public void setHasFirst(boolean hasFirst) { this.hasFirst = hasFirst; }
}
