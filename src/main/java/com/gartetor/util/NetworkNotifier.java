/*
 * Every named entry point ends in show, which queues one short toast on the main thread. The
 * network-error forms both use the same string resource as ExceptionUtil's network-error text.
 */
package com.gartetor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gartetor.core.R;

/**
 * Shows short toasts. Callable from any thread: the toast is posted to the main looper.
 */
public class NetworkNotifier {

    /**
     * Bound to the main looper whatever thread first loads the class, so posts from any thread run
     * on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String message) {
        // post returns at once, so the caller never waits. Toasts are queued in the order the
        // calls were made.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The context is held by the queued runnable until it runs.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showShortToast(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, int resId) {
        // The resource is resolved right away on the calling thread, and only the text is posted.
        show(context, context.getString(resId));
    }

    public static void showNetworkError(Context context) {
        showMessage(context, R.string.exception_network_error);
    }

    public static void notifyNoNetwork(Context context) {
        // Shows exactly the same message as showNetworkError.
        showMessage(context, R.string.exception_network_error);
    }
}
