/*
 * Each method fetches one scholarship address through HttpUtils on the calling thread and turns
 * the body into app objects. Detail pages come as flat XML, which parseXml reads into a map from
 * element name to text. Search results, reviews, categories, holdings and carriers come as JSON.
 * Failures the methods catch are logged with a stack trace and become null, an empty list, -1 or a
 * failure DocumentResult, depending on the method. parseXml alone passes its exceptions on.
 */
package com.gartetor.scholarship.api;

import android.util.Xml;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.scholarship.document.BookReview;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.scholarship.document.DocumentResult;
import com.gartetor.scholarship.document.JournalDetailInfo;
import com.gartetor.util.HttpUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/** Blocking calls to the scholarship servers; run them off the main thread. */
public class JournalApi {

	/** The map key under which the search list rows carry their SearchResultInfo. */
	public static final String KEY_RESULT = "resultInfo";

	/** The text of each element of a flat XML document, by element name. */
	public static Map<String, String> parseXml(String xml) throws Exception {
		// Nesting is flattened, and a later element with the same name overwrites an earlier one,
		// so only the last text under each name remains.
		Map<String, String> fields = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// Holds the element whose text is awaited. It is cleared at each end tag, so text after a
		// closing tag, such as whitespace between siblings, is not filed under any name.
		String name = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (event == XmlPullParser.TEXT && name != null) {
				// The text is trimmed before it is stored. An element with no text, such as <a/>,
				// adds no entry.
				fields.put(name, parser.getText().trim());
			} else if (event == XmlPullParser.END_TAG) {
				name = null;
			}
		}
		return fields;
	}

	public static JournalDetailInfo getJournalDetail(String url) {
		String xml = HttpUtils.getContent(url);
		// A null body from HttpUtils returns null without parsing.
		if (xml == null) {
			return null;
		}
		try {
			Map<String, String> fields = parseXml(xml);
			// An absent element gives a null argument, so the caller gets an object with that
			// field null rather than a failure.
			return new JournalDetailInfo(fields.get("page"), fields.get("ssnum"), fields.get("kname"), fields.get("author"),
					fields.get("authorUnit"), fields.get("publishDate"));
		} catch (Exception e) {
			// A parser error is reported as null, the same as a failed fetch.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses one search item sent as a whole JSON object. A null body or bad JSON gives null.
	 */
	public static SearchResultInfo parseSearchResult(String body) {
		if (body == null) {
			return null;
		}
		try {
			return toSearchResult(new JSONObject(body));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies each JSON key into the SearchResultInfo field of the same name. The null fallback
	 * leaves missing keys null, and hasFirst defaults to false. parseSearchResult and search both
	 * use it, so they fill hits the same way.
	 */
	static SearchResultInfo toSearchResult(JSONObject item) {
		SearchResultInfo info = new SearchResultInfo();
		info.setDxid(item.optString("dxid", null));
		info.setTitle(item.optString("title", null));
		info.setAuthor(item.optString("author", null));
		info.setKname(item.optString("kname", null));
		info.setYear(item.optString("year", null));
		info.setQiHao(item.optString("qiHao", null));
		info.setPages(item.optString("pages", null));
		info.setPagenum(item.optString("pagenum", null));
		info.setKeyword(item.optString("keyword", null));
		info.setFrom(item.optString("from", null));
		info.setIntroduce(item.optString("introduce", null));
		info.setPublisher(item.optString("publisher", null));
		info.setIsbn(item.optString("isbn", null));
		info.setContent(item.optString("content", null));
		info.setCoverUrl(item.optString("coverUrl", null));
		info.setUrl(item.optString("url", null));
		info.setDetailUrl(item.optString("detailUrl", null));
		info.setReaderUrl(item.optString("readerUrl", null));
		info.setFirsturl(item.optString("firsturl", null));
		info.setHasFirst(item.optBoolean("hasFirst", false));
		return info;
	}

	/**
	 * Fetches one page of search results ({"total":n,"list":[...]}) into results, one map per row
	 * with the SearchResultInfo under KEY_RESULT; returns the total hit count, -1 on failure.
	 */
	public static int search(String url, ArrayList<Map<String, Object>> results) {
		String body = HttpUtils.getContent(url);
		// No body means the fetch failed; this returns -1 before results is touched.
		if (body == null) {
			return -1;
		}
		try {
			JSONObject json = new JSONObject(body);
			JSONArray list = json.optJSONArray("list");
			// A missing list counts as no rows. Rows are appended to what results already holds,
			// so a caller paging through hits can reuse one list.
			for (int i = 0; list != null && i < list.length(); i++) {
				Map<String, Object> row = new HashMap<String, Object>();
				// If an element is not an object, getJSONObject throws and the catch returns -1,
				// but the rows added before it stay in results.
				row.put(KEY_RESULT, toSearchResult(list.getJSONObject(i)));
				results.add(row);
			}
			// Without a total key, the count falls back to results.size(), which includes rows
			// from earlier pages: 20 earlier plus 10 now gives 30.
			return json.optInt("total", results.size());
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Same as search, under another name.
	 */
	public static int loadSearchResults(String url, ArrayList<Map<String, Object>> results) {
		return search(url, results);
	}

	/**
	 * Fetches a book's detail XML: adds its read/transfer links to urlInfos and copies the book's
	 * fields into searchResult. Nothing is added when the detail can't be had.
	 */
	public static void loadDetailUrls(String url, ArrayList<BookDetailUrlInfo> urlInfos, SearchResultInfo searchResult) {
		// A null url is treated like a failed fetch, and nothing is requested.
		String xml = url == null ? null : HttpUtils.getContent(url);
		if (xml == null) {
			return;
		}
		Map<String, String> fields;
		try {
			fields = parseXml(xml);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure returns before urlInfos or searchResult change.
			return;
		}
		// Exactly one link entry is added per successful call. Its readurl and firsturl are null
		// when the XML lacks them.
		BookDetailUrlInfo urlInfo = new BookDetailUrlInfo();
		urlInfo.setUrl(url);
		urlInfo.setReadurl(fields.get("readurl"));
		urlInfo.setFirsturl(fields.get("firsturl"));
		urlInfos.add(urlInfo);
		// searchResult must be non-null and is updated in place. Only keys present in the XML
		// overwrite its fields, so absent ones keep their earlier values.
		searchResult.setDetailUrl(url);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			String v = e.getValue();
			switch (e.getKey()) {
			case "dxid": searchResult.setDxid(v); break;
			case "title": searchResult.setTitle(v); break;
			case "author": searchResult.setAuthor(v); break;
			case "publisher": searchResult.setPublisher(v); break;
			case "year": searchResult.setYear(v); break;
			case "isbn": searchResult.setIsbn(v); break;
			case "pages": searchResult.setPages(v); break;
			case "introduce": searchResult.setIntroduce(v); break;
			case "coverUrl": searchResult.setCoverUrl(v); break;
			// The XML calls it readurl; SearchResultInfo stores it as readerUrl.
			case "readurl": searchResult.setReaderUrl(v); break;
			case "firsturl": searchResult.setFirsturl(v); break;
			default: break;
			}
		}
	}

	/** One page of a book's reviews; empty when there are no more or the request fails. */
	public static List<BookReview> getBookReviews(String bookId, String pageNo) {
		List<BookReview> reviews = new ArrayList<BookReview>();
		// A null bookId is sent as empty text. The id is URL-encoded, but pageNo goes into the
		// address as given.
		String body = HttpUtils.getContent(String.format(ScholarshipConstants.BOOK_REVIEW_URL,
				HttpUtils.encode(bookId == null ? "" : bookId, "UTF-8"), pageNo));
		if (body == null) {
			return reviews;
		}
		try {
			// If list is missing or an element is not an object, an exception ends parsing, and
			// the reviews gathered so far are returned.
			JSONArray list = new JSONObject(body).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				BookReview review = new BookReview();
				review.setUsername(item.optString("username", null));
				review.setUserId(item.optString("userId", null));
				review.setDetail(item.optString("detail", null));
				reviews.add(review);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reviews;
	}

	/** 1 when the server took the recommendation, 0 when it refused, -1 when it can't be reached. */
	public static int recommendPurchase(String bookId) {
		String body = HttpUtils.getContent(String.format(ScholarshipConstants.RECOMMEND_PURCHASE_URL,
				HttpUtils.encode(bookId == null ? "" : bookId, "UTF-8")));
		if (body == null) {
			return -1;
		}
		try {
			// A reply without result counts as 0, the same as a refusal. Unparseable JSON also
			// gives 0; only a missing body gives -1.
			return new JSONObject(body).optInt("result", 0);
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** The document-delivery address given by a book's detail, or null. */
	public static String getTransferUrl(String detailUrl) {
		String xml = detailUrl == null ? null : HttpUtils.getContent(detailUrl);
		if (xml == null) {
			return null;
		}
		try {
			// The same firsturl element that loadDetailUrls stores in BookDetailUrlInfo; null when
			// the element is absent.
			return parseXml(xml).get("firsturl");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Sends a delivery request in the captcha's cookie session; the reply is {"code":n,"message":...}. */
	public static DocumentResult requestTransfer(String url) {
		try {
			String body = HttpUtils.get(url, true);
			if (body != null) {
				JSONObject json = new JSONObject(body);
				// A reply without code counts as -1, a failure code, and a missing message takes
				// the fixed failure text.
				return new DocumentResult(json.optInt("code", -1), json.optString("message", "文献传递失败"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a null body or a caught exception, so callers get a result object rather than
		// null.
		return new DocumentResult(-1, "文献传递失败");
	}

	public static List<CateInfo> getCategories() {
		List<CateInfo> categories = new ArrayList<CateInfo>();
		String body = HttpUtils.getContent(ScholarshipConstants.BOOK_CATEGORY_URL);
		if (body == null) {
			return categories;
		}
		try {
			// A missing list or a bad element ends parsing, and the categories read so far are
			// returned.
			JSONArray list = new JSONObject(body).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				CateInfo cate = new CateInfo();
				cate.setId(list.getJSONObject(i).optString("id", null));
				cate.setName(list.getJSONObject(i).optString("name", null));
				categories.add(cate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}

	/** The names of the libraries holding the book. */
	public static ArrayList<String> getHoldings(String bookId) {
		return getNames(ScholarshipConstants.BOOK_HOLDINGS_URL, bookId);
	}

	/** The book's other carriers (microfilm, e-book ...). */
	public static ArrayList<String> getOtherCarriers(String bookId) {
		return getNames(ScholarshipConstants.BOOK_CARRIERS_URL, bookId);
	}

	/**
	 * Shared by getHoldings and getOtherCarriers. It formats the pattern with the encoded bookId,
	 * or empty text when bookId is null, and expects {"list":["name",...]}.
	 */
	private static ArrayList<String> getNames(String urlPattern, String bookId) {
		ArrayList<String> names = new ArrayList<String>();
		String body = HttpUtils.getContent(String.format(urlPattern,
				HttpUtils.encode(bookId == null ? "" : bookId, "UTF-8")));
		if (body == null) {
			return names;
		}
		try {
			JSONArray list = new JSONObject(body).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				// Names keep the server's order, and duplicates are kept.
				names.add(list.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return names;
	}
}
