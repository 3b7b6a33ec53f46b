/*
 * A Handler bound to the looper of the thread that creates it. Message code 1 refreshes the
 * activity's adapter, and every other code is ignored.
 */
package com.gartetor.bookstore.ui;

import android.os.Handler;
import android.os.Message;

class OpdsSiteHandler extends Handler {
    final OpdsSiteActivity activity;
    OpdsSiteHandler(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
