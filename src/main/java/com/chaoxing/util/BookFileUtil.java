/*
 * Maps a book's ssid to its folder and builds the ACTION_READ intent, which is limited to this
 * app's own package.
 */
package com.chaoxing.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chaoxing.document.Book;

/** A book's files live in the folder named by its ssid under the home folder. */
public class BookFileUtil {

	public static File getBookDirectory(String ssid) {
		return new File(IntentActions.homeFolder, ssid);
	}

	public static Intent getReaderIntent(boolean fileNeeded, Context context, Book book) {
		// Reads IntentActions.homeFolder on every call, because that field can be reassigned.
		return getReaderIntentInFolder(IntentActions.homeFolder, fileNeeded, context, book);
	}

	/**
	 * The reader intent for the book's file in homeFolder: its first file of a known book type.
	 * Null when there is none and fileNeeded; else the intent points at the book's folder.
	 */
	public static Intent getReaderIntentInFolder(File homeFolder, boolean fileNeeded, Context context,
			Book book) {
		File directory = new File(homeFolder, book.ssid);
		File bookFile = null;
		// listFiles gives null for a missing or unreadable folder, which counts as no book file.
		// Its order is not defined, so when there are several book files any one of them may be
		// chosen.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				int dot = file.getName().lastIndexOf('.');
				// The extension keeps its dot and starts at the last dot: "notes.v2.pdf" passes
				// ".pdf" to Book.getBookType.
				if (dot > -1 && Book.getBookType(file.getName().substring(dot)) != -1) {
					bookFile = file;
					break;
				}
			}
		}
		if (bookFile == null && fileNeeded) {
			return null;
		}
		Intent intent = new Intent(IntentActions.ACTION_READ);
		intent.setPackage(context.getPackageName());
		intent.setData(Uri.fromFile(bookFile != null ? bookFile : directory));
		intent.putExtra("bookInfo", book);
		return intent;
	}
}
