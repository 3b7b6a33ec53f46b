/*
 * Gives the path of Cover.jpg inside the book's ssid folder.
 */
package com.chaoxing.util;

import java.io.File;

public class CoverFileUtil {

	public static File getCoverFile(String ssid) {
		return new File(BookFileUtil.getBookDirectory(ssid), "Cover.jpg");
	}
}
