/*
 * Drives ActionSheet inside a Robolectric activity and checks what the popup shows and what its
 * listener hears. Each test calls show, which builds a fresh activity and returns the newest popup
 * that the shadow application recorded. The item helper then reaches into that popup's options
 * panel. Both tests log listener calls into one shared list, so the final assertions check the
 * whole sequence of calls, not just the last one.
 */
package com.gartetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gartetor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 6: the action sheet lists the names, reports the chosen one and cancels. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

	/**
	 * Records listener calls in order: "cancel" for each cancel, or the chosen item's name.
	 */
	private final List<String> heard = new ArrayList<>();

	private final ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
		@Override
		public void onCancel() {
			heard.add("cancel");
		}

		@Override
		public void onItemSelected(String itemName) {
			heard.add(itemName);
		}
	};

	/**
	 * Shows a sheet with the fixed names Share and Delete. Only the cancel label varies, and an
	 * empty label is expected to hide the cancel panel.
	 */
	private PopupWindow show(String cancel) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ActionSheet().show(activity, activity.getWindow().getDecorView(),
				Arrays.asList("Share", "Delete"), cancel, listener);
		// The popup is read back from the shadow application, so this must run after show has
		// opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Each row of the options panel is a container whose first child is the button, so index 1
	 * gives the Delete button.
	 */
	private static Button item(PopupWindow window, int i) {
		ViewGroup panel = window.getContentView().findViewById(R.id.options_panel);
		return (Button) ((ViewGroup) panel.getChildAt(i)).getChildAt(0);
	}

	@Test
	public void showsTheNamesAndReportsTheChosenOne() {
		PopupWindow window = show("Cancel");
		ViewGroup panel = window.getContentView().findViewById(R.id.options_panel);
		assertEquals(2, panel.getChildCount());
		assertEquals("Share", item(window, 0).getText().toString());
		item(window, 1).performClick();
		assertFalse(window.isShowing());
		// Picking an item reports only its name; onCancel is not called.
		assertEquals(Arrays.asList("Delete"), heard);
	}

	@Test
	public void cancelButtonAndBackgroundCancel() {
		PopupWindow window = show("Cancel");
		Button cancel = window.getContentView().findViewById(R.id.btn_cancel);
		assertEquals("Cancel", cancel.getText().toString());
		cancel.performClick();
		assertFalse(window.isShowing());

		window = show("");
		assertEquals(View.GONE, window.getContentView().findViewById(R.id.cancel_panel).getVisibility());
		// With no cancel button, a click on the background container is what cancels.
		window.getContentView().findViewById(R.id.viewContainer).performClick();
		assertFalse(window.isShowing());
		// One cancel came from the button and one from the background.
		assertEquals(Arrays.asList("cancel", "cancel"), heard);
	}
}
