/*
 * Forwards a single-item selection of the stored URL, or a select-all request, to a BookSelector.
 */
package com.gartetor.bookstore.ui;

import com.gartetor.bookstore.select.BookSelector;

class BookSelectCallback implements SelectCallback {
    final OpdsSiteActivity activity;
    final BookSelector selector; final String url;
    BookSelectCallback(OpdsSiteActivity activity, BookSelector selector, String url) {
        this.activity = activity;
        this.selector = selector;
        this.url = url;
    }
    @Override
    public void onSelected() {
        // The URL is wrapped in a one-element array, so this selects exactly one item.
        selector.select(new String[]{url});
    }

    @Override
    public void onSelectAll() {
        selector.setSelectAll(true);
    }
}
