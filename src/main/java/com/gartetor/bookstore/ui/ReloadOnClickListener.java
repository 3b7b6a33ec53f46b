/*
 * Reloads the activity for any button, since the which argument is ignored.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;

class ReloadOnClickListener implements DialogInterface.OnClickListener {
    final OpdsSiteActivity activity;
    ReloadOnClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reload();
    }
}
