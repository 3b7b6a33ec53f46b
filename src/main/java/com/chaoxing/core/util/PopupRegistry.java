package com.chaoxing.core.util;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps weak references to the dialogs and popup windows that are shown.
 */
public class PopupRegistry {

    private static final PopupRegistry INSTANCE = new PopupRegistry();

    private final Set<Object> popups = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static PopupRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Dialog dialog) {
        popups.add(dialog);
    }

    public synchronized void register(PopupWindow window) {
        popups.add(window);
    }
}
