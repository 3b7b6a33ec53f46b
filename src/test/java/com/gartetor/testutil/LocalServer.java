/*
 * Runs a local HTTP server for tests. Each reply call registers a handler for a path that records
 * the incoming request, adds the given response headers and sends a fixed status and body. Tests
 * point the code under test at url(path), then inspect requests or last().
 */
package com.gartetor.testutil;

import com.gartetor.stub.ContentServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 (free port) for tests: each path answers with a fixed status, body
 * and headers, and every request is recorded.
 */
public final class LocalServer implements AutoCloseable {

	/** One request as the server saw it. */
	public static final class Request {
		public String method, contentType, cookie, body;
	}

	/**
	 * The server's handler threads add to this list while tests read it, which is why a
	 * copy-on-write list is used.
	 */
	public final List<Request> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public LocalServer() throws IOException {
		// Port 0 lets the system pick a free port, which url later reads back from the bound
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	/** Answers requests to path with body; headers go as name, value, name, value ... */
	public LocalServer reply(String path, int status, String body, String... headers) {
		return reply(path, status, body.getBytes(StandardCharsets.UTF_8), headers);
	}

	public LocalServer reply(String path, int status, byte[] body, String... headers) {
		// HttpServer matches contexts by path prefix and rejects a second registration of the same
		// path with IllegalArgumentException.
		server.createContext(path, ex -> {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			r.cookie = ex.getRequestHeaders().getFirst("Cookie");
			// The request is recorded before the response is sent, so it is already listed by the
			// time the client has its answer.
			r.body = ContentServer.body(ex);
			requests.add(r);
			// Headers are taken in pairs; a trailing name without a value is ignored.
			for (int i = 0; i + 1 < headers.length; i += 2) {
				ex.getResponseHeaders().add(headers[i], headers[i + 1]);
			}
			send(ex, status, body);
		});
		return this;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public Request last() {
		return requests.isEmpty() ? null : requests.get(requests.size() - 1);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		// For an empty reply, a length of -1 tells HttpServer there is no body at all; otherwise
		// the exact byte count is declared before the body is written.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
