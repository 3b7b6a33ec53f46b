/*
 * Draws up to five adapter strings centred on the current index. The current item is black with
 * the label appended, and the others are gray. Item height is twice the text size, and that height
 * also sets the measured height of five rows. A touch-down records the finger's y and the current
 * index and tells the listeners a scroll began. Each later move or release recomputes the index
 * from the total drag distance, clamped to the adapter's range. On release the listeners hear of a
 * change only when the index differs from the one at touch-down.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the adapter's items in a column around the current one; dragging up or down moves the
 * current item by one per item height.
 */
public class WheelView extends View {

	/**
	 * Rows are drawn at offsets -2 to 2 because integer division gives 5 / 2 = 2.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
	private WheelViewAdapter adapter;
	private int currentItem;
	private String label;
	/**
	 * Drag origin, set only on ACTION_DOWN. Every move is measured from here rather than from the
	 * previous move, so rounding does not build up over many small moves.
	 */
	private float downY;
	/**
	 * Index at touch-down. Each drag step is added to this value, and it is compared with
	 * currentItem on release to decide whether listeners are told.
	 */
	private int downItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// The size is in dp, because setTextSize multiplies it by the display density.
		setTextSize(24);
	}

	public void setTextSize(int size) {
		paint.setTextSize(size * getResources().getDisplayMetrics().density);
		// A layout pass is requested because item height, and so the measured height, follows the
		// text size.
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// The index is reset to 0 with no range check. With an empty adapter, onDraw then skips
		// every row and touches are refused.
		currentItem = 0;
		invalidate();
	}

	public WheelViewAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// An index outside 0..count-1, or one set before an adapter exists, is ignored silently.
		// No listener is told either way.
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			invalidate();
		}
	}

	private int getItemHeight() {
		// Example: 24dp at density 2 gives a 48px text size, so each item is 96px and five items
		// measure 480px.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps an exact parent height and caps the wanted 5-item height at an AT_MOST
		// limit.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			// Near either end of the list, fewer than five rows are drawn.
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			// y is the text baseline, so adding a third of the text size drops the glyphs to sit
			// around the centre of their row.
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means the view does not take the gesture while there is nothing to
		// select.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			for (WheelScrollListener listener : scrollingListeners) {
				listener.onWheelScrollStarted(this);
			}
			// Claiming the down event is what makes the later MOVE and UP events arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging upward gives a positive step and moves forward in the list. Example: a
			// 150px upward drag with 96px items gives 150/96 = 1.56, which rounds to 2 items.
			int steps = Math.round((downY - event.getY()) / getItemHeight());
			// Clamps to 0..count-1, so dragging past either end stops at the first or last item.
			int item = Math.max(0, Math.min(adapter.getItemsCount() - 1, downItem + steps));
			if (item != currentItem) {
				currentItem = item;
				invalidate();
			}
			// Only the release notifies, and only for a net change. A drag that comes back to its
			// starting item fires nothing.
			if (event.getAction() == MotionEvent.ACTION_UP && currentItem != downItem) {
				for (WheelScrollListener listener : scrollingListeners) {
					listener.onYearChanged(this);
				}
			}
			return true;
		}
		// Other actions, such as a cancel, fall through here. The index stays where the last move
		// left it and no listener is called.
		return super.onTouchEvent(event);
	}
}
