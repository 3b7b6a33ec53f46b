/*
 * Turns the Sina code-exchange JSON into a b built from access_token and expires_in; input that is
 * null, unparsable or without access_token gives null.
 */
package com.gartetor.weibo.parser;

import com.weibo.sdk.android.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the token answer of the Sina code exchange; null when it is not a token.
 */
public class AccessTokenParser {

	public static b parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.has("access_token")) {
				return null;
			}
			// expires_in defaults to "0" when it is absent.
			return new b(obj.getString("access_token"), obj.optString("expires_in", "0"));
		} catch (JSONException e) {
			return null;
		}
	}
}
