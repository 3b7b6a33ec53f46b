/*
 * A click listener that calls showLoading on the given book detail fragment whenever its view is
 * tapped.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

class ReloadClickListener implements View.OnClickListener {

	final BookDetailFragment detail;

	ReloadClickListener(BookDetailFragment detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.showLoading();
	}
}
