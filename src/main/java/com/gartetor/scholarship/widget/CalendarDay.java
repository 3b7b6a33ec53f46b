/*
 * Immutable value handed to CellSelectListener when a day cell is tapped.
 */
package com.gartetor.scholarship.widget;

/**
 * One day of the calendar; the month is zero-based.
 */
public class CalendarDay {

	private final int year;
	/**
	 * Zero-based, like Calendar.MONTH.
	 */
	private final int month;
	private final int day;

	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
