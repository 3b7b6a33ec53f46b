/*
 * Handles a long press on a SlideViewListView: it opens the touched row and consumes the press
 * when long-click opening is on and a row was marked at touch-down, unless that row is a SlideView
 * with sliding turned off.
 */
package com.gartetor.widget;

import android.view.View;
import android.widget.AdapterView;

class SlideViewLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final SlideViewListView listView;

	SlideViewLongClickListener(SlideViewListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (listView.currentItem != null && listView.currentItem instanceof SlideView && !((SlideView)listView.currentItem).getSlide()) {
			return false;
		}
		if (listView.openLongClickMod && listView.hasItem) { // 长按打开侧拉
			listView.openItem();
			listView.hasItem = false;
			return true;
		}
		return false;
	}
}
