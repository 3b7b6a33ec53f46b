/*
 * Keeps one sign-in per loginKey in a SQLite table and reads rows back as OpdsLoginInfo through
 * the shared query helper. The key itself is not part of the returned object.
 */
package com.gartetor.bookstore.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.bookstore.document.OpdsLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-ins given to OPDS catalogues, keyed by the hash of the catalogue's URL.
 */
public class OpdsLoginDao extends SQLiteOpenHelper {

	private static final String TABLE = "logins";

	public OpdsLoginDao(Context context) {
		// This is version 1, and onUpgrade does nothing, so a higher version number would leave
		// the old table unchanged.
		super(context.getApplicationContext(), "opds_login.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (loginKey TEXT PRIMARY KEY, mainUrl TEXT, username TEXT, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<OpdsLoginInfo> getLoginInfos() {
		return query(null, null);
	}

	public OpdsLoginInfo getCredential(String key) {
		// loginKey is the primary key, so at most one row can match; no match gives null.
		List<OpdsLoginInfo> infos = query("loginKey = ?", new String[] { key });
		return infos.isEmpty() ? null : infos.get(0);
	}

	public boolean saveCredential(String key, OpdsLoginInfo info) {
		ContentValues values = new ContentValues();
		values.put("loginKey", key);
		values.put("mainUrl", info.getMainUrl());
		values.put("username", info.getUsername());
		values.put("password", info.getPassword());
		// CONFLICT_REPLACE makes this an upsert: saving under an existing key replaces that row,
		// so callers need no separate update.
		return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public boolean deleteCredential(String key) {
		// Returns true only when a row with that key existed.
		return getWritableDatabase().delete(TABLE, "loginKey = ?", new String[] { key }) > 0;
	}

	private List<OpdsLoginInfo> query(String selection, String[] args) {
		List<OpdsLoginInfo> infos = new ArrayList<OpdsLoginInfo>();
		// A null selection with null args reads every row, in no set order.
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
		try {
			while (c.moveToNext()) {
				infos.add(new OpdsLoginInfo(c.getString(c.getColumnIndexOrThrow("mainUrl")),
						c.getString(c.getColumnIndexOrThrow("username")),
						c.getString(c.getColumnIndexOrThrow("password"))));
			}
		} finally {
			c.close();
		}
		return infos;
	}
}
