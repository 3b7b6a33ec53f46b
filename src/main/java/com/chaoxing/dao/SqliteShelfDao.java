/*
 * Stores shelf books in the books table of bookshelf.db, which onCreate creates at version 1.
 * Reads come back as Book objects built by BOOK_INFO_MAPPER, either one at a time through get or
 * as lists through the private query. Inserts never overwrite an existing ssid, and only
 * updateCompleted changes a stored row. The helper is opened on the application context, so it
 * holds no activity.
 */
package com.chaoxing.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chaoxing.document.Book;

/** The books on the shelf, one row per ssid; it serves as both the ShelfDao and the BookDao. */
public class SqliteShelfDao extends SQLiteOpenHelper implements ShelfDao, BookDao {

	private static final String TABLE = "books";

	/**
	 * Columns are read by name, so this works on any cursor over this table whatever the column
	 * order; a missing column throws IllegalArgumentException.
	 */
	public static final RowMapper<Book> BOOK_INFO_MAPPER = new RowMapper<Book>() {
		@Override
		public Book map(Cursor c) {
			Book book = new Book();
			book.ssid = c.getString(c.getColumnIndexOrThrow("ssid"));
			book.title = c.getString(c.getColumnIndexOrThrow("title"));
			book.author = c.getString(c.getColumnIndexOrThrow("author"));
			book.publisher = c.getString(c.getColumnIndexOrThrow("publisher"));
			book.publishdate = c.getString(c.getColumnIndexOrThrow("publishdate"));
			book.pageNum = c.getInt(c.getColumnIndexOrThrow("pageNum"));
			book.fromType = c.getInt(c.getColumnIndexOrThrow("fromType"));
			book.bookProtocol = c.getString(c.getColumnIndexOrThrow("bookProtocol"));
			book.cover = c.getString(c.getColumnIndexOrThrow("cover"));
			book.subject = c.getString(c.getColumnIndexOrThrow("subject"));
			book.pdzUrl = c.getString(c.getColumnIndexOrThrow("pdzUrl"));
			book.classify = c.getString(c.getColumnIndexOrThrow("classify"));
			book.md5 = c.getString(c.getColumnIndexOrThrow("md5"));
			book.bookType = c.getInt(c.getColumnIndexOrThrow("bookType"));
			book.book_source = c.getInt(c.getColumnIndexOrThrow("book_source"));
			book.completed = c.getInt(c.getColumnIndexOrThrow("completed"));
			return book;
		}
	};

	public SqliteShelfDao(Context context) {
		// Version 1 with an empty onUpgrade: raising the version without adding upgrade steps
		// leaves the existing table as it is.
		super(context.getApplicationContext(), "bookshelf.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (ssid TEXT PRIMARY KEY, title TEXT, author TEXT,"
				+ " publisher TEXT, publishdate TEXT, pageNum INTEGER, fromType INTEGER,"
				+ " bookProtocol TEXT, cover TEXT, subject TEXT, pdzUrl TEXT, classify TEXT,"
				+ " md5 TEXT, bookType INTEGER, book_source INTEGER, completed INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public boolean isExist(String ssid) {
		// A null ssid returns false without touching the database.
		return ssid != null
				&& DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "ssid = ?", new String[] { ssid }) > 0;
	}

	@Override
	public boolean exist(String ssid) {
		return isExist(ssid);
	}

	@Override
	public <T> T get(String ssid, RowMapper<T> mapper) {
		Cursor c = getReadableDatabase().query(TABLE, null, "ssid = ?", new String[] { ssid }, null, null, null);
		try {
			// Only the first matching row is mapped, and no match gives null. The cursor is closed
			// after mapping, so the mapper has to copy out what it needs.
			return c.moveToFirst() ? mapper.map(c) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public void insertIfNotExist(Book book) {
		ContentValues values = new ContentValues();
		values.put("ssid", book.ssid);
		values.put("title", book.title);
		values.put("author", book.author);
		values.put("publisher", book.publisher);
		values.put("publishdate", book.publishdate);
		values.put("pageNum", book.pageNum);
		values.put("fromType", book.fromType);
		values.put("bookProtocol", book.bookProtocol);
		values.put("cover", book.cover);
		values.put("subject", book.subject);
		values.put("pdzUrl", book.pdzUrl);
		values.put("classify", book.classify);
		values.put("md5", book.md5);
		values.put("bookType", book.bookType);
		values.put("book_source", book.book_source);
		values.put("completed", book.completed);
		// CONFLICT_IGNORE keeps the existing row when the ssid is already stored, so a second
		// insert of the same book leaves its completed flag and other columns untouched.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	@Override
	public void updateCompleted(String ssid, int completed) {
		ContentValues values = new ContentValues();
		values.put("completed", completed);
		// Rows with another ssid are untouched; an unknown ssid updates nothing.
		getWritableDatabase().update(TABLE, values, "ssid = ?", new String[] { ssid });
	}

	@Override
	public List<Book> getBooks() {
		// No filter; rows come back ordered by the title column.
		return query(null, null, "title");
	}

	@Override
	public List<Book> getByMd5(String md5) {
		// Several rows may share one md5, hence a list; no order is given.
		return query("md5 = ?", new String[] { md5 }, null);
	}

	private List<Book> query(String selection, String[] args, String orderBy) {
		List<Book> books = new ArrayList<Book>();
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy);
		try {
			// The cursor starts before the first row, so an empty table yields an empty list,
			// never null.
			while (c.moveToNext()) {
				books.add(BOOK_INFO_MAPPER.map(c));
			}
		} finally {
			c.close();
		}
		return books;
	}
}
