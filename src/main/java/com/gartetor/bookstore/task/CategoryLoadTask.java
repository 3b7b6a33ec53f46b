/*
 * Fetches categories in the background and puts each cataName into a new RssCataInfo. The listener
 * set at construction receives the result.
 */
package com.gartetor.bookstore.task;

import com.gartetor.bookstore.document.RssCataInfo;
import com.gartetor.task.CallbackAsyncTask;
import com.gartetor.task.SimpleTaskListener;
import com.gartetor.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the categories at the given URL ({"list":[{"cataName"}]}); the listener gets the list,
 * or null when the load fails.
 */
public class CategoryLoadTask extends CallbackAsyncTask {

	public CategoryLoadTask(SimpleTaskListener listener) {
		setTaskListener(listener);
	}

	@Override
	protected Object doInBackground(Object... urls) {
		try {
			String content = HttpUtils.getContent((String) urls[0]);
			if (content == null) {
				return null;
			}
			// A missing "list" or a body that isn't an object throws JSONException, so the result
			// is null. An empty array gives an empty list instead.
			JSONArray list = new JSONObject(content).getJSONArray("list");
			List<RssCataInfo> categories = new ArrayList<RssCataInfo>();
			for (int i = 0; i < list.length(); i++) {
				RssCataInfo category = new RssCataInfo();
				// optString turns a missing cataName into a string instead of failing.
				category.setCataName(list.getJSONObject(i).optString("cataName"));
				categories.add(category);
			}
			return categories;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
