/*
 * Passes an entry's download request straight to the activity's startDownload.
 */
package com.gartetor.bookstore.ui;

import com.gartetor.bookstore.util.OpdsEntry;

class OpdsItemCallback implements OpdsBookOperations.ItemCallback {
    final OpdsSiteActivity activity;
    OpdsItemCallback(OpdsSiteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDownload(OpdsEntry entry) {
        activity.startDownload(entry);
    }
}
