/*
 * Stand-in for the Sina Weibo Android SDK's HttpManager (obfuscated name kept), which can't be
 * had: a synchronous GET or POST (form, or multipart with a "pic" file) through HttpUtils.
 */
package com.weibo.sdk.android.net;

import com.gartetor.util.HttpUtils;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.h;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class c {

	public static String a(String url, String method, h params, String file) throws WeiboException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; params != null && i < params.size(); i++) {
			if (params.value(i) != null) {
				pairs.add(new BasicNameValuePair(params.key(i), params.value(i)));
			}
		}
		try {
			String text;
			if ("GET".equals(method)) {
				text = HttpUtils.get(pairs.isEmpty() ? url
						: url + (url.contains("?") ? "&" : "?") + HttpUtils.buildQuery(pairs));
			} else if (file == null) {
				text = HttpUtils.post(url, pairs);
			} else {
				MultipartEntity entity = new MultipartEntity();
				for (NameValuePair pair : pairs) {
					entity.addPart(pair.getName(), new StringBody(pair.getValue(), Charset.forName("UTF-8")));
				}
				entity.addPart("pic", new FileBody(new File(file)));
				text = HttpUtils.postEntity(url, entity);
			}
			if (text == null) {
				throw new WeiboException("no answer from " + url);
			}
			return text;
		} catch (IOException e) {
			throw new WeiboException(e);
		}
	}
}
