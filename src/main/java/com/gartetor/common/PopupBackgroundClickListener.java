/*
 * Click handler for the sheet's background container. It dismisses the popup first, then reports
 * the tap as a cancel if a listener was supplied.
 */
package com.gartetor.common;

import android.view.View;
import android.widget.PopupWindow;

class PopupBackgroundClickListener implements View.OnClickListener {

    final ActionSheet sheet;
    final PopupWindow window;
    final ActionSheet.ActionSheetListener listener;

    PopupBackgroundClickListener(ActionSheet sheet, PopupWindow window, ActionSheet.ActionSheetListener listener) {
        this.sheet = sheet;
        this.window = window;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
