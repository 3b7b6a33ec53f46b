/*
 * Thin wrapper around findViewById; the result is null when no view has that id.
 */
package com.chaoxing.core.util;

import android.view.View;

public class ViewUtils {

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
