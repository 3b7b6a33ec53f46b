/*
 * No method reads its arguments, so calling any of them with nulls or at any lifecycle point has
 * no effect. The activity aliases forward to onPause and onResume. saveShareInfo and report
 * forward to recordRead, so they all end as the same no-op.
 */
package com.gartetor.util;

import android.app.Activity;
import android.content.Context;

/**
 * Usage event records. Nothing is recorded: every event is a no-op.
 */
public class ShareUtil {

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
        onPause(activity);
    }

    public static void onActivityResume(Activity activity) {
        onResume(activity);
    }

    public static void recordAddToShelf(Context context, String query) {
    }

    public static void recordDownload(Context context) {
    }

    public static void recordOpenBook(Context context, String query) {
    }

    public static void recordRead(Context context, String query) {
    }

    public static void saveShareInfo(Context context, String query) {
        recordRead(context, query);
    }

    public static void report(Context context, String query) {
        recordRead(context, query);
    }

    /**
     * The bind, unbind and session-reset methods keep no state and change nothing.
     */
    public static void onSinaBind(Context context) {
    }

    public static void onTencentBind(Context context) {
    }

    public static void onSinaUnbind(Context context) {
    }

    public static void onTencentUnbind(Context context) {
    }

    public static void onRenrenUnbind(Context context) {
    }

    public static void resetSinaSession(Context context) {
    }

    public static void resetTencentSession(Context context) {
    }
}
