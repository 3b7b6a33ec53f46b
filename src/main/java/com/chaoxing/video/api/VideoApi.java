/*
 * request() fetches url and parses the reply into count and seriesList, then returns a status
 * code; the getters read the last result. The same list object is cleared and refilled on every
 * parse.
 */
package com.chaoxing.video.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.chaoxing.video.document.VideoSeriesInfo;
import com.gartetor.util.HttpUtils;

/**
 * Fetches a page of video series (or only their count) from the video search server. The answer
 * is JSON: {"count": n, "list": [{"serid", "cover", "title", "keySpeaker"}, ...]}.
 */
public class VideoApi {

	public static final int OK = 0;
	public static final int INIT_FAILED = -1;
	public static final int DOWNLOAD_FAILED = 1;
	public static final int EMPTY = 2;
	public static final int PARSE_FAILED = 3;

	private String url;
	private int count;
	private ArrayList<VideoSeriesInfo> seriesList = new ArrayList<VideoSeriesInfo>();

	public void setUrl(String url) {
		this.url = url;
	}

	public int request() {
		if (url == null || url.length() == 0) {
			return INIT_FAILED;
		}
		String content = HttpUtils.getContent(url);
		if (content == null) {
			return DOWNLOAD_FAILED;
		}
		// A body made only of whitespace counts as EMPTY, not as a parse failure.
		if (content.trim().length() == 0) {
			return EMPTY;
		}
		try {
			JSONObject json = new JSONObject(content);
			// A missing count gives 0. The list is cleared only after the body parses as an
			// object, so a reply that isn't JSON keeps the previous list. A bad item midway leaves
			// a partly filled list and returns PARSE_FAILED.
			count = json.optInt("count");
			seriesList.clear();
			JSONArray list = json.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				VideoSeriesInfo info = new VideoSeriesInfo();
				info.setSerid(item.optString("serid"));
				info.setCover(item.optString("cover"));
				info.setTitle(item.optString("title"));
				info.setKeySpeaker(item.optString("keySpeaker"));
				seriesList.add(info);
			}
		} catch (JSONException e) {
			return PARSE_FAILED;
		}
		return OK;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<VideoSeriesInfo> getSeriesList() {
		return seriesList;
	}
}
