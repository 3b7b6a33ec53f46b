/*
 * Fetches the day numbers that have issues for one newspaper month and posts them to
 * NPCalendarActivity's handler as MSG_DAYS, with year and month as the arguments.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.scholarship.ScholarshipConstants;

import java.util.ArrayList;

/**
 * Loads the days with issues of one month (zero-based).
 */
public class DayLoadTask extends Thread {

	private final NPCalendarActivity activity;
	private final int year;
	private final int month;

	public DayLoadTask(NPCalendarActivity activity, int year, int month) {
		this.activity = activity;
		this.year = year;
		this.month = month;
	}

	@Override
	public void run() {
		// The URL gets month + 1 because the server counts from 1, so month 0 requests month 1;
		// the message carries the zero-based month back unchanged.
		ArrayList<Integer> days = YearLoadTask.loadNumbers(String.format(
				ScholarshipConstants.NEWSPAPER_DAYS_URL, activity.npId, year, month + 1));
		activity.dataHandler.obtainMessage(NPCalendarActivity.CalendarHandler.MSG_DAYS, year, month,
				days).sendToTarget();
	}
}
