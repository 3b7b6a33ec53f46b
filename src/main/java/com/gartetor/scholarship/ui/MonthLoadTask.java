/*
 * Fetches the month numbers that have issues for one newspaper year, turns them into zero-based
 * months, and posts them to NPCalendarActivity's handler.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.scholarship.ScholarshipConstants;

import java.util.ArrayList;

/**
 * Loads the months with issues of one year; the server counts months from 1, the calendar from 0.
 */
public class MonthLoadTask extends Thread {

	private final NPCalendarActivity activity;
	private final int year;
	private final boolean isListView;
	private final int whichMonth;

	public MonthLoadTask(NPCalendarActivity activity, int year, boolean isListView, int whichMonth) {
		this.activity = activity;
		this.year = year;
		this.isListView = isListView;
		this.whichMonth = whichMonth;
	}

	@Override
	public void run() {
		ArrayList<Integer> months = YearLoadTask.loadNumbers(String.format(
				ScholarshipConstants.NEWSPAPER_MONTHS_URL, activity.npId, year));
		for (int i = 0; i < months.size(); i++) {
			// Server months are turned into calendar months in place, so [1, 3, 12] becomes [0, 2,
			// 11].
			months.set(i, months.get(i) - 1);
		}
		// The list view and the calendar view use different message codes, and whichMonth is
		// passed back unchanged as the second argument.
		int what = isListView ? NPCalendarActivity.CalendarHandler.MSG_MONTH_SHOWN
				: NPCalendarActivity.CalendarHandler.MSG_MONTH;
		activity.dataHandler.obtainMessage(what, year, whichMonth, months).sendToTarget();
	}
}
