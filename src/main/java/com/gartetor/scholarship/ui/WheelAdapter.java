/*
 * Serves a list of integers to a wheel widget in reverse order, with offset added to each label.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.scholarship.widget.WheelViewAdapter;

import java.util.List;

/**
 * The numbers of a list, last first, each shown plus the offset.
 */
public class WheelAdapter implements WheelViewAdapter {

	private final List<Integer> items;
	private int offset;

	public WheelAdapter(List<Integer> items, int maxLength) {
		this.items = items;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		// Index 0 maps to the last item. With items [7, 9] and offset 1, index 0 gives "10".
		// Out-of-range indexes give null.
		return String.valueOf(items.get(items.size() - 1 - index) + offset);
	}
}
