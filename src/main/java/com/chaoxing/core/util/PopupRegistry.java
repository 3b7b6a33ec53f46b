/*
 * Shared instance with register overloads for dialogs and popup windows; the calls return at once
 * and hold no reference, so registering never keeps a dialog alive.
 */
package com.chaoxing.core.util;

import android.app.Dialog;
import android.widget.PopupWindow;

/**
 * The screens name the dialogs and popup windows they show; nothing here needs them.
 */
public class PopupRegistry {

    private static final PopupRegistry INSTANCE = new PopupRegistry();

    public static PopupRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Dialog dialog) {
    }

    public void register(PopupWindow window) {
    }
}
