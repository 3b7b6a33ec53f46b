/*
 * The distance limit is fixed at construction from the context's density, so 50dp is 100px at
 * density 2. The velocity limit is in raw pixels per second and is not scaled. The fling counts as
 * consumed only when perform has run.
 */
package com.gartetor.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that runs perform() on a fling to the right: over 50dp of horizontal travel,
 * more than the vertical travel, faster than 100 px/s.
 */
public abstract class SimpleContextTask extends GestureDetector.SimpleOnGestureListener {

    private static final int MIN_VELOCITY = 100;

    private final int minDistance;

    public SimpleContextTask(Context context) {
        this.minDistance = DisplayUtils.dipToPx(context, 50);
    }

    public abstract void perform();

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the detector missed the down event; that case is treated as no
        // fling.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // Only rightward moves pass, because dx has to be positive. At density 2, dx 120 with dy
        // 40 and velocityX 300 runs perform, and any leftward fling never does.
        if (dx > minDistance && dx > Math.abs(e2.getY() - e1.getY())
                && Math.abs(velocityX) > MIN_VELOCITY) {
            perform();
            return true;
        }
        return false;
    }
}
