/*
 * Closes an activity with a custom transition.
 */
package com.gartetor.util;

import android.app.Activity;

import com.gartetor.core.R;

public class ActivityUtils {

    /** Finishes the activity with the slide-out-right exit animation. */
    public static void close(Activity activity) {
        activity.finish();
        // This has to follow finish directly so these animations replace the default ones.
        // scale_in_left applies to the activity that comes back into view.
        activity.overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }
}
