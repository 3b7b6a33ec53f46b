/*
 * Maps an exception to one of four string resources by its type. The checks run from most to least
 * specific, because both timeout types are also IOExceptions and would otherwise get the
 * network-error text.
 */
package com.gartetor.util;

import android.content.Context;

import com.gartetor.core.R;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Turns an exception into a text for the user.
 */
public class ExceptionUtil {

    public static String getErrorMessage(Context context, Exception e) {
        int resId;
        // Both Gson's and org.json's parse failures map to the data-format text.
        if (e instanceof JsonSyntaxException || e instanceof JSONException) {
            resId = R.string.exception_data_format_error;
        } else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            resId = R.string.exception_timeout;
        } else if (e instanceof IOException) {
            resId = R.string.exception_network_error;
        } else {
            // Any other type lands here, and so does a null e, since instanceof is false for null.
            resId = R.string.exception_unknown;
        }
        return context.getString(resId);
    }

    /**
     * Same result as getErrorMessage.
     */
    public static String getMessage(Context context, Exception e) {
        return getErrorMessage(context, e);
    }
}
