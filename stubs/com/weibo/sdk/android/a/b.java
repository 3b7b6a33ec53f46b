/*
 * Stand-in for the Sina Weibo Android SDK's Utility class (obfuscated name kept), which can't be
 * had: encodes parameters to a query and reads the parameters of a redirect URL.
 */
package com.weibo.sdk.android.a;

import android.os.Bundle;

import com.weibo.sdk.android.h;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class b {

	/** "k1=v1&k2=v2" in insertion order, URL-encoded (UTF-8); null values are left out. */
	public static String a(h params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (params.value(i) == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(params.key(i))).append('=').append(encode(params.value(i)));
		}
		return sb.toString();
	}

	/** The parameters of both the query and the fragment of url. */
	public static Bundle a(String url) {
		Bundle bundle = new Bundle();
		int hash = url.indexOf('#');
		String fragment = hash < 0 ? null : url.substring(hash + 1);
		String rest = hash < 0 ? url : url.substring(0, hash);
		int question = rest.indexOf('?');
		if (question >= 0) {
			decode(rest.substring(question + 1), bundle);
		}
		if (fragment != null) {
			decode(fragment, bundle);
		}
		return bundle;
	}

	private static void decode(String query, Bundle bundle) {
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			try {
				bundle.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
