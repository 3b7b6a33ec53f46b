/*
 * Stand-in for the maker's content servers (store lists, searches, categories, OPDS feeds,
 * journals, newspapers, videos), which can't be had. A small HTTP server on this machine that
 * computes each answer from the request and the data files in stubs/data.
 */
package com.gartetor.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.gartetor.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ContentServer {

	private static HttpServer server;

	/** Starts the server once, on the port of AppConfig.SERVER. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		URI base = URI.create(AppConfig.SERVER);
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		} catch (BindException e) {
			// the server started under another Robolectric sandbox of this JVM holds the port
			return;
		}
		WeiboContent.register(server);
		ScholarshipContent.register(server);
		BookstoreContent.register(server);
		server.start();
	}

	/** The query parameters of a request, URL-decoded (UTF-8). */
	public static Map<String, String> query(HttpExchange exchange) {
		return parse(exchange.getRequestURI().getRawQuery(), "UTF-8");
	}

	public static Map<String, String> parse(String query, String charset) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			try {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return map;
	}

	public static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void reply(HttpExchange exchange, String type, String text) throws IOException {
		reply(exchange, 200, type + "; charset=utf-8", text.getBytes("UTF-8"));
	}

	/** A data file of stubs/data. */
	public static String data(String name) throws IOException {
		return new String(Files.readAllBytes(new File("stubs/data", name).toPath()), "UTF-8");
	}
}
