/*
 * Shows a message by passing it straight to NetworkNotifier.show.
 */
package com.chaoxing.core.util;

import android.content.Context;

import com.gartetor.util.NetworkNotifier;

public class ToastUtil {

    public static void show(Context context, String message) {
        NetworkNotifier.show(context, message);
    }
}
