/*
 * Click handler bound to one option button. It dismisses the popup, then passes its captured label
 * to onItemSelected, skipping the call when no listener was given.
 */
package com.gartetor.common;

import android.view.View;
import android.widget.PopupWindow;

class PopupItemClickListener implements View.OnClickListener {

    final ActionSheet sheet;
    final PopupWindow window;
    final ActionSheet.ActionSheetListener listener;
    /**
     * The label shown on this button, returned unchanged to the listener.
     */
    final String text;

    PopupItemClickListener(ActionSheet sheet, PopupWindow window, ActionSheet.ActionSheetListener listener, String text) {
        this.sheet = sheet;
        this.window = window;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        if (listener != null) {
            listener.onItemSelected(text);
        }
    }
}
