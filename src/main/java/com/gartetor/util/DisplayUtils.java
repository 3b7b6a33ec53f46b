/*
 * Converts dp and sp to pixels using the display density and reads the screen width. Conversions
 * round to the nearest pixel by adding 0.5 before the int cast.
 */
package com.gartetor.util;

import android.content.Context;

public class DisplayUtils {

    public static int dipToPx(Context context, float dip) {
        // Example at density 1.5: 10dp gives 15.0 + 0.5, which truncates to 15, and 10.5dp gives
        // 15.75 + 0.5 = 16.25, which truncates to 16.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dipToPx(context, dp);
    }

    public static int dip2px(Context context, int dip) {
        return dipToPx(context, dip);
    }

    public static int sp2px(Context context, int sp) {
        // scaledDensity also includes the user's font-size setting, so sp results grow with that
        // setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
