/*
 * Marks the activity's content as initializing when the animation starts. When it ends, it hides
 * the given view and shows the activity's content view.
 */
package com.gartetor.bookstore.ui;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.utils.AnimationListenerAdapter;

class AnimationEndShowListener extends AnimationListenerAdapter {
    final OpdsSiteActivity activity;
    final View view;
    AnimationEndShowListener(OpdsSiteActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.contentInitializing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.hideView(view);
        // contentView may be null, and then only the hide happens. This listener never sets
        // contentInitializing back to false.
        if (activity.contentView != null) {
            activity.contentView.setVisibility(View.VISIBLE);
        }
    }
}
