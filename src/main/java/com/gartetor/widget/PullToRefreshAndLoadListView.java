/*
 * Passes each of ListView's three constructors straight through, so it can be inflated from layout
 * XML with or without a style and behaves as a plain ListView.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list SwipeListView2 builds on. */
public class PullToRefreshAndLoadListView extends ListView {

	public PullToRefreshAndLoadListView(Context context) {
		super(context);
	}

	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
