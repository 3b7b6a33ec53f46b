/*
 * Click handler for the sheet's cancel button. It closes the popup before calling onCancel, so the
 * callback runs with the sheet already dismissed, and it skips the callback when listener is null.
 */
package com.gartetor.common;

import android.view.View;
import android.widget.PopupWindow;

class PopupCancelClickListener implements View.OnClickListener {

    final ActionSheet sheet;
    final PopupWindow window;
    final ActionSheet.ActionSheetListener listener;

    PopupCancelClickListener(ActionSheet sheet, PopupWindow window, ActionSheet.ActionSheetListener listener) {
        this.sheet = sheet;
        this.window = window;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
