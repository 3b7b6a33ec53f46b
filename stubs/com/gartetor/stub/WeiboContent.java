/*
 * Stand-in for the sign-in and posting services of Sina Weibo, Tencent Weibo and Renren, which
 * can't be had: sign-in pages that hand out tokens through the redirect (implicit grant), a
 * Renren token endpoint, the user lookup and the status / feed posts the share screens send.
 * Tokens and posts are kept in memory; /share/posts lists what was posted, one post a line.
 */
package com.gartetor.stub;

import com.gartetor.util.HttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WeiboContent {

	/**
	 * Tokens are never expired here, whatever this number says, unlike the real services, which
	 * reject a token once its lifetime is over.
	 */
	static final long EXPIRES_IN = 86400;

	private static final Map<String, String[]> tokens = new HashMap<String, String[]>();
	private static final List<String> posts = new ArrayList<String>();
	private static long nextUid = 1000;

	public static void register(HttpServer server) {
		server.createContext("/share/posts", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				ContentServer.reply(exchange, "text/plain", postLines());
			}
		});
		server.createContext("/weibo/oauth2/authorize", signInPage("Sina Weibo", "/weibo/oauth2/login"));
		server.createContext("/weibo/oauth2/login", signIn("sina"));
		server.createContext("/weibo/2/users/show.json", new JsonHandler() {
			@Override
			void serve(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> q = ContentServer.query(exchange);
				String[] account = account("sina", q.get("access_token"));
				if (account == null || !account[1].equals(q.get("uid"))) {
					error(exchange, 400, "{\"error\":\"invalid user\",\"error_code\":20003}");
					return;
				}
				json(exchange, new JSONObject().put("id", Long.parseLong(account[1])).put("screen_name", account[2]));
			}
		});
		HttpHandler status = new JsonHandler() {
			@Override
			void serve(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> form = form(exchange);
				String[] account = account("sina", form.get("access_token"));
				if (account == null) {
					error(exchange, 400, "{\"error\":\"invalid_access_token\",\"error_code\":21332}");
					return;
				}
				long id = post("sina", form.get("status"));
				json(exchange, new JSONObject().put("id", id).put("text", form.get("status"))
						.put("user", new JSONObject().put("id", Long.parseLong(account[1]))));
			}
		};
		server.createContext("/weibo/2/statuses/update.json", status);
		// The picture part of an upload is dropped, because form skips parts with a filename, so
		// only the status text is recorded, unlike Sina Weibo, which stores the picture.
		server.createContext("/weibo/2/statuses/upload.json", status);
		server.createContext("/weibo/2/statuses/upload_url_text.json", status);

		server.createContext("/tencent/oauth2/authorize", signInPage("Tencent Weibo", "/tencent/oauth2/login"));
		server.createContext("/tencent/oauth2/login", signIn("tencent"));
		server.createContext("/tencent/api/t/add", new JsonHandler() {
			@Override
			void serve(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> form = form(exchange);
				String[] account = account("tencent", form.get("access_token"));
				if (account == null || !account[1].equals(form.get("openid"))) {
					json(exchange, new JSONObject().put("ret", 3).put("msg", "access token invalid"));
					return;
				}
				long id = post("tencent", form.get("content"));
				json(exchange, new JSONObject().put("ret", 0).put("msg", "ok")
						.put("data", new JSONObject().put("id", id)));
			}
		});

		server.createContext("/renren/oauth/token", new JsonHandler() {
			@Override
			void serve(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> form = form(exchange);
				// Only the presence of client_id is checked and client_secret is ignored, unlike
				// Renren, which rejects unknown or wrong client credentials.
				if (form.get("client_id") == null) {
					error(exchange, 400, "{\"error\":\"invalid_client\"}");
					return;
				}
				String[] account = issue("renren", null);
				json(exchange, new JSONObject().put("access_token", account[3]).put("expires_in", EXPIRES_IN)
						.put("user", new JSONObject().put("id", Long.parseLong(account[1])).put("name", account[2])));
			}
		});
		server.createContext("/renren/v2/feed/put", new JsonHandler() {
			@Override
			void serve(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> form = form(exchange);
				if (account("renren", form.get("access_token")) == null) {
					error(exchange, 401, "{\"error\":{\"code\":\"invalid_authorization\"}}");
					return;
				}
				long id = post("renren", form.get("message"));
				json(exchange, new JSONObject().put("response", new JSONObject().put("id", id)));
			}
		});
	}

	abstract static class JsonHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				serve(exchange);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}

		abstract void serve(HttpExchange exchange) throws IOException, JSONException;
	}

	private static synchronized String postLines() {
		StringBuilder sb = new StringBuilder();
		for (String post : posts) {
			sb.append(post.replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

	private static HttpHandler signInPage(final String title, final String action) {
		return new JsonHandler() {
			@Override
			void serve(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> q = ContentServer.query(exchange);
				// Any client_id and redirect_uri are accepted as long as both are present, unlike
				// a real sign-in page, which rejects unregistered apps and redirect addresses.
				if (q.get("client_id") == null || q.get("redirect_uri") == null) {
					error(exchange, 400, "{\"error\":\"invalid_request\"}");
					return;
				}
				String page = ContentServer.data("weibo-signin.html").replace("{{title}}", html(title))
						.replace("{{action}}", action).replace("{{client_id}}", html(q.get("client_id")))
						.replace("{{redirect_uri}}", html(q.get("redirect_uri")));
				ContentServer.reply(exchange, "text/html", page);
			}
		};
	}

	/** Signs the named account in and redirects to redirect_uri with the token in the fragment. */
	private static HttpHandler signIn(final String platform) {
		return new JsonHandler() {
			@Override
			void serve(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> form = form(exchange);
				String redirect = form.get("redirect_uri");
				String name = form.get("name");
				if (redirect == null || name == null || name.trim().length() == 0) {
					error(exchange, 400, "{\"error\":\"invalid_request\"}");
					return;
				}
				// Every sign-in makes a new account with a new uid, even for a name used before,
				// unlike the real services, where a user keeps one uid.
				String[] account = issue(platform, name.trim());
				StringBuilder location = new StringBuilder(redirect).append("#access_token=").append(account[3])
						.append("&expires_in=").append(EXPIRES_IN);
				if (platform.equals("tencent")) {
					location.append("&openid=").append(account[1]).append("&nick=").append(HttpUtils.encode(account[2], "UTF-8"));
				} else {
					location.append("&uid=").append(account[1]);
				}
				exchange.getResponseHeaders().set("Location", location.toString());
				exchange.sendResponseHeaders(302, -1);
				exchange.close();
			}
		};
	}

	/** A new token for the account: { platform, uid, name, token }. */
	private static synchronized String[] issue(String platform, String name) {
		String uid = String.valueOf(nextUid++);
		String[] account = { platform, uid, name == null ? platform + " user " + uid : name,
				UUID.randomUUID().toString().replace("-", "") };
		tokens.put(account[3], account);
		return account;
	}

	private static synchronized String[] account(String platform, String token) {
		String[] account = token == null ? null : tokens.get(token);
		return account != null && account[0].equals(platform) ? account : null;
	}

	private static synchronized long post(String platform, String text) {
		posts.add(platform + ": " + text);
		return posts.size();
	}

	/** The form fields of a POST (URL-encoded or multipart), or the query of a GET. */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			return ContentServer.query(exchange);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = ContentServer.body(exchange);
		if (type != null && type.startsWith("multipart/form-data")) {
			Map<String, String> fields = new HashMap<String, String>();
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
			for (String part : body.split(boundary)) {
				int name = part.indexOf("name=\"");
				int start = part.indexOf("\r\n\r\n");
				if (name < 0 || start < 0 || part.contains("filename=")) {
					continue;
				}
				String key = part.substring(name + 6, part.indexOf('"', name + 6));
				String value = part.substring(start + 4);
				fields.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
			return fields;
		}
		return ContentServer.parse(body, "UTF-8");
	}

	private static void json(HttpExchange exchange, JSONObject json) throws IOException {
		ContentServer.reply(exchange, "application/json", json.toString());
	}

	private static void error(HttpExchange exchange, int status, String json) throws IOException {
		ContentServer.reply(exchange, status, "application/json; charset=utf-8", json.getBytes("UTF-8"));
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
