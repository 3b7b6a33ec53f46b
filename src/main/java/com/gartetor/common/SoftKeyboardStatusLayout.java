/*
 * Checks on every measure pass whether the soft keyboard looks open. Screen height not taken by
 * the status bar or by this layout is treated as keyboard height. The listener is told "open" when
 * that height exceeds 256 pixels.
 */
package com.gartetor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyboardStatusLayout extends LinearLayout {
    private OnStatusChangedListener listener;

    public SoftKeyboardStatusLayout(Context context) {
        super(context);
    }

    public SoftKeyboardStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardStatusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取当前高度
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The view must be created with an Activity context; any other context throws
        // ClassCastException here.
        Activity activity = (Activity) getContext();
        //获取Status Bar高度
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        //获取屏幕高度
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        //计算弹出键盘高度：(屏幕高度 - Status Bar高度 - 当前高度)
        int softKeyHeight = screenHeight - statusBarHeight - myHeight;
        if (listener != null) {
            listener.onStatusChanged(softKeyHeight > 256);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(boolean open);
    }
}
