/*
 * Extends ListView so a row can be dragged sideways to uncover the layers beside its content
 * layer, the child with the itemContainer id. Touch-down picks the row under the finger and reads
 * how far the content layer's negative margins let it travel. Moves past the touch slop then
 * scroll the whole row view within that range. Lift hands off to settleSlide, which animates the
 * row fully open or back to closed through the Scroller and computeScroll. currentItem, hasItem
 * and openLongClickMod are package-visible, and SlideListLongClickListener reads them to open the
 * row on long press.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.chaoxing.core.ResourceUtils;

/**
 * 封装ListView和View，处理左滑和右滑事件
 */
public class SlideListView extends ListView {
	/**
	 * MODE_LEFT uncovers the left side by dragging right, MODE_RIGHT uncovers the right side by
	 * dragging left, and MODE_BOTH allows both.
	 */
	public static int MODE_NONE = 0;
	public static int MODE_LEFT = 1;
	public static int MODE_RIGHT = 2;
	public static int MODE_BOTH = 3;

	private int mode = MODE_NONE;

	private Scroller scroller;
	private int downX;
	private int downY;
	private int touchSlop;
	private int slidePosition;
	View currentItem;
	/**
	 * Travel limits in pixels are the negated margins of the content layer; each touch-down
	 * refreshes only the sides that the mode allows.
	 */
	private int leftEdge = 0;
	private int rightEdge = 0;
	private boolean swiping = false;
	/**
	 * Set at touch-down when the row has a content layer. A finished swipe or a long-press open
	 * clears it, and a drag can start only while it is set.
	 */
	boolean hasItem = false;
	/**
	 * Set when an open animation starts and cleared only by animateClose, so it stays true while
	 * the row is fully open.
	 */
	private boolean animating = false;

