/*
 * Stand-in for the Renren SDK's PutFeedParam (feed/put), which can't be had.
 */
package com.renn.rennsdk.param;

import com.renn.rennsdk.RennParam;

import java.util.LinkedHashMap;
import java.util.Map;

public class PutFeedParam extends RennParam {

	private String title;
	private String message;
	private String description;
	private String actionTargetUrl;
	private String imageUrl;
	private String targetUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActionTargetUrl(String actionTargetUrl) {
		this.actionTargetUrl = actionTargetUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String getPath() {
		return "/feed/put";
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "title", title);
		put(map, "message", message);
		put(map, "description", description);
		put(map, "actionTargetUrl", actionTargetUrl);
		put(map, "imageUrl", imageUrl);
		put(map, "targetUrl", targetUrl);
		return map;
	}

	private static void put(Map<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
