package com.gartetor.utils;

import android.content.Context;

public class ShareUtil {

    public static void shareUrl(Context context, String query) {
        com.gartetor.util.ShareUtil.recordAddToShelf(context, query);
    }
}
