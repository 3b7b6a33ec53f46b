/*
 * Process-wide setup: the application stores itself as the static instance and initialises the
 * cache folders and the image loader before any screen runs.
 */
package com.chaoxing.core;

import android.app.Application;

import com.gartetor.cache.CacheDirs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CoreApplication extends Application {

	private static CoreApplication instance;

	public static CoreApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		CacheDirs.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** A screen names a service it keeps running; nothing here needs the name. */
	public void registerService(String className) {
	}
}
