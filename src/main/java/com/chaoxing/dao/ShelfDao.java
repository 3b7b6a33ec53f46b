package com.chaoxing.dao;

import android.database.Cursor;

public interface ShelfDao {

	boolean isExist(String ssid);

	<T> T get(String ssid, RowMapper<T> mapper);

	interface RowMapper<T> {
		T map(Cursor cursor);
	}
}
