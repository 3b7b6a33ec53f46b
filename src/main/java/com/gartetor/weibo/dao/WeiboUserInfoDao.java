/*
 * Stores share accounts in SQLite through a per-application singleton, keyed by the UNIQUE
 * platform column. Rows are written by values and loaded by read, both following the COLUMNS
 * order. insert adds or replaces a platform's row, and update rewrites an existing one. Every
 * query and write is synchronized on the one instance.
 */
package com.gartetor.weibo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.weibo.WeiboUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The share accounts, one row per platform.
 */
public class WeiboUserInfoDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "weibo_accounts.db";
	private static final String TABLE = "weibo_user";
	/**
	 * read takes these columns by position 0 to 6, so any change here needs the same change in
	 * read and values.
	 */
	private static final String[] COLUMNS = { "platform", "uid", "username", "token", "secret",
			"expires_time", "open" };

	private static WeiboUserInfoDao instance;
	private final Context context;

	private WeiboUserInfoDao(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static synchronized WeiboUserInfoDao getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Holding the application context keeps the singleton from pinning an activity; a
		// different application context gets a new helper.
		if (instance == null || instance.context != app) {
			instance = new WeiboUserInfoDao(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, platform INTEGER UNIQUE, uid TEXT, username TEXT,"
				+ " token TEXT, secret TEXT, expires_time INTEGER, open INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** All accounts, or null when there are none. */
	public synchronized List<WeiboUserInfo> queryAll() {
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
		try {
			// Callers get null, not an empty list, when the table has no rows; rows come back in
			// _id order.
			if (cursor.getCount() == 0) {
				return null;
			}
			List<WeiboUserInfo> infos = new ArrayList<WeiboUserInfo>();
			while (cursor.moveToNext()) {
				infos.add(read(cursor));
			}
			return infos;
		} finally {
			cursor.close();
		}
	}

	/**
	 * platform is the code as text, for example "3" for the Renren row; the result is null when no
	 * row matches.
	 */
	public synchronized WeiboUserInfo findByPlatform(String platform) {
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "platform = ?",
				new String[] { platform }, null, null, null);
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized void insert(WeiboUserInfo info) {
		// Because platform is UNIQUE, inserting an existing platform deletes the old row and adds
		// a new one with a higher _id, which moves it to the end of queryAll.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values(info), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void update(WeiboUserInfo info) {
		// Rewrites the row with the same platform; with no such row nothing is written, so a
		// platform must be inserted once first.
		getWritableDatabase().update(TABLE, values(info), "platform = ?",
				new String[] { String.valueOf(info.getPlatform()) });
	}

	public void saveUserInfo(WeiboUserInfo info) {
		update(info);
	}

	private static ContentValues values(WeiboUserInfo info) {
		ContentValues values = new ContentValues();
		values.put("platform", info.getPlatform());
		values.put("uid", info.getId());
		values.put("username", info.getUsername());
		values.put("token", info.getToken());
		values.put("secret", info.getSecret());
		values.put("expires_time", info.getExpiresTime());
		values.put("open", info.getOpen());
		return values;
	}

	private static WeiboUserInfo read(Cursor cursor) {
		WeiboUserInfo info = new WeiboUserInfo();
		info.setPlatform(cursor.getInt(0));
		info.setId(cursor.getString(1));
		info.setUsername(cursor.getString(2));
		info.setToken(cursor.getString(3));
		info.setSecret(cursor.getString(4));
		info.setExpiresTime(cursor.getLong(5));
		info.setOpen(cursor.getInt(6));
		return info;
	}
}
