/*
 * Stand-in for the Renren SDK's RennResponse, which can't be had: the JSON an API call answered.
 */
package com.renn.rennsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RennResponse {

	private final JSONObject json;

	public RennResponse(String text) throws JSONException {
		json = new JSONObject(text);
	}

	public JSONObject getResponseObject() {
		return json.optJSONObject("response");
	}
}
