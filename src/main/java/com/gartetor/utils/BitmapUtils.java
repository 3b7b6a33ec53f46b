package com.gartetor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.gartetor.util.ExceptionUtil;

public class BitmapUtils {

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return com.gartetor.util.BitmapUtils.saveBitmap(bitmap, path);
    }

    public static String getErrorMessage(Context context, Exception e) {
        return ExceptionUtil.getErrorMessage(context, e);
    }

    public static String getErrorText(Context context, Exception e) {
        return ExceptionUtil.getErrorMessage(context, e);
    }
}
