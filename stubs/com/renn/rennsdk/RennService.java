/*
 * Stand-in for the Renren SDK's RennService, which can't be had: sends an API call to the
 * content-server stand-in on this machine (API_SERVER) on a worker thread and reports to the
 * CallBack on the main thread.
 */
package com.renn.rennsdk;

import android.os.Handler;

import com.gartetor.AppConfig;
import com.gartetor.util.HttpUtils;
import com.renn.rennsdk.exception.RennException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
							// Every failure gets the fixed code request_failed here, where the SDK
							// passes on the error code from the Renren API.
							callBack.onFailed("request_failed", message);
						}
					}
				});
			}
		}.start();
	}

	static String post(String url, Map<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		String text = HttpUtils.post(url, pairs);
		if (text == null) {
			throw new IOException("no answer from " + url);
		}
		return text;
	}
}
