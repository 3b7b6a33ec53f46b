/*
 * The base for store items: a cover and a title with accessors, plus a type field that only
 * subclasses and this package can reach.
 */
package com.gartetor.bookstore.document;

public class BookItem {
	protected String bookCover;
	protected String title;
	protected int type;

	public String getBookCover() {
		return bookCover;
	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
