/*
 * Fills a page's book list from the catalog. Before running, it clears the list when no URL is
 * given and hides footer dividers. Progress results go to applyProgress. On completion it
 * refreshes the list, warns when it is empty, and stores the next-page link. When the catalog's
 * current path equals its path, it copies the summary and search URL into the library info and
 * saves that info.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.task.SimpleTaskListener;
import com.gartetor.util.LogUtils;
import com.gartetor.util.NetworkNotifier;

class OpdsSiteInitTask extends SimpleTaskListener {
    final OpdsSiteActivity activity;
    final String url;
    final OpdsSiteActivity.PageEntry entry;
    final OpdsLibraryInfo info;
    OpdsSiteInitTask(OpdsSiteActivity activity, String url, OpdsSiteActivity.PageEntry entry, OpdsLibraryInfo info) {
        this.activity = activity;
        this.url = url;
        this.entry = entry;
        this.info = info;
    }
    @Override
    public void onPreExecute() {
        // Only a null URL clears the existing rows.
        if (url == null) {
            entry.bookList.clear();
        }
        entry.listView.setFooterDividersEnabled(false);
    }

    @Override
    public void onUpdateProgress(Object result) {
        activity.applyProgress(entry, result);
    }

    @Override
    public void onPostExecute(Object result) {
        entry.listView.setFooterDividersEnabled(true);
        entry.bookList.notifyDataSetChanged();
        // An empty list gets a message, but the refresh above still runs.
        if (entry.bookList.getCount() <= 0) {
            NetworkNotifier.showMessage(activity.context, R.string.opds_no_book);
        }
        // loadingMore is cleared whenever a next link exists. The link itself is stored only when
        // its href is non-null.
        if (activity.catalog.nextLink() != null) {
            if (activity.catalog.nextLink().getLinkhref() != null) {
                entry.nextLink = activity.catalog.nextLink();
            }
            entry.loadingMore = false;
        }
        LogUtils.debug(activity.logTag, "init path:" + activity.catalog.currentPath() + "\npath:" + activity.catalog.path());
        if (activity.catalog.currentPath().equals(activity.catalog.path())) {
            if (activity.catalog.summary() != null && !activity.catalog.summary().equals("")) {
                LogUtils.debug(activity.logTag, "update summary :" + activity.catalog.summary() + "\nfor path:" + activity.catalog.path());
                // Newlines and tabs are removed, so "A\n\tB" becomes "AB". A null or empty summary
                // leaves the stored one unchanged.
                info.setSummary(activity.catalog.summary().
                        replaceAll("\n|\t", ""));
            }
            if (activity.catalog.searchUrl() != null) {
                LogUtils.debug(activity.logTag, "update search url :" + activity.catalog.searchUrl() + "\nfor path:" + activity.catalog.path());
                info.setSearchUrl(activity.catalog.searchUrl());
            }
            // The info is saved whenever the paths match, even if neither field was set.
            activity.libraryStore.save(info);
        }
        // footerView may be null, and then nothing is hidden.
        if (entry.footerView != null) {
            entry.footerView.setVisibility(View.GONE);
        }
    }
}
