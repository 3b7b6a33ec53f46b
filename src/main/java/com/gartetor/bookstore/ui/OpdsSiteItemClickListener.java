/*
 * Handles taps on the current page's list. Taps are ignored while the activity is busy or its
 * content is initializing. Otherwise, for a position inside the book list, it takes the entries at
 * that position and binds them to a new OpdsBookActionListener.
 */
package com.gartetor.bookstore.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.bookstore.util.OpdsEntry;
import com.gartetor.util.LogUtils;

import java.util.Map;

class OpdsSiteItemClickListener implements AdapterView.OnItemClickListener {
    final OpdsSiteActivity activity;
    OpdsSiteItemClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!activity.isBusy()) {
            if (activity.contentInitializing) {
                LogUtils.debug(activity.logTag, "is init content " + activity.contentInitializing);
            } else if (position < activity.currentPage().bookList.getCount()) {
                LogUtils.debug(activity.logTag, "onItemClick ++");
                Map<String, OpdsEntry> entries = activity.currentPage().bookList.entriesAt(position);
                activity.currentPage().bookList.bindEntries(new OpdsBookActionListener(this), entries);
            }
        }
    }
}
