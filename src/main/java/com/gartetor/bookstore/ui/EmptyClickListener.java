/*
 * A click listener whose onClick does nothing. The activity reference is stored but never read.
 */
package com.gartetor.bookstore.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final OpdsSiteActivity activity;
    EmptyClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

    }
}
