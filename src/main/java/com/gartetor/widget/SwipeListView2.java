/*
 * Adds sideways row swiping to PullToRefreshAndLoadListView with the same touch flow as
 * SlideListView. The difference is that it scrolls only the row's content layer, the child with
 * the itemContainer id, and leaves the row's other children in place. Touch-down finds that layer
 * and its margin limits, moves past the touch slop scroll it, lift calls settleSlide to animate it
 * open or closed, and computeScroll steps the Scroller each frame. currentItem, hasItem and
 * openLongClickMod are package-visible fields.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.chaoxing.core.ResourceUtils;

public class SwipeListView2 extends PullToRefreshAndLoadListView {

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
	 * Travel limits in pixels are the negated content-layer margins; each touch-down refreshes
	 * only the sides that the mode allows.
	 */
	private int leftEdge = 0;
	private int rightEdge = 0;
	private boolean swiping = false;
	/**
	 * Set at touch-down when a content layer is found and cleared by a finished swipe. A drag can
	 * start only while it is set.
	 */
	boolean hasItem = false;
	/**
	 * Set when an open animation starts and cleared only by animateClose, so it stays true while
	 * the layer is fully open.
	 */
	private boolean animating = false;

	boolean openLongClickMod = false;

	public SwipeListView2(Context context) {
		super(context);
		init();
	}

	public SwipeListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * All three constructors call this, so the Scroller, the slop and the long-click listener
	 * exist however the view is created.
	 */
	private void init() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setOnItemLongClickListener(new SwipeListLongClickListener(this));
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
				currentItem = getChildAt(slidePosition - getFirstVisiblePosition());
				if (currentItem != null && (currentItem instanceof ViewSwipeListItem && !((ViewSwipeListItem) currentItem).canSlide())) {
					return super.onTouchEvent(event);
				}
				// From here on currentItem is the content layer, not the row, so the
				// ViewSwipeListItem checks on move and lift test that layer.
				currentItem = currentItem.findViewById(ResourceUtils.getId(getContext(), "itemContainer")); // 内容层
				if (currentItem == null) {
					hasItem = false;
					return super.onTouchEvent(event);
				}
				hasItem = true;
				// Example: a rightMargin of -200 gives rightEdge 200, the farthest the layer may
				// scroll to the right.
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) currentItem.getLayoutParams();
				if (mode == MODE_BOTH) {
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
					// The cancel copy falls through the switch to the parent class, clearing its
					// press, long-press and scroll tracking. The parent view is also barred from
					// intercepting.
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					onTouchEvent(cancelEvent);
					requestDisallowInterceptTouchEvent(true);
					int deltaX = downX - x;
					if (deltaX < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
						if (Math.abs(deltaX) > Math.abs(leftEdge)) {
							deltaX = -Math.abs(leftEdge);
						}
						currentItem.scrollTo(deltaX, 0);
					} else if (deltaX > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
						// Example with rightEdge 200: moving the finger 260 px left gives deltaX
						// 260, which is clamped to 200.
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

	/**
	 * Aims later open and close calls at the content layer of the row at this adapter position.
	 * currentItem is null if that row is not visible or has no content layer.
	 */
	public void setSlidePosition(int slidePosition) {
		this.slidePosition = slidePosition;
		currentItem = getChildAt(this.slidePosition - getFirstVisiblePosition());
		if (currentItem != null) {
			currentItem = currentItem.findViewById(ResourceUtils.getId(getContext(), "itemContainer"));
		}
	}

	private void settleSlide() {
		if (mode == MODE_NONE) {
			return;
		}
		// The layer snaps at half its travel. With rightEdge 200, a scrollX of 120 opens it and 80
		// closes it. A zero scroll, or a side the mode forbids, closes it.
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
		// Example: with leftEdge 150 and scrollX -80, delta is 70, so the layer scrolls to -150
		// over 70 ms.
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
		// Clearing this first means isSliding reports only open animations. The layer then scrolls
		// back to 0 in as many ms as pixels.
		animating = false;
		if (scroller != null && currentItem != null) {
			scroller.startScroll(currentItem.getScrollX(), 0, -currentItem.getScrollX(), 0, Math.abs(currentItem.getScrollX()));
		}
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Runs on each draw pass while the Scroller is active, moving the content layer one step
		// and requesting the next frame.
		if (scroller.computeScrollOffset()) {
			currentItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public void closeItem() {
		animateClose();
	}

	/**
	 * 打开当前项
	 */
	public void openItem() {
		if (currentItem != null && (!(currentItem instanceof ViewSwipeListItem) || ((ViewSwipeListItem) currentItem).canSlide())) { // 无侧拉项或可侧拉时可以被打开
			// Only MODE_LEFT and MODE_RIGHT open here; in MODE_BOTH or MODE_NONE the call does
			// nothing.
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
