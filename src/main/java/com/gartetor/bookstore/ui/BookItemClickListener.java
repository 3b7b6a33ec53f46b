/*
 * Routes a tap to one of two callbacks, chosen by which constructor arguments were set.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.document.BookItem;
import com.gartetor.bookstore.document.SeriesBookInfo2;

/**
 * A tap on a store item: a recommended item goes to onBookClick, a book of a list to onBookMore,
 * a list's "more" to openSeries.
 */
class BookItemClickListener implements View.OnClickListener {
	final RecommendFragment.Callback recommendCallback;
	final BookListFragment.Callback listCallback;
	final BookItem item;
	final SeriesBookInfo2 series;

	BookItemClickListener(RecommendFragment.Callback recommendCallback, BookListFragment.Callback listCallback,
			BookItem item, SeriesBookInfo2 series) {
		this.recommendCallback = recommendCallback;
		this.listCallback = listCallback;
		this.item = item;
		this.series = series;
	}

	@Override
	public void onClick(View v) {
		// A non-null recommendCallback wins whatever item holds. Otherwise listCallback must be
		// set, and a null item sends series to openSeries.
		if (recommendCallback != null) {
			recommendCallback.onBookClick(item);
		} else if (item != null) {
			listCallback.onBookMore(item);
		} else {
			listCallback.openSeries(series);
		}
	}
}
