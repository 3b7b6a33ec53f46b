/*
 * With more than one page on the stack, goes back one page. With one page or none, it finishes the
 * activity with a custom exit transition.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;

import com.gartetor.bookstore.R;
import com.gartetor.util.SimpleContextTask;

class OpdsSiteBackAction extends SimpleContextTask {
    final OpdsSiteActivity activity;
    OpdsSiteBackAction(OpdsSiteActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void perform() {
        if (activity.pageStack.size() > 1) {
            activity.navigateBack(false);
        } else {
            activity.finish();
            // overridePendingTransition is called right after finish, which is where the Android
            // API expects it for this exit to use these animations.
            activity.overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
        }
    }
}
