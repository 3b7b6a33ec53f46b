/*
 * SwipeListLongClickListener declines the long press for any row whose canSlide returns false.
 */
package com.gartetor.widget;

/** A list row that may refuse to be dragged open. */
public interface ViewSwipeListItem {

	boolean canSlide();
}
