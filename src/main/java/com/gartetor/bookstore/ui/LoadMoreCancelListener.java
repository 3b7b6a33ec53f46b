/*
 * When the tag is a String and an entry is present, clears the entry's loading-more flag and asks
 * the catalog to load the entry's next link. In every case the dialog is dismissed afterwards.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;
import android.util.Log;

import com.chaoxing.core.widget.AlertDialogBuilder;

class LoadMoreCancelListener implements DialogInterface.OnClickListener {
    final OpdsSiteActivity activity; final Object tag; final OpdsSiteActivity.PageEntry entry; final AlertDialogBuilder dialog;
    LoadMoreCancelListener(OpdsSiteActivity activity, Object tag, OpdsSiteActivity.PageEntry entry, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.tag = tag;
        this.entry = entry;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any other tag, or a null entry, goes straight to dismissal.
        if (tag instanceof String && entry != null) {
            Log.e(activity.logTag, "loading more is set to false");
            entry.loadingMore = false;
            activity.catalog.loadNextPage(entry.nextLink);
        }
        dialog.dismiss();
    }
}
