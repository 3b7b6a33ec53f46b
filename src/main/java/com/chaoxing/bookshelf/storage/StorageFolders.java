/*
 * Resolves both folders from the platform on every call; nothing is cached.
 */
package com.chaoxing.bookshelf.storage;

import java.io.File;

import android.os.Environment;

/** The device's built-in storage and, when there is one, its removable card (SECONDARY_STORAGE). */
public class StorageFolders {

	public static File getInternalFolder() {
		return Environment.getExternalStorageDirectory();
	}

	public static File getExternalFolder() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		// With "a:b" in SECONDARY_STORAGE the card is a; without the variable the primary storage
		// is returned, so both methods then agree.
		return secondary != null ? new File(secondary.split(":")[0]) : Environment.getExternalStorageDirectory();
	}
}
