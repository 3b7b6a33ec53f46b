/*
 * Builds and shows a centered popup menu with one button per label in itemNames and an optional
 * cancel button. Every button, and the layout's background container, gets a click listener that
 * holds the same PopupWindow and ActionSheetListener. Whichever is tapped first dismisses the
 * window, then reports the chosen label or a cancel. The window is handed to PopupRegistry only
 * after it is shown.
 */
package com.gartetor.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.chaoxing.core.util.PopupRegistry;
import com.gartetor.core.R;
import com.gartetor.util.DisplayUtils;
import com.gartetor.util.StringUtils;

import java.util.List;

public class ActionSheet {

    /**
     * itemNames must be non-null, and an empty list gives a sheet with no option rows. Duplicate
     * labels each get a button and report the same string, so the listener cannot tell them apart.
     * A null listener is accepted, and clicks then only dismiss.
     */
    public void show(Context context, View parent, List<String> itemNames, String cancel, ActionSheetListener listener) {
        PopupWindow window = new PopupWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pw_alert, null);

        LinearLayout optionsPanel = (LinearLayout) view.findViewById(R.id.options_panel);
        for (int i = 0; i < itemNames.size(); i++) {
            // Each button sits in its own LinearLayout so that a 16dp top margin can be set
            // through LinearLayout.LayoutParams. This spaces every row, including the first, from
            // the one above it.
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.dpToPx(context, 16);
            layout.setLayoutParams(params);

            String name = itemNames.get(i);
            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = DisplayUtils.dpToPx(context, 12);
            button.setPadding(padding, padding, padding, padding);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.drawable.sl_menu_item);
            button.setTextColor(context.getResources().getColor(android.R.color.black));
            button.setTextSize(16);
            button.setText(name);
            // The listener captures this row's label, and that exact string is what onItemSelected
            // receives.
            button.setOnClickListener(new PopupItemClickListener(this, window, listener, name));
            layout.addView(button);
            optionsPanel.addView(layout);
        }

        LinearLayout cancelPanel = (LinearLayout) view.findViewById(R.id.cancel_panel);
        // When StringUtils.isEmpty reports the cancel label empty, the whole cancel panel is
        // hidden and only a background tap can report onCancel.
        if (StringUtils.isEmpty(cancel)) {
            cancelPanel.setVisibility(View.GONE);
        } else {
            Button cancelButton = (Button) cancelPanel.findViewById(R.id.btn_cancel);
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(new PopupCancelClickListener(this, window, listener));
        }
        window.setContentView(view);
        window.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // A fully transparent ColorDrawable is used so the window paints nothing of its own behind
        // the inflated layout.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(false);
        window.setAnimationStyle(R.style.popup_window);

        View viewContainer = view.findViewById(R.id.viewContainer);
        // Taps on the container outside the buttons dismiss the sheet and count as onCancel,
        // because outside touches are switched off above.
        viewContainer.setOnClickListener(new PopupBackgroundClickListener(this, window, listener));

        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
        PopupRegistry.getInstance().register(window);
    }

    public interface ActionSheetListener {
        void onCancel();

        void onItemSelected(String itemName);
    }

}
