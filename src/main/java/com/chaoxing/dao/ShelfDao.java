/*
 * Shelf storage keyed by ssid; get lets the caller choose, through a RowMapper, how a found row
 * becomes an object.
 */
package com.chaoxing.dao;

import java.util.List;

import android.database.Cursor;

import com.chaoxing.document.Book;

public interface ShelfDao {

	boolean isExist(String ssid);

	<T> T get(String ssid, RowMapper<T> mapper);

	void insertIfNotExist(Book book);

	void updateCompleted(String ssid, int completed);

	List<Book> getBooks();

	interface RowMapper<T> {
		T map(Cursor cursor);
	}
}
