/*
 * Turns a url into a cache path by hashing it, so equal urls share one file.
 */
package com.gartetor.file;

import com.gartetor.util.HashUtils;

public class FileUtil {

	/** The cache path of the file at url. */
	public static String getLocalPath(String url) {
		return com.gartetor.cache.FileUtil.getCachePath(HashUtils.hash(url));
	}
}
