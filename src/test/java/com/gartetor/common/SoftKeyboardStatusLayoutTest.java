/*
 * Sets a SoftKeyboardStatusLayout as an activity's content, then measures it at chosen heights and
 * records each status it reports. Exact height specs set the layout's height directly, so the test
 * controls how much of the screen height appears lost.
 */
package com.gartetor.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 5: the layout reports the keyboard open once more than 256 px of the screen are lost. */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardStatusLayoutTest {

	@Test
	public void reportsOpeningAndClosingAsItsHeightChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SoftKeyboardStatusLayout layout = new SoftKeyboardStatusLayout(activity);
		final List<Boolean> states = new ArrayList<>();
		layout.setOnStatusChangedListener(new SoftKeyboardStatusLayout.OnStatusChangedListener() {
			@Override
			public void onStatusChanged(boolean open) {
				states.add(open);
			}
		});
		activity.setContentView(layout);
		int screen = activity.getResources().getDisplayMetrics().heightPixels;
		int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
		// Setting the content view may already cause a measure and a report, so the list is
		// cleared before the checked steps.
		states.clear();
		// Losing 100 px stays within 256, so this reports closed. The expected list shows a report
		// even on this first measure.
		layout.measure(width, View.MeasureSpec.makeMeasureSpec(screen - 100, View.MeasureSpec.EXACTLY));
		// Losing 400 px is over 256, so this reports open.
		layout.measure(width, View.MeasureSpec.makeMeasureSpec(screen - 400, View.MeasureSpec.EXACTLY));
		// Full height loses nothing, so this reports closed again.
		layout.measure(width, View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY));
		assertEquals("[false, true, false]", states.toString());
	}
}
