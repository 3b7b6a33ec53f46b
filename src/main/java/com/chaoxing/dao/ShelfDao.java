package com.chaoxing.dao;

import android.database.Cursor;

import com.chaoxing.document.Book;

public interface ShelfDao {

	boolean isExist(String ssid);

	<T> T get(String ssid, RowMapper<T> mapper);

	void insertIfNotExist(Book book);

	void updateCompleted(String ssid, int completed);

	interface RowMapper<T> {
		T map(Cursor cursor);
	}
}
