/*
 * Checks the newspaper calendar screen against the stub server's issue data. setUp waits for the
 * calendar to reach its first month; tests then tap day cells found by their text, drag the year
 * wheel with synthetic touches, or call the long-press handler directly, and follow the month and
 * day the calendar settles on. A tapped day hands a search URL and a composed title to the
 * newspaper search screen, which is then built from that same intent to check that it lists the
 * day's articles.
 */
package com.gartetor.scholarship.ui;

import static com.gartetor.scholarship.ui.JournalDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.gartetor.AppConfig;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.CalendarView;
import com.gartetor.scholarship.widget.WheelView;
import com.gartetor.stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NPCalendarActivityTest {

	private NPCalendarActivity activity;
	private CalendarView calendar;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		activity = Robolectric.buildActivity(NPCalendarActivity.class,
				new Intent().putExtra("npId", "np01").putExtra("title", "光明日报")).setup().get();
		calendar = (CalendarView) activity.findViewById(R.id.cvNpCalendar);
		// getMonth counts from zero: the 3 here is the month sent as month=4 in the day URL the
		// first test expects. Waiting for it also keeps tests from reading cells before the issue
		// data has arrived.
		waitFor(() -> calendar.getMonth() == 3);
	}

	/**
	 * Depth-first search of the view tree for the first TextView whose text matches exactly. It
	 * returns null when nothing matches, so a missing cell makes the caller fail with a
	 * NullPointerException.
	 */
	private TextView find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				return (TextView) child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
				return find((ViewGroup) child, text);
			}
		}
		return null;
	}

	/**
	 * Sends only a down and an up event 50 ms apart, with no move events between them, shifting
	 * the touch by dy pixels from y 200.
	 */
	private static void drag(View wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}

	@Test
	public void latestMonthShowsAndADayOpensItsArticles() throws Exception {
		assertEquals(2025, calendar.getYear());
		// Day 22 is shown but disabled, while day 23 opens a search, so only days that have an
		// issue react to a tap.
		assertFalse(find(calendar, "22").isEnabled());
		find(calendar, "23").performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchNewspaperActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(AppConfig.SERVER + "/newspaper/day?npId=np01&year=2025&month=4&day=23",
				search.getStringExtra("searchUrl"));
		assertEquals("光明日报>2025.4.23", search.getStringExtra("title"));
		SearchNewspaperActivity day = Robolectric.buildActivity(SearchNewspaperActivity.class, search).setup().get();
		ListView list = (ListView) day.findViewById(R.id.lvContent);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("光明日报>2025.4.23", ((TextView) day.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void wheelsChooseYearAndMonth() throws Exception {
		find(calendar, "2025年4月").performClick();
		View panel = activity.findViewById(R.id.setCalendarYearMonth);
		assertEquals(View.VISIBLE, panel.getVisibility());
		WheelView years = (WheelView) activity.findViewById(R.id.yearWheelView);
		WheelView months = (WheelView) activity.findViewById(R.id.monthWheelView);
		// Multiplying by density turns 60 dp into pixels, so the upward drag moves the wheel the
		// same distance on any screen.
		drag(years, -60 * activity.getResources().getDisplayMetrics().density);
		assertEquals("2024", years.getAdapter().getItem(years.getCurrentItem()));
		// Changing the year by itself refills the month wheel, here with two months starting at
		// 12, and moves the calendar to month index 11 before OK is pressed.
		waitFor(() -> months.getAdapter().getItemsCount() == 2);
		assertEquals("12", months.getAdapter().getItem(0));
		waitFor(() -> calendar.getMonth() == 11);
		// Item 1 is the second month in the wheel; after OK the calendar lands on month index 10,
		// one below the 11 reached after the year change.
		months.setCurrentItem(1);
		activity.findViewById(R.id.btnOk).performClick();
		waitFor(() -> calendar.getMonth() == 10);
		assertEquals(2024, calendar.getYear());
		assertTrue(find(calendar, "16").isEnabled());
	}

	@Test
	public void monthWithoutIssueSaysSo() throws Exception {
		// The long-press handler is called directly with a year and month rather than through a
		// touch on the calendar.
		activity.onCellLongPressed(2025, 1);
		waitFor(() -> calendar.getMonth() == 1);
		assertEquals(View.VISIBLE, find(calendar, activity.getString(R.string.np_no_issue_in_month)).getVisibility());
	}
}
