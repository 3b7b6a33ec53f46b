/*
 * When a cover image finishes loading, saves the bitmap under the stored URL and refreshes the
 * page entry's book list.
 */
package com.gartetor.bookstore.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.image.loader.EmptyLoadingListener;
import com.gartetor.util.BitmapUtils;

class CoverImageLoadListener extends EmptyLoadingListener {
    final OpdsSiteActivity activity; final String url; final OpdsSiteActivity.PageEntry entry;
    CoverImageLoadListener(OpdsSiteActivity activity, String url, OpdsSiteActivity.PageEntry entry) {
        this.activity = activity;
        this.url = url;
        this.entry = entry;
    }


    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is not saved, but the list is still refreshed.
        if (loadedImage != null) {
            BitmapUtils.saveBitmap(loadedImage, url);
        }
        entry.bookList.notifyDataSetChanged();
    }
}
