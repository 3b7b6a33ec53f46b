/*
 * Stand-in for the Renren SDK's RennService, which can't be had: sends an API call to the
 * content-server stand-in on this machine (API_SERVER) on a worker thread and reports to the
 * CallBack on the main thread.
 */
package com.renn.rennsdk;

import android.os.Handler;

import com.gartetor.AppConfig;
import com.renn.rennsdk.exception.RennException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RennService {

	public static String API_SERVER = AppConfig.SERVER + "/renren/v2";

	private final RennClient client;
	private final Handler handler;

	RennService(RennClient client, Handler handler) {
		this.client = client;
		this.handler = handler;
	}

	public void sendAsynRequest(final RennParam param, final RennExecutor.CallBack callBack) throws RennException {
		final String token = client.getAccessToken();
		if (token == null) {
			throw new RennException("not logged in");
		}
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new LinkedHashMap<String, String>(param.toMap());
				params.put("access_token", token);
				RennResponse response = null;
				String error = null;
				try {
					response = new RennResponse(post(API_SERVER + param.getPath(), params));
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				}
				final RennResponse result = response;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callBack.onSuccess(result);
						} else {
							callBack.onFailed("request_failed", message);
						}
					}
				});
			}
		}.start();
	}

	static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + status);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			data.write(buf, 0, n);
		}
		in.close();
		return data.toString("UTF-8");
	}
}
