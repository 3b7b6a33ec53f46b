/*
 * Task listener for the category activity's load: it shows the activity's wait view before the
 * task runs and hides it afterwards, then either reports a network error for a null result or
 * appends the result to the activity's list.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.document.RssCataInfo;
import com.gartetor.task.SimpleTaskListener;
import com.gartetor.util.NetworkNotifier;

import java.util.List;

class CategoryLoadCallback extends SimpleTaskListener {

	final BookStoreCategoryActivity activity;

	CategoryLoadCallback(BookStoreCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		activity.contentWait.setVisibility(View.VISIBLE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onPostExecute(Object result) {
		activity.contentWait.setVisibility(View.GONE);
		if (result == null) {
			NetworkNotifier.showNetworkError(activity);
			return;
		}
		// The result is cast unchecked to a list of RssCataInfo and appended, so entries already
		// in cataList stay ahead of the new ones before the adapter is refreshed.
		activity.cataList.addAll((List<RssCataInfo>) result);
		activity.adapter.notifyDataSetChanged();
	}
}
