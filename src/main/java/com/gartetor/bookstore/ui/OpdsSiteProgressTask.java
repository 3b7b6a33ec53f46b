/*
 * Loads more rows into a page. Progress results go to applyProgress. On completion it refreshes
 * the list, stores the catalog's next link if there is one, and hides the progress view.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.task.SimpleTaskListener;
import com.gartetor.util.LogUtils;

class OpdsSiteProgressTask extends SimpleTaskListener {
    final OpdsSiteActivity activity;
    final OpdsSiteActivity.PageEntry entry;
    OpdsSiteProgressTask(OpdsSiteActivity activity, OpdsSiteActivity.PageEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onUpdateProgress(Object result) {
        activity.applyProgress(entry, result);
    }

    @Override
    public void onPostExecute(Object result) {
        entry.bookList.notifyDataSetChanged();
        // This stores the next link without checking its href, unlike OpdsSiteInitTask. When there
        // is no next link, loadingMore is left as it was.
        if (activity.catalog.nextLink() != null) {
            LogUtils.debug(activity.logTag, "has more data : " + activity.catalog.nextLink().getLinkhref());
            entry.nextLink = activity.catalog.nextLink();
            entry.loadingMore = false;
        }
        entry.progressView.setVisibility(View.GONE);
    }
}
