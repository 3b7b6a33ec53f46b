/*
 * Fetches the calendar's years on a worker thread and posts them to the activity's dataHandler as
 * MSG_YEARS. loadNumbers is the JSON-array fetch behind it.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Loads the years with issues of the calendar's newspaper.
 */
public class YearLoadTask extends Thread {

	private final NPCalendarActivity activity;

	public YearLoadTask(NPCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The years URL template is filled with the activity's npId.
		ArrayList<Integer> years = loadNumbers(String.format(
				ScholarshipConstants.NEWSPAPER_YEARS_URL, activity.npId));
		activity.dataHandler.obtainMessage(NPCalendarActivity.CalendarHandler.MSG_YEARS, years)
				.sendToTarget();
	}

	/** The numbers of the JSON array at url; empty when it cannot be had. */
	static ArrayList<Integer> loadNumbers(String url) {
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		String content = HttpUtils.getContent(url);
		if (content == null) {
			return numbers;
		}
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				// getInt throws JSONException for an element that is not a number, which ends up
				// in the catch below.
				numbers.add(array.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error partway through discards what was already read, so callers get all the
			// numbers or none.
			numbers.clear();
		}
		return numbers;
	}
}
