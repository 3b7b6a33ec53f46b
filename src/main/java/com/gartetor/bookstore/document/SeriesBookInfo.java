/*
 * A BookItem with a public numeric id.
 */
package com.gartetor.bookstore.document;

public class SeriesBookInfo extends BookItem {
	public int id;
}
