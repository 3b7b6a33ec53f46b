/*
 * Identifies the two default libraries by comparing a library's uuid with the hash of each fixed
 * URL. initLibraries, updateLibraries and getBookType therefore agree only while all of them use
 * the same HashUtils.hash.
 */
package com.gartetor.bookstore.util;

import android.content.Context;

import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.dao.OpdsLibraryDao;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.util.HashUtils;

/**
 * The default libraries: the store's e-books (book type 1, opened by category) and the store's
 * OPDS catalogue (0: an OPDS site that can be edited but not deleted). Libraries the user adds
 * are -1. Like every library, a default one is keyed by the hash of its URL.
 */
public class OpdsUtils {

	public static void initLibraries(Context context, OpdsLibraryDao dao) {
		// Inserts each default only when its uuid is absent, so calling this on every start adds
		// no duplicates and keeps the user's edits.
		if (!dao.containsLibrary(HashUtils.hash(BookStoreUrls.CATEGORYURL))) {
			dao.insertLibrary(new OpdsLibraryInfo(context.getString(R.string.default_ebook_library), "",
					BookStoreUrls.CATEGORYURL, HashUtils.hash(BookStoreUrls.CATEGORYURL), null, 0));
		}
		if (!dao.containsLibrary(HashUtils.hash(BookStoreUrls.OPDSURL))) {
			dao.insertLibrary(new OpdsLibraryInfo(context.getString(R.string.default_opds_library), "",
					BookStoreUrls.OPDSURL, HashUtils.hash(BookStoreUrls.OPDSURL), null, 0));
		}
	}

	/** Keeps the e-book library first. */
	public static void updateLibraries(OpdsLibraryDao dao) {
		for (OpdsLibraryInfo info : dao.getLibraries()) {
			// Only the e-book library, type 1, is forced to order 0, and it is written back only
			// when its order differs.
			if (getBookType(info) > 0 && info.getOrder() != 0) {
				info.setOrder(0);
				dao.updateLibrary(info);
			}
		}
	}

	public static int getBookType(OpdsLibraryInfo info) {
		if (info == null) {
			return -1;
		}
		if (HashUtils.hash(BookStoreUrls.CATEGORYURL).equals(info.getUuid())) {
			return 1;
		}
		if (HashUtils.hash(BookStoreUrls.OPDSURL).equals(info.getUuid())) {
			return 0;
		}
		return -1;
	}
}
