/*
 * Display and loading settings built through the nested Builder. ImageManager reads them through
 * the getters and converts them into the library's DisplayImageOptions. Builder defaults are no
 * placeholders (ids 0, drawables null), no memory or disk caching, a fresh BitmapFactory.Options,
 * no delay and no display effect. Two factory methods preset RGB_565 decoding.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;

public class ImageOptions {

	// Resource
	private final int loadingResId;
	private final int emptyUriResId;
	private final int failResId;

	// Drawable
	private final Drawable loadingDrawable;
	private final Drawable emptyUriDrawable;
	private final Drawable failDrawable;

	// Setting
	private final boolean cacheInMemory;
	private final boolean cacheOnDisk;
	private final Options decodingOptions;
	private final int delayBeforeLoading;
	private final DisplayEffect displayer;

	/**
	 * Copies every builder field, so later builder changes do not reach this instance. The Options
	 * and Drawable objects, however, are shared by reference.
	 */
	private ImageOptions(Builder builder) {
		loadingResId = builder.loadingResId;
		emptyUriResId = builder.emptyUriResId;
		failResId = builder.failResId;

		loadingDrawable = builder.loadingDrawable;
		emptyUriDrawable = builder.emptyUriDrawable;
		failDrawable = builder.failDrawable;

		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
		decodingOptions = builder.decodingOptions;
		delayBeforeLoading = builder.delayBeforeLoading;

		displayer = builder.displayer;
	}

	/**
	 * 获取默认设置
	 */
	public static ImageOptions defaultOptions() {
		// With the defaults, caching is off in both memory and disk, and no display effect is set.
		return new Builder().build();
	}
	public int getLoadingResId()
	{
		return loadingResId;
	}
	public int getEmptyUriResId()
	{
		return emptyUriResId;
	}
	public int getFailResId()
	{
		return failResId;
	}
	
	public Drawable getLoadingDrawable()
	{
		return loadingDrawable;
	}
	public Drawable getEmptyUriDrawable()
	{
		return emptyUriDrawable;
	}
	public Drawable getFailDrawable()
	{
		return failDrawable;
	}
	
	public boolean isCacheInMemory()
	{
		return cacheInMemory;
	}
	
	public boolean isCacheOnDisk()
	{
		return cacheOnDisk;
	}
	
	public Options getDecodingOptions()
	{
		return decodingOptions;
	}
	
	public int getDelayBeforeLoading()
	{
		return delayBeforeLoading;
	}
	
	public DisplayEffect getDisplayer()
	{
		return displayer;
	}
	
	
	/**
	 * 获取默认压缩为RGB_565的设置
	 */
	public static ImageOptions rgb565Defaults() {
		// RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888. A 1000x1000
		// image therefore takes about 2 MB instead of 4 MB. Each call creates its own Options, and
		// both caches are off.
		Options options = new Options();
        options.inPreferredConfig =  Bitmap.Config.RGB_565;
		return new Builder()
			.setDecodingOptions(options)
			.setCacheInMemory(false)
			.setCacheOnDisk(false)
			.build();
	}
	
	/**
	 * 获取自定义是否缓存在内存中的设置
	 * 
	 * @param bCache 是否缓存在内存中
	 */
	public static ImageOptions rgb565WithCache(boolean bCache) {
		// Same RGB_565 decoding, with memory caching chosen by the caller and disk caching always
		// off.
		Options options = new Options();
        options.inPreferredConfig =  Bitmap.Config.RGB_565;
		return new Builder()
			.setDecodingOptions(options)
			.setCacheInMemory(bCache)
			.setCacheOnDisk(false)
			.build();
	}
	
	/**
	 * Every setter returns this for chaining, and build() may be called any number of times.
	 */
	public static class Builder {
		// Resource
		private int loadingResId = 0;
		private int emptyUriResId = 0;
		private int failResId = 0;

		// Drawable
		private Drawable loadingDrawable = null;
		private Drawable emptyUriDrawable = null;
		private Drawable failDrawable = null;

		// Setting
		private boolean cacheInMemory = false;
		private boolean cacheOnDisk = false;
		/**
		 * Starts non-null and setDecodingOptions refuses null, so getDecodingOptions on a built
		 * instance never returns null.
		 */
		private Options decodingOptions = new Options();
		private int delayBeforeLoading = 0;
		private DisplayEffect displayer = null;
		
		public Builder setLoadingResId(int resId)
		{
			loadingResId = resId;
			return this;
		}
		
		public Builder setLoadingDrawable(Drawable drawable)
		{
			loadingDrawable = drawable;
			return this;
		}
		
		public Builder setEmptyUriResId(int resId)
		{
			emptyUriResId = resId;
			return this;
		}
		
		public Builder setEmptyUriDrawable(Drawable drawable)
		{
			emptyUriDrawable = drawable;
			return this;
		}
		
		public Builder setFailResId(int resId)
		{
			failResId = resId;
			return this;
		}
		
		public Builder setFailDrawable(Drawable drawable)
		{
			failDrawable = drawable;
			return this;
		}
		
		public Builder setCacheInMemory(boolean bCache)
		{
			cacheInMemory = bCache;
			return this;
		}
		
		public Builder setCacheOnDisk(boolean bCache)
		{
			cacheOnDisk = bCache;
			return this;
		}
		
		public Builder setDecodingOptions(Options options)
		{
			if (options == null) {
				throw new IllegalArgumentException("decodingOptions can't be null");
			}
			decodingOptions = options;
			return this;
		}
		
		/**
		 * Milliseconds, passed unchanged to the library's delayBeforeLoading.
		 */
		public Builder setDelayBeforeLoading(int delayMillis)
		{
			delayBeforeLoading = delayMillis;
			return this;
		}
		
		public Builder setDisplayer(DisplayEffect displayEffect)
		{
			// ImageManager acts only on FadeInDisplay and RoundedDisplay; any other DisplayEffect
			// gets no displayer.
			displayer = displayEffect;
			return this;
		}
		
		public ImageOptions build() {
			// Each call returns a new ImageOptions with the current values. Instances built from
			// one builder share its decodingOptions object.
			return new ImageOptions(this);
		}
	}
}
