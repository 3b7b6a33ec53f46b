/*
 * Keeps three caches filled from outside: the years, the months per year and the days per
 * year-month. Paging and selectYearMonth walk these caches. When a level is missing, they ask
 * cellTouchListener to load it and stop, so the owner must store the data with setMonths or
 * setDays and show the month itself. The grid shows the current month, and emptyView marks a month
 * without issues.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month calendar over the years, months (zero-based) and days that have issues. Paging moves
 * through the months with issues; what is not known yet is asked of the listeners.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

	private final TextView yearMonthView;
	private final Button prevButton;
	private final Button nextButton;
	private final CalendarGrid grid;
	private final TextView emptyView;

	private CellTouchListener cellTouchListener;
	/**
	 * Also a CellTouchListener, but only its onNoData is ever called.
	 */
	private CellTouchListener noDataListener;
	private YearMonthListener yearMonthListener;

	/**
	 * Null until setYears; page and selectYearMonth rely on its order.
	 */
	private ArrayList<Integer> years;
	private final Map<Integer, ArrayList<Integer>> months = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * The key is the year and zero-based month joined by a dash. An empty list means a month known
	 * to have no issues; a missing key means not loaded yet.
	 */
	private final Map<String, ArrayList<Integer>> days = new HashMap<String, ArrayList<Integer>>();
	/**
	 * -1 until a month is shown. Paging then finds no month index and uses years.indexOf(-1)+step:
	 * next goes to the first year, and previous does nothing.
	 */
	private int year = -1;
	private int month = -1;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		prevButton = new Button(context);
		prevButton.setText("<");
		prevButton.setOnClickListener(this);
		nextButton = new Button(context);
		nextButton.setText(">");
		nextButton.setOnClickListener(this);
		yearMonthView = new TextView(context);
		yearMonthView.setGravity(Gravity.CENTER);
		yearMonthView.setTextSize(18);
		yearMonthView.setTextColor(Color.BLACK);
		yearMonthView.setOnClickListener(this);
		bar.addView(prevButton);
		bar.addView(yearMonthView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(nextButton);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		grid = new CalendarGrid(context);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setPadding(0, 24, 0, 24);
		emptyView.setTextColor(Color.DKGRAY);
		emptyView.setText(R.string.np_no_issue_in_month);
		emptyView.setVisibility(GONE);
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnCellTouchListener(CellTouchListener listener) {
		this.cellTouchListener = listener;
	}

	public void setOnNoDataListener(CellTouchListener listener) {
		this.noDataListener = listener;
	}

	public void setOnYearMonthClickListener(YearMonthListener listener) {
		this.yearMonthListener = listener;
	}

	public void setOnCellSelectListener(CalendarGrid.CellSelectListener listener) {
		grid.setCellSelectListener(listener);
	}

	public void setYears(ArrayList<Integer> years) {
		this.years = years;
	}

	public boolean hasYears() {
		return years != null && !years.isEmpty();
	}

	public void setMonths(int year, ArrayList<Integer> months) {
		this.months.put(year, months);
	}

	public boolean hasMonths(int year) {
		return months.containsKey(year);
	}

	public void setDays(int year, int month, ArrayList<Integer> days) {
		this.days.put(year + "-" + month, days);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public void showMonth(int year, int month) {
		// Days not loaded yet give a null list, which leaves every cell disabled.
		show(year, month, days.get(year + "-" + month));
		emptyView.setVisibility(GONE);
	}

	public void showEmptyMonth(int year, int month) {
		show(year, month, null);
		emptyView.setVisibility(VISIBLE);
	}

	private void show(int year, int month, List<Integer> issueDays) {
		this.year = year;
		this.month = month;
		yearMonthView.setText(year + "年" + (month + 1) + "月");
		grid.setMonth(year, month, issueDays);
	}

	/** Shows the month at monthIndex of the year at yearIndex, both in ascending order. */
	public void selectYearMonth(int yearIndex, int monthIndex) {
		if (!hasYears() || yearIndex < 0 || yearIndex >= years.size()) {
			return;
		}
		int y = years.get(yearIndex);
		ArrayList<Integer> list = months.get(y);
		// If that year's months are not loaded or the index is out of range, onCellTouched(y, -1)
		// asks for them.
		if (list == null || monthIndex < 0 || monthIndex >= list.size()) {
			if (cellTouchListener != null) {
				cellTouchListener.onCellTouched(y, -1);
			}
			return;
		}
		goTo(y, list.get(monthIndex));
	}

	private void goTo(int y, int m) {
		// Days not loaded are requested through onCellLongPressed, and nothing is shown yet. An
		// empty list shows the no-issue text; otherwise the issue days are shown.
		ArrayList<Integer> list = days.get(y + "-" + m);
		if (list == null) {
			if (cellTouchListener != null) {
				cellTouchListener.onCellLongPressed(y, m);
			}
		} else if (list.isEmpty()) {
			showEmptyMonth(y, m);
		} else {
			showMonth(y, m);
		}
	}

	private void page(int step) {
		if (!hasYears()) {
			if (noDataListener != null) {
				noDataListener.onNoData();
			}
			return;
		}
		ArrayList<Integer> list = months.get(year);
		// Position of the current month among its year's months; -1 when either is unknown.
		int index = list == null ? -1 : list.indexOf(month);
		// Within the year, step moves to the neighbouring month with issues. With months [0, 3,
		// 7], at 3 a step of 1 goes to 7.
		if (index >= 0 && index + step >= 0 && index + step < list.size()) {
			goTo(year, list.get(index + step));
			return;
		}
		// At the year's edge, paging moves to the neighbouring year. Past the first or last year
		// nothing happens.
		int yearIndex = years.indexOf(year) + step;
		if (yearIndex < 0 || yearIndex >= years.size()) {
			return;
		}
		int y = years.get(yearIndex);
		ArrayList<Integer> other = months.get(y);
		if (other == null) {
			if (cellTouchListener != null) {
				// Unloaded months are requested with step as whichMonth, so going back wants the
				// last month and going forward the first.
				cellTouchListener.onCellTouched(y, step);
			}
		} else if (!other.isEmpty()) {
			// Enters the next year at its first month, or the previous year at its last.
			goTo(y, other.get(step < 0 ? other.size() - 1 : 0));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == prevButton) {
			page(-1);
		} else if (v == nextButton) {
			page(1);
		} else if (v == yearMonthView && yearMonthListener != null) {
			yearMonthListener.onYearMonthClicked();
		}
	}

	public interface CellTouchListener {
		/** The months of year are needed; whichMonth -1 wants its last month shown, 1 its first. */
		void onCellTouched(int year, int whichMonth);

		/** The days of the month (zero-based) are needed. */
		void onCellLongPressed(int year, int month);

		/** There are no years to page through. */
		void onNoData();
	}

	public interface YearMonthListener {
		void onYearMonthClicked();
	}
}
