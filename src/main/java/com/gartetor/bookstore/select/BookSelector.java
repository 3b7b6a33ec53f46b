/*
 * Forwards selections to the single listener given at construction.
 */
package com.gartetor.bookstore.select;

/**
 * Passes the books chosen (by their acquisition URLs), or "all", to its listener.
 */
public class BookSelector {

	public interface OnSelectListener {
		void onSelect(String[] urls, boolean all);
	}

	private final OnSelectListener listener;

	public BookSelector(OnSelectListener listener) {
		this.listener = listener;
	}

	public void select(String[] urls) {
		listener.onSelect(urls, false);
	}

	public void setSelectAll(boolean selectAll) {
		// Only true reaches the listener, as an empty array with all set; false does nothing.
		if (selectAll) {
			listener.onSelect(new String[0], true);
		}
	}
}
