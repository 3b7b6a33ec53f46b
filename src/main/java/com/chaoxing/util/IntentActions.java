/*
 * Shared action strings and mutable static settings; homeFolder is the BookStore folder at the
 * root of external storage, set when the class loads unless it is reassigned.
 */
package com.chaoxing.util;

import java.io.File;

import android.os.Environment;

public class IntentActions {

	public static final String ACTION_BOOKSHELF = "com.chaoxing.intent.action.BOOKSHELF";
	public static final String ACTION_READ = "com.chaoxing.intent.action.READ";
	public static final String BOOK_ONLINE = "com.chaoxing.intent.action.BOOK_ONLINE";

	public static final String homeFolderName = "BookStore";
	public static File homeFolder = new File(Environment.getExternalStorageDirectory(), homeFolderName);

	public static String downloadKey = "";
	public static String opdsUserName;
	public static String opdsPassword;
}