	boolean openLongClickMod = false;

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setOnItemLongClickListener(new SlideListLongClickListener(this));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (mode == MODE_NONE) {
					return super.onTouchEvent(event);
				}
				downX = (int) event.getX();
				downY = (int) event.getY();
				slidePosition = pointToPosition(downX, downY);
				// While a row is open or opening, any touch-down closes it and returns false, so
				// the rest of that gesture is dropped.
				if (animating) {
					animateClose();
					return false;
				}
				// 滑动动画未结束时不处理
				if (!scroller.isFinished()) {
					return false;
				}
				if (slidePosition == AdapterView.INVALID_POSITION) {
					return super.onTouchEvent(event);
				}
				// pointToPosition gives an adapter position, and subtracting the first visible
				// position turns it into the child index.
				currentItem = getChildAt(slidePosition - getFirstVisiblePosition());
				if (currentItem != null && (currentItem instanceof ViewSwipeListItem && !((ViewSwipeListItem) currentItem).canSlide())) {
					return super.onTouchEvent(event);
				}
				View itemContainer = currentItem.findViewById(contentId()); // 内容层
				if (itemContainer == null) {
					hasItem = false;
					return super.onTouchEvent(event);
				}
				hasItem = true;
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
				if (mode == MODE_BOTH) {
					// Example: a rightMargin of -200 gives rightEdge 200, the farthest the row may
					// scroll to the right.
					leftEdge = -layoutParams.leftMargin;
					rightEdge = -layoutParams.rightMargin;
				} else if (mode == MODE_LEFT) {
					leftEdge = -layoutParams.leftMargin;
				} else if (mode == MODE_RIGHT) {
					rightEdge = -layoutParams.rightMargin;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentItem != null && (currentItem instanceof ViewSwipeListItem && !((ViewSwipeListItem) currentItem).canSlide())) {
					return super.onTouchEvent(event);
				}
				if (hasItem) {
					if (slidePosition != AdapterView.INVALID_POSITION) {
						// A drag starts only once horizontal travel exceeds the touch slop while
						// vertical travel stays inside it. Once set, swiping stays on until lift.
						if (Math.abs(event.getX() - downX) > touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
							int deltaX = downX - x;
							if (deltaX > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
								swiping = true;
							} else if (deltaX < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
								swiping = true;
							} else {
								swiping = false;
							}
						}
					}
				}
				if (swiping) {
					// The cancel copy falls through the switch to the ListView, which clears its
					// own press, long-press and scroll tracking. The parent is also barred from
					// intercepting the drag.
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					onTouchEvent(cancelEvent);
					requestDisallowInterceptTouchEvent(true);
					int deltaX = downX - x;
					if (deltaX < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
						// Example with leftEdge 150: moving the finger 250 px right gives deltaX
						// -250, which is clamped to -150.
						if (Math.abs(deltaX) > Math.abs(leftEdge)) {
							deltaX = -Math.abs(leftEdge);
						}
						currentItem.scrollTo(deltaX, 0);
					} else if (deltaX > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
						if (Math.abs(deltaX) > Math.abs(rightEdge)) {
							deltaX = Math.abs(rightEdge);
						}
						currentItem.scrollTo(deltaX, 0);
					} else {
						currentItem.scrollTo(0, 0);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (currentItem != null && (currentItem instanceof ViewSwipeListItem && !((ViewSwipeListItem) currentItem).canSlide())) {
					return super.onTouchEvent(event);
				}
				if (swiping) {
					hasItem = false;
					swiping = false;
					settleSlide();
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	public void setSlidePosition(int slidePosition) {
		this.slidePosition = slidePosition;
		// Points later open and close calls at a visible row; currentItem becomes null when that
		// position is off screen.
		currentItem = getChildAt(this.slidePosition - getFirstVisiblePosition());
	}

	private void settleSlide() {
		if (mode == MODE_NONE) {
			return;
		}
		// The row snaps at half its travel. With rightEdge 200, a scrollX of 120 opens it and 80
		// closes it. A zero scroll, or a side the mode forbids, closes the row.
		if (currentItem.getScrollX() > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
			if (currentItem.getScrollX() >= rightEdge / 2) {
				animateOpenRight();
			} else {
				animateClose();
			}
		} else if (currentItem.getScrollX() < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
			if (currentItem.getScrollX() <= -leftEdge / 2) {
				animateOpenLeft();
			} else {
				animateClose();
			}
		} else {
			animateClose();
		}
	}

	private void animateOpenLeft() {
		animating = true;
		// Example: with leftEdge 150 and scrollX -80, delta is 70, so the row scrolls to -150 over
		// 70 ms, one millisecond per pixel.
		int delta = leftEdge + currentItem.getScrollX();
		scroller.startScroll(currentItem.getScrollX(), 0, -delta, 0, Math.abs(delta));
		postInvalidate();
	}

	private void animateOpenRight() {
		animating = true;
		int delta = rightEdge - currentItem.getScrollX();
		scroller.startScroll(currentItem.getScrollX(), 0, delta, 0, Math.abs(delta));
		postInvalidate();
	}

	private void animateClose() {
		// Clearing this first means isSliding reports only open animations. The row then scrolls
		// back to 0 in as many ms as pixels.
		animating = false;
		if (scroller != null && currentItem != null) {
			scroller.startScroll(currentItem.getScrollX(), 0, -currentItem.getScrollX(), 0, Math.abs(currentItem.getScrollX()));
		}
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Runs on each draw pass while the Scroller is active, moving the row one step and
		// requesting the next frame.
		if (scroller.computeScrollOffset()) {
			currentItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public void closeItem() {
		animateClose();
	}

	/** The id of a row's content layer. */
	int contentId() {
		return ResourceUtils.getId(getContext(), "itemContainer");
	}

	/**
	 * 打开当前项
	 */
	public void openItem() {
		if (currentItem != null && (!(currentItem instanceof ViewSwipeListItem) || ((ViewSwipeListItem) currentItem).canSlide())) { // 无侧拉项或可侧拉时可以被打开
			// Only MODE_LEFT and MODE_RIGHT open a row here; in MODE_BOTH or MODE_NONE the call
			// does nothing.
			if (mode == MODE_RIGHT) {
				animateOpenRight();
			} else if (mode == MODE_LEFT) {
				animateOpenLeft();
			}
		}
	}

	/**
	 * 设置长按时是否打开当前项
	 */
	public void setOpenLongClickMod(boolean openLongClickMod) {
		this.openLongClickMod = openLongClickMod;
	}

	public boolean isSliding() {
		return animating;
	}

}
