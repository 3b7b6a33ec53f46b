/*
 * Path callback tied to the detail fragment; its onResponse override does nothing, so responses
 * delivered to it have no effect.
 */
package com.gartetor.scholarship.ui;

import com.chaoxing.pathserver.PathCallback;
import com.chaoxing.pathserver.PathResponse;

class PathResponseCallback extends PathCallback {
	
	final BookDetailActivity.BookDetailFragment detailFragment;
	
	PathResponseCallback(BookDetailActivity.BookDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}

	@Override
	protected void onResponse(String res, PathResponse pathResponse) {
	}
	
}
