/*
 * A singleton over a static application context; getDirectory throws NullPointerException if init
 * has not run first.
 */
package com.gartetor.cache;

import android.content.Context;

import java.io.File;

/**
 * Named folders under the app's cache directory. The Application calls init(Context) in onCreate.
 */
public class CacheDirs {

	private static final CacheDirs INSTANCE = new CacheDirs();

	private static Context appContext;

	private CacheDirs() {
	}

	public static void init(Context context) {
		// Keeps the application context, not the caller's, so the static field holds no activity
		// alive.
		appContext = context.getApplicationContext();
	}

	public static CacheDirs getInstance() {
		return INSTANCE;
	}

	/** The folder, made if missing. */
	public File getDirectory(String name) {
		File dir = new File(appContext.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}
}
