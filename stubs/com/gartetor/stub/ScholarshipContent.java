/*
 * Stand-in for the maker's scholarship servers (journal detail, thesis search, search log,
 * captcha image, document transfer, newspapers, the book screens, video search): endpoints of
 * the ContentServer, answering from the files of stubs/data and the request.
 */
package com.gartetor.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.gartetor.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScholarshipContent {

	static final int PAGE_SIZE = 5;

	private static final String[] DETAIL_FIELDS = { "dxid", "title", "author", "kname", "year", "qiHao", "pages",
			"pagenum", "keyword", "from", "introduce", "publisher", "isbn", "content", "page", "ssnum", "authorUnit",
			"publishDate" };

	/** Captcha code by session id. */
	private static final Map<String, String> captchas = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** The requests of the search log, newest last. */
	public static final List<String> searchLog = Collections.synchronizedList(new ArrayList<String>());

	public static void register(HttpServer server) {
		server.createContext("/journal/detail", ScholarshipContent::detail);
		server.createContext("/journal/pdf", ScholarshipContent::pdf);
		server.createContext("/journal/web", ScholarshipContent::web);
		server.createContext("/journal/transfer", ScholarshipContent::transfer);
		server.createContext("/scholarship/captcha", ScholarshipContent::captcha);
		server.createContext("/thesis/search", ScholarshipContent::search);
		server.createContext("/book/detail", ScholarshipContent::bookDetail);
		server.createContext("/book/cover", ScholarshipContent::bookCover);
		server.createContext("/book/reviews", ScholarshipContent::bookReviews);
		server.createContext("/book/recommend", ScholarshipContent::bookRecommend);
		server.createContext("/book/categories", ScholarshipContent::bookCategories);
		server.createContext("/book/holdings", ScholarshipContent::bookHoldings);
		server.createContext("/book/carriers", ScholarshipContent::bookCarriers);
		server.createContext("/book/transfer", ScholarshipContent::bookTransfer);
		server.createContext("/pathserver/path", ScholarshipContent::path);
		server.createContext("/search/log", ex -> {
			searchLog.add(ex.getRequestURI().getRawQuery());
			ContentServer.reply(ex, "text/plain", "ok");
		});
		server.createContext("/newspaper/articles", ScholarshipContent::npSearch);
		server.createContext("/newspaper/day", ScholarshipContent::npSearch);
		server.createContext("/newspaper/years", ScholarshipContent::npCalendar);
		server.createContext("/newspaper/months", ScholarshipContent::npCalendar);
		server.createContext("/newspaper/days", ScholarshipContent::npCalendar);
		server.createContext("/newspaper/article", ScholarshipContent::npArticle);
		server.createContext("/newspaper/read", ScholarshipContent::npRead);
		server.createContext("/newspaper/transfer", ScholarshipContent::npTransfer);
		server.createContext("/video/search", ScholarshipContent::videoSearch);
		server.createContext("/video/category", ScholarshipContent::videoCategory);
		server.createContext("/video/cover", ScholarshipContent::videoCover);
	}

	/** The captcha last issued to this session (the value of its "session" cookie), or null. */
	public static String captcha(String session) {
		return captchas.get(session);
	}

	static List<Map<String, String>> articles() throws IOException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> article = null;
		for (String line : ContentServer.data("journal.txt").split("\n")) {
			if (line.startsWith("#")) {
				continue;
			}
			int eq = line.indexOf('=');
			if (eq < 0) {
				article = null;
				continue;
			}
			if (article == null) {
				article = new LinkedHashMap<String, String>();
				list.add(article);
			}
			article.put(line.substring(0, eq), line.substring(eq + 1));
		}
		for (Map<String, String> a : list) {
			a.put("dxid", a.get("dxNumber"));
		}
		return list;
	}

	static Map<String, String> article(String dxNumber) throws IOException {
		for (Map<String, String> a : articles()) {
			if (a.get("dxNumber").equals(dxNumber)) {
				return a;
			}
		}
		return null;
	}

	static String readUrl(Map<String, String> a) {
		String dx = a.get("dxNumber");
		String read = a.get("read");
		if ("pdf".equals(read)) {
			return AppConfig.SERVER + "/journal/read?readurl=" + AppConfig.SERVER + "/journal/pdf?dxNumber=" + dx;
		} else if ("loading".equals(read)) {
			return AppConfig.SERVER + "/journal/loading?dxid=" + dx;
		} else if ("web".equals(read)) {
			return AppConfig.SERVER + "/journal/web?dxNumber=" + dx;
		} else if ("book".equals(read)) {
			return AppConfig.SERVER + "/journal/read?book://read?ssid=" + a.get("ssnum") + "&usestyle=1";
		}
		return "";
	}

	static String firstUrl(Map<String, String> a) {
		return "yes".equals(a.get("first")) ? AppConfig.SERVER + "/journal/transfer?dxid=" + a.get("dxNumber") : "";
	}

	static String detailUrl(Map<String, String> a) {
		return AppConfig.SERVER + "/journal/detail?dxNumber=" + a.get("dxNumber") + "&d=" + a.get("d");
	}

	static void detail(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.query(ex);
		Map<String, String> a = article(q.get("dxNumber"));
		if (a == null) {
			ContentServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<detail>");
		element(xml, "readurl", readUrl(a));
		element(xml, "firsturl", firstUrl(a));
		for (String f : DETAIL_FIELDS) {
			element(xml, f, a.get(f));
		}
		xml.append("</detail>");
		ContentServer.reply(ex, "text/xml", xml.toString());
	}

	private static void element(StringBuilder xml, String name, String value) {
		if (value != null && value.length() > 0) {
			xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A PDF with one (blank) page per page number of the article. */
	static void pdf(HttpExchange ex) throws IOException {
		Map<String, String> a = article(ContentServer.query(ex).get("dxNumber"));
		if (a == null) {
			ContentServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		int pages = a.get("page").split(",").length;
		StringBuilder kids = new StringBuilder();
		List<String> objects = new ArrayList<String>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add(null);
		for (int i = 0; i < pages; i++) {
			kids.append(3 + i).append(" 0 R ");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>");
		}
		objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			pdf.append(String.format("%010d 00000 n \n", off));
		}
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info << /Title (")
				.append(a.get("dxNumber")).append(") >> >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		ContentServer.reply(ex, 200, "application/pdf", pdf.toString().getBytes("ISO-8859-1"));
	}

	static void web(HttpExchange ex) throws IOException {
		Map<String, String> a = article(ContentServer.query(ex).get("dxNumber"));
		if (a == null) {
			ContentServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		ContentServer.reply(ex, "text/html", "<html><body><h1>" + escape(a.get("title")) + "</h1><p>"
				+ escape(a.get("author")) + "</p><p>" + escape(String.valueOf(a.get("introduce"))) + "</p></body></html>");
	}

	static String session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				part = part.trim();
				if (part.startsWith("session=")) {
					return part.substring(8);
				}
			}
		}
		return null;
	}

	/** A four-digit code drawn as an image; the code is kept for the session. */
	static void captcha(HttpExchange ex) throws IOException {
		String session = session(ex);
		if (session == null) {
			session = UUID.randomUUID().toString();
			ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
		}
		Random random = new Random();
		String code = String.format("%04d", random.nextInt(10000));
		captchas.put(session, code);
		ContentServer.reply(ex, 200, "image/png", drawDigits(code));
	}

	private static final String[] DIGITS = { "75557", "26227", "71747", "71717", "55711", "74717", "74757", "71111",
			"75757", "75717" };

	static byte[] drawDigits(String code) throws IOException {
		int scale = 4;
		BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, 0xFFFFFF);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String rows = DIGITS[code.charAt(i) - '0'];
			for (int row = 0; row < 5; row++) {
				int bits = rows.charAt(row) - '0';
				for (int col = 0; col < 3; col++) {
					if ((bits & (4 >> col)) != 0) {
						for (int dx = 0; dx < scale; dx++) {
							for (int dy = 0; dy < scale; dy++) {
								image.setRGB(((i * 4 + 1 + col) * scale) + dx, ((row + 1) * scale) + dy, 0x203060);
							}
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Sends the article to the email if the captcha matches the session's. */
	static void transfer(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.query(ex);
		Map<String, String> a = article(q.get("dxid"));
		String email = q.get("mf.email");
		String text;
		if (a == null || !"yes".equals(a.get("first"))) {
			text = "该文献不提供文献传递。";
		} else if ((text = refusal(ex, email, q.get("verifyCode"))) == null) {
			text = "《" + a.get("title") + "》已发送到邮箱 " + email + "，请查收。";
		}
		ContentServer.reply(ex, "text/plain", text);
	}

	/** Why a delivery to the email with the captcha code is refused, or null when it is taken (the captcha is then used up). */
	static String refusal(HttpExchange ex, String email, String code) {
		String expected = captchas.get(String.valueOf(session(ex)));
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return "邮箱地址无效。";
		} else if (expected == null || !expected.equals(code)) {
			return "验证码错误。";
		}
		captchas.remove(session(ex));
		return null;
	}

	/** Where the pages of the book with this ssid are: {"title":...,"pages":[...]}, empty pages when unknown. */
	static void path(HttpExchange ex) throws IOException {
		String ssid = ContentServer.query(ex).get("ssid");
		for (Map<String, String> a : articles()) {
			if (a.get("ssnum").equals(ssid)) {
				ContentServer.reply(ex, "application/json", "{\"title\":" + quote(a.get("kname")) + ",\"pages\":[" + a.get("page") + "]}");
				return;
			}
		}
		List<String[]> book = book("ssid", ssid);
		if (book != null) {
			ContentServer.reply(ex, "application/json", "{\"title\":" + quote(bookValue(book, "title")) + ",\"pages\":" + bookPages(book) + "}");
			return;
		}
		ContentServer.reply(ex, "application/json", "{\"pages\":[]}");
	}

	/** Articles whose title, keywords or author hold the keyword (GBK), PAGE_SIZE a page. */
	static void search(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.parse(ex.getRequestURI().getRawQuery(), "GBK");
		String kw = q.get("kw") == null ? "" : q.get("kw");
		int page = Math.max(1, BookstoreContent.intParam(q, "page", 1));
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : articles()) {
			if (kw.length() > 0 && (contains(a, "title", kw) || contains(a, "keyword", kw) || contains(a, "author", kw))) {
				hits.add(a);
			}
		}
		StringBuilder json = new StringBuilder("{\"total\":").append(hits.size()).append(",\"list\":[");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
			Map<String, String> a = hits.get(i);
			if (i > (page - 1) * PAGE_SIZE) {
				json.append(',');
			}
			json.append('{');
			for (String f : new String[] { "dxid", "title", "author", "kname", "year", "qiHao", "pages", "pagenum", "keyword", "from", "introduce" }) {
				if (a.get(f) != null) {
					json.append(quote(f)).append(':').append(quote(a.get(f))).append(',');
				}
			}
			json.append("\"detailUrl\":").append(quote(detailUrl(a))).append(",\"readerUrl\":").append(quote(readUrl(a)))
					.append(",\"firsturl\":").append(quote(firstUrl(a))).append(",\"hasFirst\":").append("yes".equals(a.get("first")))
					.append('}');
		}
		json.append("]}");
		ContentServer.reply(ex, "application/json", json.toString());
	}

	private static boolean contains(Map<String, String> a, String field, String kw) {
		return a.get(field) != null && a.get(field).contains(kw);
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** The books recommended for purchase, by id, oldest first. */
	public static final List<String> recommendations = Collections.synchronizedList(new ArrayList<String>());

	/** The name=value lines (names repeat) of the book with this dxid in stubs/data/schbooks.txt, or null. */
	static List<String[]> book(String dxid) throws IOException {
		return book("dxid", dxid);
	}

	static List<String[]> book(String field, String value) throws IOException {
		for (String block : ContentServer.data("schbooks.txt").split("\n\\s*\n")) {
			List<String[]> lines = new ArrayList<String[]>();
			for (String line : block.split("\n")) {
				int eq = line.indexOf('=');
				if (!line.startsWith("#") && eq > 0) {
					lines.add(new String[] { line.substring(0, eq), line.substring(eq + 1) });
				}
			}
			if (value != null && value.equals(bookValue(lines, field))) {
				return lines;
			}
		}
		return null;
	}

	static List<String> bookValues(List<String[]> book, String name) {
		List<String> values = new ArrayList<String>();
		for (String[] line : book == null ? new ArrayList<String[]>() : book) {
			if (line[0].equals(name)) {
				values.add(line[1]);
			}
		}
		return values;
	}

	static String bookValue(List<String[]> book, String name) {
		List<String> values = bookValues(book, name);
		return values.isEmpty() ? null : values.get(0);
	}

	/** A book's detail XML: its fields, cover, book:// read link and, if it has one, its delivery link. */
	static void bookDetail(HttpExchange ex) throws IOException {
		String dxid = ContentServer.query(ex).get("dxid");
		List<String[]> b = book(dxid);
		if (b == null) {
			ContentServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<detail>");
		element(xml, "readurl", "book://read?ssid=" + bookValue(b, "ssid") + "&usestyle=1");
		element(xml, "firsturl", "yes".equals(bookValue(b, "first")) ? AppConfig.SERVER + "/book/transfer?dxid=" + dxid : "");
		element(xml, "coverUrl", AppConfig.SERVER + "/book/cover?dxid=" + dxid);
		for (String f : new String[] { "dxid", "title", "author", "publisher", "year", "isbn", "pages", "introduce" }) {
			element(xml, f, bookValue(b, f));
		}
		xml.append("</detail>");
		ContentServer.reply(ex, "text/xml", xml.toString());
	}

	/** A plain cover image, its colour taken from the book's id. */
	static void bookCover(HttpExchange ex) throws IOException {
		String dxid = ContentServer.query(ex).get("dxid");
		if (book(dxid) == null) {
			ContentServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		replyPlainImage(ex, 92, 132, 0x404040 | (dxid.hashCode() & 0xBFBFBF));
	}

	static void replyPlainImage(HttpExchange ex, int width, int height, int colour) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		ContentServer.reply(ex, 200, "image/png", out.toByteArray());
	}

	/** A page (2 a page, from 1) of a book's reviews. */
	static void bookReviews(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.query(ex);
		List<String> reviews = bookValues(book(q.get("bookId")), "review");
		int page = Math.max(1, BookstoreContent.intParam(q, "page", 1));
		StringBuilder json = new StringBuilder("{\"list\":[");
		for (int i = (page - 1) * 2; i < Math.min(reviews.size(), page * 2); i++) {
			String[] r = reviews.get(i).split("\\|", 3);
			json.append(i > (page - 1) * 2 ? "," : "").append("{\"username\":").append(quote(r[0])).append(",\"userId\":")
					.append(quote(r[1])).append(",\"detail\":").append(quote(r[2])).append('}');
		}
		ContentServer.reply(ex, "application/json", json.append("]}").toString());
	}

	/** Takes a purchase recommendation of a known book (result 1); an unknown one gets 0. */
	static void bookRecommend(HttpExchange ex) throws IOException {
		String bookId = ContentServer.query(ex).get("bookId");
		boolean known = book(bookId) != null;
		if (known) {
			recommendations.add(bookId);
		}
		ContentServer.reply(ex, "application/json", "{\"result\":" + (known ? 1 : 0) + "}");
	}

	/** The book categories of stubs/data/schbooks-categories.txt (id=name lines). */
	static void bookCategories(HttpExchange ex) throws IOException {
		StringBuilder json = new StringBuilder("{\"list\":[");
		for (String line : ContentServer.data("schbooks-categories.txt").split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				json.append(json.length() > 9 ? "," : "").append("{\"id\":").append(quote(line.substring(0, eq)))
						.append(",\"name\":").append(quote(line.substring(eq + 1))).append('}');
			}
		}
		ContentServer.reply(ex, "application/json", json.append("]}").toString());
	}

	/** The libraries holding the book. */
	static void bookHoldings(HttpExchange ex) throws IOException {
		ContentServer.reply(ex, "application/json", bookList(bookValues(book(ContentServer.query(ex).get("bookId")), "holding")));
	}

	/** The book's other carriers. */
	static void bookCarriers(HttpExchange ex) throws IOException {
		ContentServer.reply(ex, "application/json", bookList(bookValues(book(ContentServer.query(ex).get("bookId")), "carrier")));
	}

	/** The page numbers 1..pages of a book, as a JSON array. */
	static String bookPages(List<String[]> book) {
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= Integer.parseInt(bookValue(book, "pages")); i++) {
			json.append(i > 1 ? "," : "").append(i);
		}
		return json.append(']').toString();
	}

	static String bookList(List<String> values) {
		StringBuilder json = new StringBuilder("{\"list\":[");
		for (int i = 0; i < values.size(); i++) {
			json.append(i > 0 ? "," : "").append(quote(values.get(i)));
		}
		return json.append("]}").toString();
	}

	/** Takes a delivery request if the book offers delivery, the email is valid and the captcha matches the session's. */
	static void bookTransfer(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.query(ex);
		List<String[]> b = book(q.get("dxid"));
		String email = q.get("email");
		int code = 2;
		String text;
		if (b == null || !"yes".equals(bookValue(b, "first"))) {
			code = 3;
			text = "该书不提供文献传递。";
		} else if ((text = refusal(ex, email, q.get("verifyCode"))) == null) {
			code = 1;
			text = "《" + bookValue(b, "title") + "》的传递请求已受理，将发送到 " + email + "。";
		}
		ContentServer.reply(ex, "application/json", "{\"code\":" + code + ",\"message\":" + quote(text) + "}");
	}

	/** The newspaper articles of stubs/data/newspaper.txt, newest first. */
	static List<String[]> npArticles() throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		for (String line : ContentServer.data("newspaper.txt").split("\n")) {
			if (line.length() > 0 && !line.startsWith("#")) {
				list.add(0, line.split("\\|"));
			}
		}
		return list;
	}

	static String npRow(String[] a) {
		boolean web = "web".equals(a[5]);
		boolean first = "yes".equals(a[6]);
		return "{\"dxid\":" + quote(a[2]) + ",\"title\":" + quote(a[3]) + ",\"from\":" + quote(a[4])
				+ ",\"url\":" + quote(AppConfig.SERVER + "/newspaper/detail?dxid=" + a[2] + "&d=" + a[1].replace("-", ""))
				+ ",\"readerUrl\":" + quote(web ? AppConfig.SERVER + "/newspaper/read?dxid=" + a[2] : "")
				+ ",\"firsturl\":" + quote(first ? AppConfig.SERVER + "/newspaper/transfer?dxid=" + a[2] : "")
				+ ",\"hasFirst\":" + first + "}";
	}

	/** One page of a paper's articles (cId, page), or one day's (npId, year, month, day). */
	static void npSearch(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.query(ex);
		List<String[]> hits = new ArrayList<String[]>();
		int page = 1;
		String date = null;
		if (q.get("cId") == null) {
			date = String.format("%s-%02d-%02d", q.get("year"), Integer.parseInt(q.get("month")), Integer.parseInt(q.get("day")));
		} else {
			page = Math.max(1, Integer.parseInt(q.get("page")));
		}
		for (String[] a : npArticles()) {
			if (a[0].equals(date == null ? q.get("cId") : q.get("npId")) && (date == null || a[1].equals(date))) {
				hits.add(a);
			}
		}
		int from = date == null ? (page - 1) * PAGE_SIZE : 0;
		int to = date == null ? Math.min(hits.size(), page * PAGE_SIZE) : hits.size();
		StringBuilder json = new StringBuilder("{\"total\":").append(hits.size()).append(",\"list\":[");
		for (int i = from; i < to; i++) {
			json.append(i > from ? "," : "").append(npRow(hits.get(i)));
		}
		ContentServer.reply(ex, "application/json", json.append("]}").toString());
	}

	/** The years (npId), months of a year (npId, year) or days of a month (npId, year, month) with issues. */
	static void npCalendar(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.query(ex);
		String prefix = q.get("year") == null ? "" : q.get("year") + "-";
		if (q.get("month") != null) {
			prefix += String.format("%02d-", Integer.parseInt(q.get("month")));
		}
		java.util.TreeSet<Integer> numbers = new java.util.TreeSet<Integer>();
		for (String[] a : npArticles()) {
			if (a[0].equals(q.get("npId")) && a[1].startsWith(prefix)) {
				numbers.add(Integer.parseInt(a[1].substring(prefix.length()).split("-")[0]));
			}
		}
		ContentServer.reply(ex, "application/json", numbers.toString().replace(" ", ""));
	}

	/** One article as JSON (dxid). */
	static void npArticle(HttpExchange ex) throws IOException {
		String dxid = ContentServer.query(ex).get("dxid");
		for (String[] a : npArticles()) {
			if (a[2].equals(dxid)) {
				ContentServer.reply(ex, "application/json", npRow(a));
				return;
			}
		}
		ContentServer.reply(ex, 404, "text/plain", new byte[0]);
	}

	/** The reader page of an article (dxid). */
	static void npRead(HttpExchange ex) throws IOException {
		String dxid = ContentServer.query(ex).get("dxid");
		for (String[] a : npArticles()) {
			if (a[2].equals(dxid) && "web".equals(a[5])) {
				ContentServer.reply(ex, "text/html", "<html><body><h1>" + escape(a[3]) + "</h1><p>" + escape(a[4])
						+ "</p><p>" + escape(a[7]) + "</p></body></html>");
				return;
			}
		}
		ContentServer.reply(ex, 404, "text/plain", new byte[0]);
	}

	/** Sends an article (dxid) to the email if the captcha (verifyCode) matches the session's. */
	static void npTransfer(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.query(ex);
		String[] article = null;
		for (String[] a : npArticles()) {
			if (a[2].equals(q.get("dxid")) && "yes".equals(a[6])) {
				article = a;
			}
		}
		String email = q.get("email");
		String text;
		if (article == null) {
			text = "该文章不提供文献传递。";
		} else if ((text = refusal(ex, email, q.get("verifyCode"))) == null) {
			text = "《" + article[3] + "》已发送到邮箱 " + email + "，请查收。";
		}
		ContentServer.reply(ex, "text/plain", text);
	}

	static final int VIDEO_PAGE_SIZE = 10;

	/** Video series whose title holds the keyword (kw, GBK). */
	static void videoSearch(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.parse(ex.getRequestURI().getRawQuery(), "GBK");
		videoSeries(ex, q, 2, q.get("kw"));
	}

	/** Video series of a category (cId). */
	static void videoCategory(HttpExchange ex) throws IOException {
		Map<String, String> q = ContentServer.query(ex);
		videoSeries(ex, q, 1, q.get("cId"));
	}

	/**
	 * The series of stubs/data/video.txt whose title holds the value (field 2) or whose category
	 * is the value (field 1): {"count", "list"}, VIDEO_PAGE_SIZE a page; "getcount=1" gives the count alone.
	 */
	static void videoSeries(HttpExchange ex, Map<String, String> q, int field, String value) throws IOException {
		List<String[]> hits = new ArrayList<String[]>();
		for (String line : ContentServer.data("video.txt").split("\n")) {
			String[] s = line.split("\t");
			if (!line.startsWith("#") && s.length == 4 && value != null && value.length() > 0
					&& (field == 1 ? s[1].equals(value) : s[2].contains(value))) {
				hits.add(s);
			}
		}
		StringBuilder json = new StringBuilder("{\"count\":").append(hits.size());
		if (!"1".equals(q.get("getcount"))) {
			int page = Math.max(1, BookstoreContent.intParam(q, "page", 1));
			int from = (page - 1) * VIDEO_PAGE_SIZE;
			json.append(",\"list\":[");
			for (int i = from; i < Math.min(hits.size(), page * VIDEO_PAGE_SIZE); i++) {
				String[] s = hits.get(i);
				json.append(i > from ? "," : "").append("{\"serid\":").append(quote(s[0])).append(",\"cover\":")
						.append(quote(AppConfig.SERVER + "/video/cover?serid=" + s[0])).append(",\"title\":")
						.append(quote(s[2])).append(",\"keySpeaker\":").append(quote(s[3])).append('}');
			}
			json.append(']');
		}
		ContentServer.reply(ex, "application/json", json.append('}').toString());
	}

	/** A plain cover image of a series (serid), its colour taken from the id. */
	static void videoCover(HttpExchange ex) throws IOException {
		String serid = ContentServer.query(ex).get("serid");
		if (serid == null || !ContentServer.data("video.txt").contains("\n" + serid + "\t")) {
			ContentServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		replyPlainImage(ex, 64, 84, java.awt.Color.HSBtoRGB(Math.abs(serid.hashCode() * 37 % 360) / 360f, 0.55f, 0.8f));
	}
}
