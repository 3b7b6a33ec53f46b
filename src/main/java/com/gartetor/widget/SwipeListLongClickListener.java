/*
 * Opens the pressed row of SwipeListView2 on a long press, reading and clearing the list's
 * currentItem, hasItem and openLongClickMod state.
 */
package com.gartetor.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Holds the list whose fields it reads; both sit in the same package, so the fields need no
 * accessors.
 */
class SwipeListLongClickListener implements AdapterView.OnItemLongClickListener {
	final SwipeListView2 listView;

	SwipeListLongClickListener(SwipeListView2 listView) {
		this.listView = listView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, 
			int position, long id) {
		// Returning false leaves the long press to the list when the row cannot slide.
		if (listView.currentItem != null && listView.currentItem instanceof ViewSwipeListItem && !((ViewSwipeListItem)listView.currentItem).canSlide()) {
			return false;
		}
		// Clearing hasItem keeps the rest of this press from starting a drag.
		if (listView.openLongClickMod && listView.hasItem) { // 长按打开侧拉
			listView.openItem();
			listView.hasItem = false;
			return true;
		}
		return false;
	}
}
