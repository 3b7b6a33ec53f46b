/*
 * Handles a tap on a row's delete icon by passing that row's library to the adapter's delete
 * listener, which is read at click time, not at construction.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

class LibraryDeleteClickListener implements View.OnClickListener {
    LibraryDeleteClickListener(OpdsLibraryAdapter adapter, OpdsLibraryInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.removeLibrary(info);
    }

    final OpdsLibraryAdapter adapter;
    final OpdsLibraryInfo info;


}
