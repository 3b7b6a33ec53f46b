/*
 * Guice bindings for the data layer. Both DAO interfaces resolve to the single SqliteShelfDao
 * provided once per injector, and an id that stays the same across launches is offered under the
 * name uniqueId.
 */
package com.chaoxing.core;

import java.util.UUID;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.chaoxing.dao.BookDao;
import com.chaoxing.dao.ShelfDao;
import com.chaoxing.dao.SqliteShelfDao;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

public class CoreModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(BookDao.class).to(SqliteShelfDao.class);
		bind(ShelfDao.class).to(SqliteShelfDao.class);
	}

	@Provides
	@Singleton
	SqliteShelfDao provideShelfDao(Application application) {
		return new SqliteShelfDao(application);
	}

	/** A random id made on first use and kept in the default preferences. */
	@Provides
	@Named("uniqueId")
	String provideUniqueId(Application application) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
		String id = preferences.getString("uniqueId", null);
		// The id is made only when none is stored, so every injection after the first returns the
		// same string.
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("uniqueId", id).commit();
		}
		return id;
	}
}
