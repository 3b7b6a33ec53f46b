/*
 * Builds a fixed grid once in the constructor: a weekday header row starting on Sunday, then six
 * rows of seven cells, all sharing this click listener. setMonth relabels the cells for a month
 * and enables and highlights only the listed days. It also remembers the year and month, so a tap
 * can report a CalendarDay.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * The days of one month in weeks; the days in the list can be tapped.
 */
public class CalendarGrid extends LinearLayout implements View.OnClickListener {

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six weeks fit any month. For example, a 31-day month starting on Saturday has its first at
	 * cell 6 and its 31st at cell 36, in the sixth row.
	 */
	private static final int ROWS = 6;

	/**
	 * Row-major order: the cell at row r, column c is index r*7+c.
	 */
	private final TextView[] cells = new TextView[ROWS * 7];
	private CellSelectListener cellSelectListener;
	private int year;
	private int month;

	public CalendarGrid(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout header = newRow(context);
		for (String name : WEEK_DAYS) {
			header.addView(newCell(context, name));
		}
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = newRow(context);
			for (int c = 0; c < 7; c++) {
				TextView cell = newCell(context, "");
				cell.setOnClickListener(this);
				cells[r * 7 + c] = cell;
				row.addView(cell);
			}
		}
	}

	private LinearLayout newRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(Context context, String text) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		cell.setText(text);
		cell.setTextColor(Color.DKGRAY);
		// Zero width with weight 1 makes the seven cells share each row equally.
		cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	public void setCellSelectListener(CellSelectListener listener) {
		this.cellSelectListener = listener;
	}

	/** Shows the month (zero-based); the listed days are the ones that can be chosen. */
	public void setMonth(int year, int month, List<Integer> days) {
		this.year = year;
		this.month = month;
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, so only the date set next decides the weekday.
		calendar.clear();
		calendar.set(year, month, 1);
		// Offset of the 1st from Sunday, 0 to 6. A month starting on Wednesday gives 3, so cell 3
		// shows 1 and cells 0 to 2 stay blank.
		int first = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			int day = i - first + 1;
			boolean inMonth = day >= 1 && day <= count;
			// A null days list leaves every cell disabled.
			boolean hasIssue = inMonth && days != null && days.contains(day);
			cell.setText(inMonth ? String.valueOf(day) : "");
			cell.setTag(inMonth ? day : null);
			cell.setEnabled(hasIssue);
			cell.setTextColor(hasIssue ? Color.WHITE : Color.GRAY);
			cell.setBackgroundColor(hasIssue ? 0xff3a7bd5 : Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View v) {
		// Blank cells carry a null tag and unlisted days are disabled, so only the listed days
		// reach the listener.
		if (v.isEnabled() && v.getTag() != null && cellSelectListener != null) {
			cellSelectListener.onDateSelected(new CalendarDay(year, month, (Integer) v.getTag()));
		}
	}

	public interface CellSelectListener {
		void onDateSelected(CalendarDay day);
	}
}
