/*
 * Store endpoints built from AppConfig.SERVER when the class loads; those ending in "?" or "="
 * expect a query or an id to be appended. DIANZISEARCHURL is a format:
 * String.format(DIANZISEARCHURL, "1") + DIANZISEARCHURLSUFFIX ends in
 * "/bookstore/search?bookType=1&sort=0".
 */
package com.gartetor.bookstore;

import com.gartetor.AppConfig;

public class BookStoreUrls {

	public static final String RECOMMENDURL = AppConfig.SERVER + "/bookstore/recommend";

	public static final String BOOKLISTURL = AppConfig.SERVER + "/bookstore/booklist";

	public static final String SEARCHBOOKDETAILURL = AppConfig.SERVER + "/bookstore/search?";

	public static final String BOOKCLASSIFYSEARCH = AppConfig.SERVER + "/bookstore/search?classify=1";

	public static final String DIANZISEARCHURL = AppConfig.SERVER + "/bookstore/search?bookType=%s";

	public static final String DIANZISEARCHURLSUFFIX = "&sort=0";

	public static final String CATEGORYURL = AppConfig.SERVER + "/bookstore/categories?bookType=1";

	public static final String OPDSURL = AppConfig.SERVER + "/opds/root";

	public static final String BOOKDETAILURL = AppConfig.SERVER + "/bookstore/detail?dxNumber=";
}
