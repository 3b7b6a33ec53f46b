/*
 * Every constructor funnels into the three-argument one, so the long-press listener is installed
 * however the list is built.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gartetor.core.R;

/**
 * SlideListView for SlideView rows: the content layer is item_view, and a row whose slide flag is
 * off is not dragged.
 */
public class SlideViewListView extends SlideListView {

	public SlideViewListView(Context context) {
		this(context, null);
	}

	public SlideViewListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideViewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The listener receives this list, and it replaces any long-click listener that the
		// superclass set.
		setOnItemLongClickListener(new SlideViewLongClickListener(this));
	}

	@Override
	int contentId() {
		return R.id.item_view;
	}
}
