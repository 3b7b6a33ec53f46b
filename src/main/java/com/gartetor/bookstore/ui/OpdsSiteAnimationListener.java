/*
 * Keeps the activity's contentInitializing flag true for the length of the animation. At the end
 * it notifies the activity's animation callback, if one is set.
 */
package com.gartetor.bookstore.ui;

import android.view.animation.Animation;

import com.gartetor.utils.AnimationListenerAdapter;

class OpdsSiteAnimationListener extends AnimationListenerAdapter {
    final OpdsSiteActivity activity;
    OpdsSiteAnimationListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        activity.contentInitializing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is cleared before the callback runs. Item clicks are ignored while the flag is
        // true.
        activity.contentInitializing = false;
        if (activity.animationCallback != null) {
            activity.animationCallback.onDone();
        }
    }
}
