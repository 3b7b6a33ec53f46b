/*
 * Book lookups by ssid and md5; SqliteShelfDao implements them over the shelf table.
 */
package com.chaoxing.dao;

import java.util.List;

import com.chaoxing.document.Book;

public interface BookDao {

	boolean exist(String ssid);

	void insertIfNotExist(Book book);

	List<Book> getByMd5(String md5);
}
