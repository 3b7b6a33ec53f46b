package com.gartetor.utils;

import android.content.Context;

public class NetworkNotifier {

    public static void showToast(Context context, int resId) {
        com.gartetor.util.NetworkNotifier.showMessage(context, resId);
    }
}
