/*
 * Keeps favourites and document-transfer results in one SQLite file with two tables, each keyed by
 * a text id, and reads the user's email and name from private preferences. All callers share one
 * instance bound to the application context, and getInstance rebuilds it when CoreApplication
 * reports a different context. The short names contains, add and remove forward to isCollected,
 * addFavorite and removeFavorite.
 */
package com.gartetor.scholarship;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chaoxing.core.CoreApplication;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.scholarship.document.DocumentResult;

/**
 * The user's collected articles (one row per news id) and transfer results, kept in SQLite;
 * the user's email and name in the "scholarship" preferences.
 */
public class FavoriteManager extends SQLiteOpenHelper {

	private static FavoriteManager instance;

	private final Context context;

	public static synchronized FavoriteManager getInstance() {
		// The comparison is by reference: a new application object gets a new helper on the next
		// call, and the old instance is dropped.
		if (instance == null || instance.context != CoreApplication.getInstance()) {
			instance = new FavoriteManager(CoreApplication.getInstance());
		}
		return instance;
	}

	private FavoriteManager(Context context) {
		// Version 1 of favorites.db. onCreate makes both tables when the database is first opened.
		super(context, "favorites.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorites (newsId TEXT PRIMARY KEY, title TEXT, cover TEXT, abstracts TEXT,"
				+ " author TEXT, detailUrl TEXT, pubData TEXT, resourceType INTEGER, insertTime INTEGER)");
		db.execSQL("CREATE TABLE transfers (documentId TEXT PRIMARY KEY, code INTEGER, message TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isCollected(String newsId) {
		// A null id answers false before the query, where it could not be bound as a selection
		// argument.
		if (newsId == null) {
			return false;
		}
		Cursor c = getReadableDatabase().query("favorites", new String[] { "newsId" }, "newsId = ?",
				new String[] { newsId }, null, null, null);
		try {
			// moveToFirst is true only when a row with this id exists. The finally block closes
			// the cursor on both paths.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public boolean contains(String newsId) {
		return isCollected(newsId);
	}

	public void addFavorite(RssFavoriteInfo info) {
		ContentValues values = new ContentValues();
		values.put("newsId", info.getNewsId());
		values.put("title", info.getTitle());
		values.put("cover", info.getCover());
		values.put("abstracts", info.getAbstracts());
		values.put("author", info.getAuthor());
		values.put("detailUrl", info.getDetailUrl());
		values.put("pubData", info.getPubData());
		values.put("resourceType", info.getResourceType());
		values.put("insertTime", info.getInsertTime());
		// CONFLICT_REPLACE makes a second add of the same newsId overwrite the old row, so an item
		// is never stored twice.
		getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void add(RssFavoriteInfo info) {
		addFavorite(info);
	}

	public void removeFavorite(RssFavoriteInfo info) {
		// Deleting an id that is not stored changes nothing.
		getWritableDatabase().delete("favorites", "newsId = ?", new String[] { info.getNewsId() });
	}

	public void remove(RssFavoriteInfo info) {
		removeFavorite(info);
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("scholarship", Context.MODE_PRIVATE);
	}

	public String getEmail() {
		return preferences().getString("email", null);
	}

	public String getUserName() {
		return preferences().getString("userName", null);
	}

	/** The stored result of an earlier transfer of this document, or null. */
	public DocumentResult get(String documentId) {
		if (documentId == null) {
			return null;
		}
		// A missing row gives null, so callers can tell a document with no stored result from one
		// with a stored code.
		Cursor c = getReadableDatabase().query("transfers", new String[] { "code", "message" }, "documentId = ?",
				new String[] { documentId }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return new DocumentResult(c.getInt(0), c.getString(1));
			}
			return null;
		} finally {
			c.close();
		}
	}
}
