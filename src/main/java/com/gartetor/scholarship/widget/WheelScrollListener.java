/*
 * Callbacks a WheelView sends when a drag starts and when a finished drag has moved the current
 * item.
 */
package com.gartetor.scholarship.widget;

public interface WheelScrollListener {

	void onWheelScrollStarted(WheelView wheel);

	/** The wheel was scrolled to another item. */
	void onYearChanged(WheelView wheel);
}
