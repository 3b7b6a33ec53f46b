/*
 * Sets the activity's pendingExit flag and then navigates back one step. The flag is set before
 * navigateBack runs.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final OpdsSiteActivity activity;

    RetryClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingExit = true;
        activity.navigateBack(false);
    }
}
