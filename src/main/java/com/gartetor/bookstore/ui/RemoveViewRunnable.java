/*
 * When run, removes the given view from the activity's container. This lets the removal be posted
 * for a later time.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

class RemoveViewRunnable implements Runnable {
    final OpdsSiteActivity activity;
    final View view;
    RemoveViewRunnable(OpdsSiteActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    @Override
    public void run() {
        activity.container.removeView(view);
    }
}
