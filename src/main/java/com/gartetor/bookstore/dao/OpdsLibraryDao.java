/*
 * Stores OPDS libraries in a one-table SQLite database and reads them back as OpdsLibraryInfo
 * objects. save goes through updateLibrary first and falls back to insertLibrary. values maps an
 * info onto the same six columns that getLibraries reads. The first get*Database call opens the
 * database and runs onCreate if the file is new.
 */
package com.gartetor.bookstore.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved OPDS libraries, keyed by uuid, listed by their order.
 */
public class OpdsLibraryDao extends SQLiteOpenHelper {

	private static final String TABLE = "libraries";

	public OpdsLibraryDao(Context context) {
		// The application context keeps the helper from holding on to an activity.
		super(context.getApplicationContext(), "opds_library.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (uuid TEXT PRIMARY KEY, title TEXT, summary TEXT,"
				+ " mainUrl TEXT, searchUrl TEXT, sorder INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<OpdsLibraryInfo> getLibraries() {
		List<OpdsLibraryInfo> libraries = new ArrayList<OpdsLibraryInfo>();
		// Rows with equal sorder fall back to rowid, so their order stays fixed from one call to
		// the next.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "sorder, rowid");
		try {
			while (c.moveToNext()) {
				libraries.add(new OpdsLibraryInfo(c.getString(c.getColumnIndexOrThrow("title")),
						c.getString(c.getColumnIndexOrThrow("summary")),
						c.getString(c.getColumnIndexOrThrow("mainUrl")),
						c.getString(c.getColumnIndexOrThrow("uuid")),
						c.getString(c.getColumnIndexOrThrow("searchUrl")),
						c.getInt(c.getColumnIndexOrThrow("sorder"))));
			}
		} finally {
			c.close();
		}
		return libraries;
	}

	public boolean containsLibrary(String uuid) {
		// A null uuid gives false without running a query.
		return uuid != null && DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "uuid = ?",
				new String[] { uuid }) > 0;
	}

	public boolean insertLibrary(OpdsLibraryInfo info) {
		// insert returns -1 on failure, for example when the uuid already exists under the primary
		// key.
		return getWritableDatabase().insert(TABLE, null, values(info)) != -1;
	}

	public boolean updateLibrary(OpdsLibraryInfo info) {
		return getWritableDatabase().update(TABLE, values(info), "uuid = ?", new String[] { info.getUuid() }) > 0;
	}

	public boolean deleteLibrary(String uuid) {
		return getWritableDatabase().delete(TABLE, "uuid = ?", new String[] { uuid }) > 0;
	}

	public boolean save(OpdsLibraryInfo info) {
		// With ||, insert runs only when no row matched. A new uuid updates 0 rows and is then
		// inserted; a known uuid is overwritten in place.
		return updateLibrary(info) || insertLibrary(info);
	}

	private static ContentValues values(OpdsLibraryInfo info) {
		ContentValues values = new ContentValues();
		values.put("uuid", info.getUuid());
		values.put("title", info.getTitle());
		values.put("summary", info.getSummary());
		values.put("mainUrl", info.getMainUrl());
		values.put("searchUrl", info.getSearchUrl());
		values.put("sorder", info.getOrder());
		return values;
	}
}
