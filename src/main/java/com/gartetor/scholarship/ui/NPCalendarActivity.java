/*
 * Shows a newspaper's issue calendar and opens that day's search results when a date is picked.
 * Data loads in three stages, each on its own task: the years, then the months of a year, then the
 * days of a month. CalendarHandler applies the results as messages whose obj is an integer list,
 * arg1 the year and arg2 a month selector or index. The year and month wheels in the slide-up
 * panel mirror the calendar. Month adapters are cached per year, and selectedYear tracks the year
 * wheel so a late month result does not overwrite the wheel while another year is shown.
 */
package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.chaoxing.core.CoreActivity;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.scholarship.widget.CalendarDay;
import com.gartetor.scholarship.widget.CalendarGrid;
import com.gartetor.scholarship.widget.CalendarView;
import com.gartetor.scholarship.widget.WheelScrollListener;
import com.gartetor.scholarship.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NPCalendarActivity extends CoreActivity implements
		View.OnClickListener, CalendarGrid.CellSelectListener, CalendarView.CellTouchListener,
		CalendarView.YearMonthListener, WheelScrollListener {

	protected Animation slideInAnimation;
	protected Animation slideOutAnimation;

	private CalendarView calendarView;
	private TextView titleView;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private Button okButton;
	private Button cancelButton;
	private View yearMonthPanel;

	/**
	 * Year chosen on the year wheel, or the newest year once the year list arrives; month results
	 * are compared against it.
	 */
	private int selectedYear;
	private String title;
	private WheelAdapter yearAdapter;
	private WheelAdapter emptyMonthAdapter;
	/**
	 * Month wheel adapters keyed by year, filled by both month messages and reused by
	 * onYearChanged to avoid a reload.
	 */
	private Map<Integer, WheelAdapter> monthAdapterCache;

	CalendarHandler dataHandler;
	
	String npId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_calendar);

		dataHandler = new CalendarHandler();
		monthAdapterCache = new HashMap<Integer, WheelAdapter>();

		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);

		bindViews();
		Intent intent = getIntent();
		npId = intent.getStringExtra("npId");
		title = intent.getStringExtra("title");
		titleView.setText(title);

		calendarView.setOnCellTouchListener(this);
		calendarView.setOnNoDataListener(this);
		calendarView.setOnYearMonthClickListener(this);
		calendarView.setOnCellSelectListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		yearWheel.setTextSize(30);
		monthWheel.setTextSize(30);
		yearWheel.setLabel("年");
		monthWheel.setLabel("月");
		yearWheel.addScrollingListener(this);

		// Placeholder shown on the month wheel while a year's months are still loading.
		emptyMonthAdapter = new WheelAdapter(new ArrayList<Integer>(), 2);

		loadYears();
	}

	private void bindViews() {
		calendarView = (CalendarView) findViewById(R.id.cvNpCalendar);
		titleView = (TextView) findViewById(R.id.tvTitle);
		yearMonthPanel = findViewById(R.id.setCalendarYearMonth);
		yearWheel = (WheelView) yearMonthPanel.findViewById(R.id.yearWheelView);
		monthWheel = (WheelView) yearMonthPanel.findViewById(R.id.monthWheelView);
		okButton = (Button) yearMonthPanel.findViewById(R.id.btnOk);
		cancelButton = (Button) yearMonthPanel.findViewById(R.id.btnCancel);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void loadYears() {
		startYearLoad();
	}

	private void startYearLoad() {
		YearLoadTask loadTask = new YearLoadTask(this);
		loadTask.start();
	}

	private void loadMonthAsync(int year, int monthOffset, boolean isListView) {
		MonthLoadTask loadTask = new MonthLoadTask(this, year, isListView, monthOffset);
		loadTask.start();
	}

	private void loadDays(int year, int month) {
		DayLoadTask loadTask = new DayLoadTask(this, year, month);
		loadTask.start();
	}

	@Override
	public void onDateSelected(CalendarDay select) {
		calendarView.invalidate();
		// CalendarDay months are 0-based, so 1 is added for the URL and the subtitle: month index
		// 0 and day 5 of year Y become Y.1.5, appended to the title after '>'.
		String searchUrl = String.format(ScholarshipConstants.NEWSPAPER_DAY_SEARCH_URL,
				npId, select.getYear(), select.getMonth() + 1, select.getDay());
		String subTitle = String.valueOf(select.getYear()) + '.'
				+ (select.getMonth() + 1) + '.' + select.getDay();

		Intent intent = new Intent(this, SearchNewspaperActivity.class);
		Bundle extras = new Bundle();
		extras.putString("searchUrl", searchUrl);
		extras.putString("title", title + ">" + subTitle);
		intent.putExtras(extras);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	/**
	 * Stores the year's month list in the calendar, then chooses which month's days to load:
	 * whichMonth -1 takes the last listed month, 1 the first, and any other value loads no days. A
	 * null or empty list leaves the calendar unchanged.
	 */
	private void fillMonth(int whichMonth, int year, ArrayList<Integer> months) {
		if (months == null || months.size() == 0) {
			return;
		}
		calendarView.setMonths(year, months);

		if (whichMonth == -1) {
			int lastMonth = months.get(months.size() - 1);
			loadDays(year, lastMonth);
		} else if (whichMonth == 1) {
			int currMonth = months.get(0);
			loadDays(year, currMonth);
		}
	}

	@Override
	public void onNoData() {
		if (calendarView.hasYears()) {
			return;
		}
		startYearLoad();
	}

	@Override
	public void onCellTouched(int year, int monthOffset) {
		// A year's months are loaded once; later touches reuse what the calendar already holds.
		if (calendarView.hasMonths(year)) {
			return;
		}
		loadMonthAsync(year, monthOffset, false);
	}

	@Override
	public void onCellLongPressed(int year, int monthOffset) {
		loadDays(year, monthOffset);
	}

	@Override
	public void onYearMonthClicked() {
		showPanel(yearMonthPanel);
	}

	private void showPanel(View panel) {
		slideInAnimation.setAnimationListener(new SlideInListener(this));
		panel.setVisibility(View.VISIBLE);
		panel.startAnimation(slideInAnimation);
	}

	private void hidePanel(View panel) {
		// Hiding a panel that is not visible does nothing, so back and cancel can both call this.
		if (panel.getVisibility() == View.VISIBLE) {
			slideOutAnimation.setAnimationListener(new SlideOutListener(this, panel));
			panel.startAnimation(slideOutAnimation);
		}
	}
	
	@Override
	public void onClick(View v) {
		int yearOffset, monthOffset;
		if (v.getId() == R.id.btnOk) {
			/*滚轮中的条目是倒序的，换算成正序下标*/
			yearOffset = yearWheel.getAdapter().getItemsCount() - yearWheel.getCurrentItem() - 1;
			monthOffset = monthWheel.getAdapter().getItemsCount() - monthWheel.getCurrentItem() - 1;
			// Example: with 5 years and the wheel on item 0, yearOffset is 5 - 0 - 1 = 4, the last
			// entry of the year list; months convert the same way.
			calendarView.selectYearMonth(yearOffset, monthOffset);
			hidePanel(yearMonthPanel);
		} else if (v.getId() == R.id.btnCancel) {
			hidePanel(yearMonthPanel);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open year/month panel first and leaves the screen only when the panel is
		// not visible.
		if (yearMonthPanel.getVisibility() == View.VISIBLE) {
			hidePanel(yearMonthPanel);
		} else {
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onWheelScrollStarted(WheelView wheel) {
	}
	
	@Override
	public void onYearChanged(WheelView wheel) {
		int year = Integer.parseInt(yearAdapter.getItem(wheel.getCurrentItem()));
		selectedYear = year;
		WheelAdapter monthAdapter = monthAdapterCache.get(year);

		// Uncached year: the month wheel gets the empty placeholder and the months are requested.
		// A cached year is shown at its first item at once.
		if (monthAdapter == null) {
			monthWheel.setAdapter(emptyMonthAdapter);
			loadMonthAsync(year, -1, true);
		} else {
			monthWheel.setAdapter(monthAdapter);
			monthWheel.setCurrentItem(0);
		}
	}
	
	class CalendarHandler extends Handler {
		public static final int MSG_YEARS = 0;
		public static final int MSG_MONTH = 1;
		public static final int MSG_DAYS = 2;
		public static final int MSG_MONTH_SHOWN = 3;

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
			int year = msg.arg1;
			switch (msg.what) {
			case MSG_YEARS:
				// The calendar gets the year list even when it is empty; the wheel and the month
				// load are set up only when at least one year exists.
				calendarView.setYears(list);
				if (list.size() == 0) {
					return;
				}
				// The last listed year becomes the selected one and is shown as wheel item 0.
				int currYear = list.get(list.size() - 1);
				selectedYear = currYear;
				loadMonthAsync(currYear, -1, true);
				
				yearAdapter = new WheelAdapter(list, 4);
				yearWheel.setAdapter(yearAdapter);
				yearWheel.setCurrentItem(0);
				break;

			case MSG_MONTH_SHOWN:
				fillMonth(msg.arg2, year, list);
				WheelAdapter adapter = new WheelAdapter(list, 2);
				adapter.setOffset(1);
				monthAdapterCache.put(year, adapter);
				// The wheel is updated only if the user has not moved to another year since these
				// months were requested.
				if (year == selectedYear) {
					monthWheel.setAdapter(adapter);
					monthWheel.setCurrentItem(0);
				}
				break;

			case MSG_MONTH:
				// Fills the calendar and the cache like MSG_MONTH_SHOWN, but never touches the
				// wheel.
				fillMonth(msg.arg2, year, list);
				WheelAdapter cachedAdapter = new WheelAdapter(list, 2);
				cachedAdapter.setOffset(1);
				monthAdapterCache.put(year, cachedAdapter);
				break;
				
			case MSG_DAYS:
				// For day messages arg2 is the month index; a null or empty list shows the month
				// as empty instead of setting days.
				int monthIndex = msg.arg2;
				if (list == null || list.size() == 0) {
					calendarView.showEmptyMonth(year, monthIndex);
				} else {
					calendarView.setDays(year, monthIndex, list);
					calendarView.showMonth(year, monthIndex);
				}
				break;
			}
		}				
	}
	
}
