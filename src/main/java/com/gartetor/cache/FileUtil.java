/*
 * Maps a key to a file path under the images or covers cache folder, creating the folder on each
 * call but never the file.
 */
package com.gartetor.cache;

import java.io.File;

public class FileUtil {

	/** Where the image cached under key (e.g. the hash of its URL) is kept. */
	public static String getCachePath(String key) {
		return new File(CacheDirs.getInstance().getDirectory("images"), key).getPath();
	}

	/** Where the cover of the item with this id is kept. */
	public static String getCoverPath(String id) {
		return new File(CacheDirs.getInstance().getDirectory("covers"), id).getPath();
	}
}
