/*
 * Public-field holder for a series and the book items it groups.
 */
package com.gartetor.bookstore.document;

import java.util.List;

public class SeriesBookInfo2 {
	public int seriesId;
	public String title;
	public String intro;
	public String groupName;
	public List<BookItem> books;
}
