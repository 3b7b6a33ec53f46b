/*
 * Stand-in for the Sina Weibo Android SDK's HttpManager (obfuscated name kept), which can't be
 * had: a synchronous GET or POST (form, or multipart with a "pic" file) over HttpURLConnection.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.h;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class c {

	private static final String BOUNDARY = "----weibo-stand-in-boundary";

	public static String a(String url, String method, h params, String file) throws WeiboException {
		try {
			String query = params == null ? "" : com.weibo.sdk.android.a.b.a(params);
			HttpURLConnection conn;
			if ("GET".equals(method)) {
				conn = (HttpURLConnection) new URL(query.length() == 0 ? url
						: url + (url.contains("?") ? "&" : "?") + query).openConnection();
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				byte[] body;
				if (file == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					body = query.getBytes("UTF-8");
				} else {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipart(params, file);
				}
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			conn.setConnectTimeout(15000);
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? "" : read(in);
			if (status != HttpURLConnection.HTTP_OK) {
				throw new WeiboException(text, status);
			}
			return text;
		} catch (IOException e) {
			throw new WeiboException(e);
		}
	}

	private static byte[] multipart(h params, String file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; params != null && i < params.size(); i++) {
			if (params.value(i) == null) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + params.key(i)
					+ "\"\r\n\r\n" + params.value(i) + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
				+ new File(file).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
