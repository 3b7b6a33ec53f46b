/*
 * Writes pending shelf changes into the book_sync table of the private booksync.db through one
 * shared instance. syncBooks is synchronized, so two callers never write at the same time. Each
 * call opens the database, creates the table if it is missing, upserts every change and closes the
 * database again, even when a write throws.
 */
package com.chaoxing.bookshelf;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.chaoxing.bookshelf.dao.BookSync;

/** Keeps the shelf changes waiting to be synchronised with the user's account, in booksync.db. */
public class BookSyncManager {

	private static final BookSyncManager instance = new BookSyncManager();

	public static BookSyncManager getInstance() {
		return instance;
	}

	public synchronized void syncBooks(Context context, List<BookSync> books) {
		SQLiteDatabase db = context.openOrCreateDatabase("booksync.db", Context.MODE_PRIVATE, null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS book_sync (uid TEXT, source INTEGER, operate INTEGER,"
					+ " book_key TEXT, content TEXT, PRIMARY KEY (uid, source, book_key))");
			for (BookSync book : books) {
				ContentValues values = new ContentValues();
				values.put("uid", book.getUid());
				values.put("source", book.getSource());
				values.put("operate", book.getOperate());
				values.put("book_key", book.getKey());
				values.put("content", book.getContent());
				// The key (uid, source, book_key) means a later change to the same book from the
				// same source replaces the earlier row, whatever either row's operate value is.
				db.insertWithOnConflict("book_sync", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} finally {
			db.close();
		}
	}
}
