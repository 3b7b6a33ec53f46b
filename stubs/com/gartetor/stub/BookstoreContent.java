/*
 * Stand-in for the book store's servers (recommend list, book lists, searches, categories, book
 * details, files and covers, OPDS catalogue feeds), which can't be had. Every answer is
 * computed from the request and stubs/data/bookstore.json.
 * Adding an endpoint: one static method taking the HttpExchange and one line in register().
 */
package com.gartetor.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import com.gartetor.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BookstoreContent {

	static final String ATOM = "application/atom+xml";
	static final String NAVIGATION = ATOM + ";profile=opds-catalog;kind=navigation";
	static final String ACQUISITION = ATOM + ";profile=opds-catalog;kind=acquisition";

	public static void register(HttpServer server) {
		server.createContext("/bookstore/recommend", BookstoreContent::recommend);
		server.createContext("/bookstore/booklist", BookstoreContent::bookList);
		server.createContext("/bookstore/file/", BookstoreContent::bookFile);
		server.createContext("/opds/root", BookstoreContent::opdsRoot);
		server.createContext("/opds/all", BookstoreContent::opdsAll);
		server.createContext("/opds/series", BookstoreContent::opdsSeries);
		server.createContext("/opds/search", BookstoreContent::opdsSearch);
		server.createContext("/opds/members", BookstoreContent::opdsMembers);
		server.createContext("/opds/empty", BookstoreContent::opdsEmpty);
		server.createContext("/opds/about", BookstoreContent::opdsAbout);
		server.createContext("/bookstore/search", BookstoreContent::search);
		server.createContext("/bookstore/categories", BookstoreContent::categories);
		server.createContext("/bookstore/detail", BookstoreContent::detail);
		server.createContext("/bookstore/cover/", BookstoreContent::cover);
		server.createContext("/bookshelf/upload", BookstoreContent::upload);
	}

	static JsonObject data() throws IOException {
		return JsonParser.parseString(ContentServer.data("bookstore.json")).getAsJsonObject();
	}

	static List<JsonObject> books() throws IOException {
		List<JsonObject> books = new ArrayList<JsonObject>();
		for (JsonElement book : data().getAsJsonArray("books")) {
			books.add(withUrls(book.getAsJsonObject()));
		}
		return books;
	}

	/** A book as BookInfo.getObjectByJson reads it: its ssid, file and cover URLs added. */
	static JsonObject withUrls(JsonObject book) {
		String dx = book.get("dxNumber").getAsString();
		book.addProperty("downloadUrl", AppConfig.SERVER + "/bookstore/file/" + dx + "." + book.get("fileType").getAsString());
		book.addProperty("coverUrl", AppConfig.SERVER + "/bookstore/cover/" + dx + ".png");
		book.addProperty("ssid", dx);
		return book;
	}

	static int intParam(Map<String, String> query, String name, int fallback) {
		try {
			return Integer.parseInt(query.get(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static void json(HttpExchange exchange, JsonObject answer) throws IOException {
		ContentServer.reply(exchange, "application/json", answer.toString());
	}

	/** The recommended books, then the series: {"result":1,"list":[book..., {id,title,intro}...]}. */
	static void recommend(HttpExchange exchange) throws IOException {
		JsonArray list = new JsonArray();
		for (JsonObject book : books()) {
			if (book.get("recommend").getAsBoolean()) {
				list.add(book);
			}
		}
		for (JsonElement series : data().getAsJsonArray("series")) {
			list.add(series);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("result", 1);
		answer.add("list", list);
		json(exchange, answer);
	}

	/** The series, each with its books: {"result":1,"list":[{id,title,intro,groupName,books}]}. */
	static void bookList(HttpExchange exchange) throws IOException {
		List<JsonObject> books = books();
		JsonArray list = new JsonArray();
		for (JsonElement element : data().getAsJsonArray("series")) {
			JsonObject series = element.getAsJsonObject();
			JsonArray members = new JsonArray();
			for (JsonObject book : books) {
				if (book.get("seriesId").getAsInt() == series.get("id").getAsInt()) {
					members.add(book);
				}
			}
			series.add("books", members);
			list.add(series);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("result", 1);
		answer.add("list", list);
		json(exchange, answer);
	}

	/** /bookstore/file/<dxNumber>.<ext>: the book's file, a text naming the book; 404 for no such book. */
	static void bookFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/bookstore/file/".length());
		for (JsonObject book : books()) {
			if (name.equals(book.get("dxNumber").getAsString() + "." + book.get("fileType").getAsString())) {
				String text = book.get("bookName").getAsString() + "\n" + book.get("author").getAsString() + "\n"
						+ book.get("summary").getAsString() + "\n";
				// Whatever the extension, the body is these three lines of UTF-8 text. So a file
				// listed as epub or pdf is not a valid EPUB (a ZIP archive) or PDF, and a reader
				// of that format cannot open it.
				ContentServer.reply(exchange, 200, "application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		ContentServer.reply(exchange, 404, "text/plain", new byte[0]);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String link(String rel, String type, String href) {
		return "<link" + (rel == null ? "" : " rel=\"" + rel + "\"") + " type=\"" + type + "\" href=\""
				+ escape(href) + "\"/>";
	}

	static String feed(String title, String subtitle, String self, List<String> links, List<String> entries) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\">\n");
		xml.append("<id>").append(escape(self)).append("</id>\n");
		xml.append("<title>").append(escape(title)).append("</title>\n");
		if (subtitle != null) {
			xml.append("<subtitle>").append(escape(subtitle)).append("</subtitle>\n");
		}
		xml.append(link("self", ATOM, self)).append('\n');
		for (String link : links) {
			xml.append(link).append('\n');
		}
		for (String entry : entries) {
			xml.append(entry).append('\n');
		}
		xml.append("</feed>\n");
		return xml.toString();
	}

	static String navigationEntry(String id, String title, String content, String rel, String type, String href) {
		return "<entry><id>" + escape(id) + "</id><title>" + escape(title) + "</title><content type=\"text\">"
				+ escape(content) + "</content>" + link(rel, type, href) + "</entry>";
	}

	static String bookEntry(JsonObject book) {
		String dx = book.get("dxNumber").getAsString();
		String type = "epub".equals(book.get("fileType").getAsString()) ? "application/epub+zip"
				: "pdf".equals(book.get("fileType").getAsString()) ? "application/pdf" : "text/plain";
		return "<entry><id>urn:dx:" + dx + "</id><title>" + escape(book.get("bookName").getAsString())
				+ "</title><author><name>" + escape(book.get("author").getAsString()) + "</name></author>"
				+ "<dc:issued>" + book.get("publishDate").getAsString() + "</dc:issued>"
				+ "<dc:identifier>urn:isbn:" + book.get("isbn").getAsString() + "</dc:identifier>"
				+ "<summary>" + escape(book.get("summary").getAsString()) + "</summary>"
				+ link("http://opds-spec.org/acquisition", type, "/bookstore/file/" + dx + "." + book.get("fileType").getAsString())
				+ link("alternate", "text/html", "/opds/about?id=" + dx) + "</entry>";
	}

	/** A page of the books, pageSize a page, with a next link while more follow. */
	static void bookFeed(HttpExchange exchange, String title, List<JsonObject> books) throws IOException {
		Map<String, String> query = ContentServer.query(exchange);
		int page = Math.max(1, intParam(query, "page", 1));
		int size = data().getAsJsonObject("opds").get("pageSize").getAsInt();
		List<String> links = new ArrayList<String>();
		List<String> entries = new ArrayList<String>();
		for (int i = (page - 1) * size; i < books.size() && i < page * size; i++) {
			entries.add(bookEntry(books.get(i)));
		}
		String path = exchange.getRequestURI().getPath();
		String rest = "";
		for (Map.Entry<String, String> pair : query.entrySet()) {
			if (!pair.getKey().equals("page")) {
				rest += "&" + pair.getKey() + "=" + java.net.URLEncoder.encode(pair.getValue(), "UTF-8");
			}
		}
		if (page * size < books.size()) {
			links.add(link("next", ACQUISITION, path + "?page=" + (page + 1) + rest));
		}
		links.add(link("search", "application/atom+xml", "/opds/search?q={searchTerms}"));
		ContentServer.reply(exchange, ATOM, feed(title, null, path + "?page=" + page + rest, links, entries));
	}

	/** The catalogue's root: a navigation feed with the search link. */
	static void opdsRoot(HttpExchange exchange) throws IOException {
		JsonObject opds = data().getAsJsonObject("opds");
		List<String> entries = new ArrayList<String>();
		entries.add(navigationEntry("all", "All books", "Every book of the store", "subsection", NAVIGATION, "/opds/all"));
		for (JsonElement element : data().getAsJsonArray("series")) {
			JsonObject series = element.getAsJsonObject();
			entries.add(navigationEntry("series:" + series.get("id").getAsInt(), series.get("title").getAsString(),
					series.get("intro").getAsString(), "subsection", ACQUISITION, "/opds/series?id=" + series.get("id").getAsInt()));
		}
		entries.add(navigationEntry("members", "Members' shelf", "Sign in to see it", "subsection", ACQUISITION, "/opds/members"));
		entries.add(navigationEntry("empty", "New arrivals", "Nothing yet", "subsection", ACQUISITION, "/opds/empty"));
		List<String> links = new ArrayList<String>();
		links.add(link("search", "application/atom+xml", "/opds/search?q={searchTerms}"));
		links.add(link("start", NAVIGATION, "/opds/root"));
		ContentServer.reply(exchange, ATOM, feed(opds.get("title").getAsString(), opds.get("subtitle").getAsString(),
				"/opds/root", links, entries));
	}

	static void opdsAll(HttpExchange exchange) throws IOException {
		bookFeed(exchange, "All books", books());
	}

	/** The books of series ?id=. */
	static void opdsSeries(HttpExchange exchange) throws IOException {
		int id = intParam(ContentServer.query(exchange), "id", -1);
		String title = "Series";
		for (JsonElement element : data().getAsJsonArray("series")) {
			if (element.getAsJsonObject().get("id").getAsInt() == id) {
				title = element.getAsJsonObject().get("title").getAsString();
			}
		}
		List<JsonObject> books = new ArrayList<JsonObject>();
		for (JsonObject book : books()) {
			if (book.get("seriesId").getAsInt() == id) {
				books.add(book);
			}
		}
		bookFeed(exchange, title, books);
	}

	/** The books whose name or author holds ?q= (case ignored). */
	static void opdsSearch(HttpExchange exchange) throws IOException {
		String q = ContentServer.query(exchange).getOrDefault("q", "").toLowerCase();
		List<JsonObject> books = new ArrayList<JsonObject>();
		for (JsonObject book : books()) {
			if (book.get("bookName").getAsString().toLowerCase().contains(q)
					|| book.get("author").getAsString().toLowerCase().contains(q)) {
				books.add(book);
			}
		}
		bookFeed(exchange, "Search: " + q, books);
	}

	/** Behind HTTP Basic auth with the data file's user: the recommended books and a log-out entry. */
	static void opdsMembers(HttpExchange exchange) throws IOException {
		JsonObject opds = data().getAsJsonObject("opds");
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(opds.get("user").getAsString() + ":" + opds.get("password").getAsString()).getBytes(StandardCharsets.UTF_8));
		if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"members\"");
			ContentServer.reply(exchange, 401, "text/plain", new byte[0]);
			return;
		}
		List<String> entries = new ArrayList<String>();
		for (JsonObject book : books()) {
			if (book.get("recommend").getAsBoolean()) {
				entries.add(bookEntry(book));
			}
		}
		entries.add(navigationEntry("logout", "Log out", "Forget the sign-in", "http://opds-spec.org/logout", NAVIGATION, "/opds/root"));
		ContentServer.reply(exchange, ATOM, feed("Members' shelf", null, "/opds/members", new ArrayList<String>(), entries));
	}

	static void opdsEmpty(HttpExchange exchange) throws IOException {
		ContentServer.reply(exchange, ATOM, feed("New arrivals", null, "/opds/empty", new ArrayList<String>(), new ArrayList<String>()));
	}

	/** A book's web page (?id=dxNumber). */
	static void opdsAbout(HttpExchange exchange) throws IOException {
		String id = ContentServer.query(exchange).getOrDefault("id", "");
		for (JsonObject book : books()) {
			if (id.equals(book.get("dxNumber").getAsString())) {
				ContentServer.reply(exchange, "text/html", "<html><body><h1>" + escape(book.get("bookName").getAsString())
						+ "</h1><p>" + escape(book.get("summary").getAsString()) + "</p></body></html>");
				return;
			}
		}
		ContentServer.reply(exchange, 404, "text/plain", new byte[0]);
	}

	/**
	 * The books whose name, author or category holds ?keyword= (case ignored), of ?bookType= and
	 * ?seriesId= when given, ?pageSize= (default 3) at a time: {"page","pageCount","list":[book...]}.
	 */
	static void search(HttpExchange exchange) throws IOException {
		Map<String, String> query = ContentServer.query(exchange);
		String keyword = query.getOrDefault("keyword", "").toLowerCase();
		int page = Math.max(1, intParam(query, "page", 1));
		int size = intParam(query, "pageSize", 3);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject book : books()) {
			String text = (book.get("bookName").getAsString() + "\n" + book.get("author").getAsString() + "\n"
					+ book.get("category").getAsString()).toLowerCase();
			if (text.contains(keyword)
					&& (!query.containsKey("bookType") || query.get("bookType").equals(book.get("bookType").getAsString()))
					&& (!query.containsKey("seriesId") || query.get("seriesId").equals(book.get("seriesId").getAsString()))) {
				found.add(book);
			}
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			list.add(found.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("page", page);
		answer.addProperty("pageCount", (found.size() + size - 1) / size);
		answer.add("list", list);
		json(exchange, answer);
	}

	/**
	 * The categories of the books of ?bookType=: a store library's main URL is
	 * AppConfig.SERVER + "/bookstore/categories?bookType=N". Answers {"list":[{"cataName"}]}.
	 */
	static void categories(HttpExchange exchange) throws IOException {
		String bookType = ContentServer.query(exchange).get("bookType");
		List<String> names = new ArrayList<String>();
		for (JsonObject book : books()) {
			String name = book.get("category").getAsString();
			if ((bookType == null || bookType.equals(book.get("bookType").getAsString())) && !names.contains(name)) {
				names.add(name);
			}
		}
		JsonArray list = new JsonArray();
		for (String name : names) {
			JsonObject category = new JsonObject();
			category.addProperty("cataName", name);
			list.add(category);
		}
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		json(exchange, answer);
	}

	/** The book of ?dxNumber=; 404 for no such book. */
	static void detail(HttpExchange exchange) throws IOException {
		String dx = ContentServer.query(exchange).getOrDefault("dxNumber", "");
		for (JsonObject book : books()) {
			if (dx.equals(book.get("dxNumber").getAsString())) {
				json(exchange, book);
				return;
			}
		}
		ContentServer.reply(exchange, 404, "text/plain", new byte[0]);
	}

	/** /bookstore/cover/<dxNumber>.png: a plain cover in a colour of the book's own. */
	static void cover(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/bookstore/cover/".length());
		// Each cover is a bare 92 by 132 rectangle in one colour taken from the file name's hash,
		// with no title or picture on it.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(92, 132, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D graphics = image.createGraphics();
		graphics.setColor(new java.awt.Color(name.hashCode() & 0x7f7f7f));
		graphics.fillRect(0, 0, 92, 132);
		graphics.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		ContentServer.reply(exchange, 200, "image/png", out.toByteArray());
	}

	/** The bookshelf's upload: stores the POSTed file as <tmpdir>/bookshelf-uploads/<?uid=>/<?name=>, answers its size. */
	static void upload(HttpExchange exchange) throws IOException {
		Map<String, String> query = ContentServer.query(exchange);
		java.io.File file = new java.io.File(System.getProperty("java.io.tmpdir"), "bookshelf-uploads/" + query.get("uid") + "/"
				+ new java.io.File(query.get("name")).getName());
		file.getParentFile().mkdirs();
		// The upload is only written to this machine's temp folder. books() reads bookstore.json
		// alone, so an uploaded file never shows up in any list, search or feed.
		long size = java.nio.file.Files.copy(exchange.getRequestBody(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		ContentServer.reply(exchange, "text/plain", String.valueOf(size));
	}
}
