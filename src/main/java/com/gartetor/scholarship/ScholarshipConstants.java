/*
 * Builds every scholarship endpoint on AppConfig.SERVER as a String.format pattern, and the
 * bracketed comments give the arguments in %s order. A pattern that ends in an open parameter or a
 * bare query is completed by the caller, which appends text such as a page number or the hit
 * count.
 */
package com.gartetor.scholarship;

import com.gartetor.AppConfig;

public class ScholarshipConstants {

	/**
	 * Every address below starts with this host, so changing AppConfig.SERVER moves them all.
	 */
	public static final String SERVER = AppConfig.SERVER;

	/** [dxid] */
	public static final String JOURNAL_DETAIL_URL = SERVER + "/journal/detail?dxNumber=%s";
	/** [dxNumber, d] */
	public static final String JOURNAL_DETAIL_URL_CHINESE = SERVER + "/journal/detail?dxNumber=%s&d=%s&languageType=0";
	/**
	 * Takes [dxNumber, d], like the Chinese form. Only languageType differs: 1 here and 0 there.
	 */
	public static final String JOURNAL_DETAIL_URL_ENGLISH = SERVER + "/journal/detail?dxNumber=%s&d=%s&languageType=1";

	public static final String PDF_READ_URL_PREFIX = SERVER + "/journal/read?";
	/**
	 * Same value as PDF_READ_URL_PREFIX, so either name gives the same read address.
	 */
	public static final String READER_URL_PREFIX = PDF_READ_URL_PREFIX;
	/**
	 * Only a path fragment with no SERVER prefix; JOURNAL_URL_KEY is the same string.
	 */
	public static final String LOADING_JOURNAL_URL_KEY = "/journal/loading?";
	public static final String JOURNAL_URL_KEY = LOADING_JOURNAL_URL_KEY;

	/**
	 * A fixed address that takes no format arguments.
	 */
	public static final String VERIFY_CODE_URL = SERVER + "/scholarship/captcha";

	/** [keyword]; the page query is appended */
	public static final String THESIS_SEARCH_URL = SERVER + "/thesis/search?kw=%s";
	/** [source, type, keyword, keyword]; the hit count is appended */
	public static final String SEARCH_LOG_URL = SERVER + "/search/log?source=%s&type=%s&kw=%s&keyword=%s&count=";
	/**
	 * The value for the source argument of SEARCH_LOG_URL.
	 */
	public static final String LOG_SOURCE = "android";

	/** [npId, year, month, day] */
	public static final String NEWSPAPER_DAY_SEARCH_URL = SERVER + "/newspaper/day?npId=%s&year=%s&month=%s&day=%s";
	/** [cId, page] */
	public static final String NEWSPAPER_ARTICLE_LIST_URL = SERVER + "/newspaper/articles?cId=%s&page=%s";
	/** [npId] */
	public static final String NEWSPAPER_YEARS_URL = SERVER + "/newspaper/years?npId=%s";
	/** [npId, year] */
	public static final String NEWSPAPER_MONTHS_URL = SERVER + "/newspaper/months?npId=%s&year=%s";
	/** [npId, year, month] */
	public static final String NEWSPAPER_DAYS_URL = SERVER + "/newspaper/days?npId=%s&year=%s&month=%s";

	/** [keyword]; "&page=N" is appended */
	public static final String VIDEO_SEARCH_URL = SERVER + "/video/search?kw=%s";
	/** [cId]; "&page=N" is appended */
	public static final String VIDEO_CATEGORY_URL = SERVER + "/video/category?cId=%s";

	/** [bookId, pageNo] */
	public static final String BOOK_REVIEW_URL = SERVER + "/book/reviews?bookId=%s&page=%s";
	/** [bookId] */
	public static final String RECOMMEND_PURCHASE_URL = SERVER + "/book/recommend?bookId=%s";
	/**
	 * Used as is, without String.format, by JournalApi.getCategories.
	 */
	public static final String BOOK_CATEGORY_URL = SERVER + "/book/categories";
	/** [bookId] */
	public static final String BOOK_HOLDINGS_URL = SERVER + "/book/holdings?bookId=%s";
	/** [bookId] */
	public static final String BOOK_CARRIERS_URL = SERVER + "/book/carriers?bookId=%s";
}
