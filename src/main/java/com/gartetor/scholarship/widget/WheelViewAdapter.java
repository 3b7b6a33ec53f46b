/*
 * Supplies a WheelView with its item count and each item's text, by index from 0.
 */
package com.gartetor.scholarship.widget;

public interface WheelViewAdapter {

	int getItemsCount();

	String getItem(int index);
}
