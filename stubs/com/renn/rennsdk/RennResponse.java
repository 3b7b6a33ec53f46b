/*
 * Stand-in for the Renren SDK's RennResponse, which can't be had: the answer of an API call,
 * which must be JSON.
 */
package com.renn.rennsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RennResponse {

	/**
	 * The text is only checked to be JSON and is then dropped, so no answer data is kept, unlike
	 * the SDK's RennResponse.
	 */
	public RennResponse(String text) throws JSONException {
		new JSONObject(text);
	}
}
