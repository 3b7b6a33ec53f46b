package com.chaoxing.core;

import java.util.LinkedHashSet;
import java.util.Set;

import android.app.Application;

import com.gartetor.cache.CacheDirs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CoreApplication extends Application {

	private final Set<String> services = new LinkedHashSet<String>();

	private static CoreApplication instance;

	public static CoreApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CacheDirs.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** Records a service the screens keep running, by class name. */
	public void registerService(String className) {
		services.add(className);
	}

	public Set<String> getRegisteredServices() {
		return services;
	}
}
