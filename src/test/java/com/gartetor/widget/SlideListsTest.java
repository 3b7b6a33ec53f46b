/*
 * Exercises three swipeable list views and a speech bubble under Robolectric, using synthetic
 * touch events. host puts a two-row adapter on a list and lays it out, touch dispatches one
 * MotionEvent to the list, and settle lets scroll animations finish. drag combines these into one
 * gesture: it measures how far a row's moving layer scrolled, then taps to close it and asserts it
 * returned to 0. A positive scrollX means the layer moved left, so a leftward drag of -150 that
 * reveals options reads as a positive number.
 */
package com.gartetor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartetor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** Job 4: dragging a row reveals its options, a long press opens it, the modes limit the drag; job 5: the speech bubble. */
@RunWith(RobolectricTestRunner.class)
public class SlideListsTest {

	/**
	 * One plain Activity per test instance holds whichever list the test builds.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private ListView host(ListView list, final boolean slideViews) {
		// SlideView rows use slide_view_item; the other lists use slide_list_item, with the text
		// in tvTitle.
		list.setAdapter(new ArrayAdapter<String>(activity, slideViews ? R.layout.slide_view_item : R.layout.slide_list_item,
				slideViews ? R.id.item_view : R.id.tvTitle, Arrays.asList("first", "second")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				// Only the first SlideView row can slide, and the second is the one the tests
				// expect to stay shut; updateOptionsLayout runs after setSlide so the layout
				// follows the new setting.
				if (slideViews) {
					((SlideView) row).setSlide(position == 0);
					((SlideView) row).updateOptionsLayout();
				}
				return row;
			}
		});
		activity.setContentView(list);
		// Idling the looper runs the pending layout pass, so getChildAt returns rows.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static void touch(View list, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and the final 0 is the meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void settle(ListView list) {
		// One second of looper time outlasts the scroll animations, and computeScroll is then
		// called directly so the list can apply where its scroll ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.computeScroll();
	}

	/** Drags row `row` by dx, returns how far its moving layer went, then taps to close it again. */
	private static int drag(ListView list, int row, int dx, View layer) {
		// Touches land 10 px into the row at x 160, so a move of dx stays on that one row.
		int y = list.getChildAt(row).getTop() + 10;
		touch(list, MotionEvent.ACTION_DOWN, 160, y);
		touch(list, MotionEvent.ACTION_MOVE, 160 + dx, y);
		// Read before ACTION_UP, so this is the offset during the drag, not after the row settles
		// open or shut.
		int scrolled = layer.getScrollX();
		touch(list, MotionEvent.ACTION_UP, 160 + dx, y);
		settle(list);
		// A tap on the same spot closes an open row, and the assertion below proves that no drag
		// left a row open.
		touch(list, MotionEvent.ACTION_DOWN, 160, y);
		touch(list, MotionEvent.ACTION_UP, 160, y);
		settle(list);
		assertEquals(0, layer.getScrollX());
		return scrolled;
	}

	@Test
	public void slideListDragRevealsOptionsWithinItsMode() {
		SlideListView list = (SlideListView) host(new SlideListView(activity), false);
		View row = list.getChildAt(0);
		// The default mode gives no leftward reveal, and neither does MODE_LEFT.
		assertEquals(0, drag(list, 0, -150, row));
		list.setMode(SlideListView.MODE_LEFT);
		assertEquals(0, drag(list, 0, -150, row));
		list.setMode(SlideListView.MODE_RIGHT);
		// In MODE_RIGHT a 150 px pull stops at 80, and a rightward pull moves nothing.
		assertEquals(80, drag(list, 0, -150, row));
		assertEquals(0, drag(list, 0, 150, row));
		list.setMode(SlideListView.MODE_BOTH);
		// Below that limit the row follows the finger exactly: a 40 px pull gives 40.
		assertEquals(40, drag(list, 0, -40, row));
		list.setMode(SlideListView.MODE_RIGHT);
		// Position 5 lies past the two rows, and openItem there must not throw.
		list.setSlidePosition(5);
		list.openItem();
	}

	private static void longPressOpens(ListView list, View layer) {
		touch(list, MotionEvent.ACTION_DOWN, 160, list.getChildAt(0).getTop() + 10);
		// Holding the touch for a second, with no move or up, counts as a long press, which in
		// long-click mode opens the row to 80.
		settle(list);
		assertEquals(80, layer.getScrollX());
	}

	@Test
	public void swipeListMovesOnlyTheContentLayerAndOpensOnLongPress() {
		SwipeListView2 list = (SwipeListView2) host(new SwipeListView2(activity), false);
		list.setMode(SwipeListView2.MODE_RIGHT);
		View content = list.getChildAt(0).findViewById(R.id.itemContainer);
		// Only itemContainer scrolls; the row view itself stays at 0.
		assertEquals(80, drag(list, 0, -150, content));
		assertEquals(0, list.getChildAt(0).getScrollX());
		list.setSlidePosition(0);
		// openItem on position 0 opens the row, once settled, to the same 80 a drag reaches.
		list.openItem();
		settle(list);
		assertEquals(80, content.getScrollX());
		assertEquals(0, list.getChildAt(0).getScrollX());
		list.closeItem();
		settle(list);
		// Position 5 again lies past the rows; long-click mode then lets a held touch open row 0.
		list.setSlidePosition(5);
		list.openItem();
		list.setOpenLongClickMod(true);
		longPressOpens(list, content);
	}

	@Test
	public void slideViewRowsRevealTheirOptionsUnlessSlideIsOff() {
		SlideViewListView list = (SlideViewListView) host(new SlideViewListView(activity), true);
		list.setMode(SlideViewListView.MODE_RIGHT);
		View first = list.getChildAt(0);
		View options = first.findViewById(R.id.options);
		assertEquals(-options.getMeasuredWidth(), ((ViewGroup.MarginLayoutParams) first.findViewById(R.id.item_view).getLayoutParams()).rightMargin);
		assertEquals(80, drag(list, 0, -150, first));
		// Row 1 has sliding turned off, so a drag moves nothing, its options are GONE, and its
		// item keeps a zero margin, unlike row 0.
		assertEquals(0, drag(list, 1, -150, list.getChildAt(1)));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.options).getVisibility());
		assertEquals(0, ((ViewGroup.MarginLayoutParams) list.getChildAt(1).findViewById(R.id.item_view).getLayoutParams()).rightMargin);
		list.setOpenLongClickMod(true);
		longPressOpens(list, first);
	}

	@Test
	public void speechBubbleShrinksAndTellsItsListener() throws Exception {
		SpeechBubbleView bubble = new SpeechBubbleView(activity);
		final boolean[] finished = new boolean[1];
		bubble.startAnimation(new SpeechBubbleView.OnFinishListener() {
			@Override
			public void onFinish() {
				finished[0] = true;
			}
		});
		// This loop runs on real time, not looper time: it sleeps 10 ms and idles the main looper
		// until onFinish runs, failing after five seconds.
		for (long end = System.currentTimeMillis() + 5000; !finished[0]; Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(40.25f, bubble.radius, 0.01f);
	}
}
