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

import com.gartetor.core.R;

/**
 * SlideListView for SlideView rows: the content layer is item_view, and a row whose slide flag is
 * off is not dragged.
 */
public class SlideViewListView extends ListView {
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
	private int leftEdge = 0;
	private int rightEdge = 0;
	private boolean swiping = false;
	boolean hasItem = false;
	private boolean animating = false;

	boolean openLongClickMod = false;

	public SlideViewListView(Context context) {
		this(context, null);
	}

	public SlideViewListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideViewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setOnItemLongClickListener(new SlideViewLongClickListener(this));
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
				if (animating) {
					animateClose();
					return false;
				}
				if (!scroller.isFinished()) {
					return false;
				}
				if (slidePosition == AdapterView.INVALID_POSITION) {
					return super.onTouchEvent(event);
				}
				currentItem = getChildAt(slidePosition - getFirstVisiblePosition());
				if (currentItem != null && (SlideView.class.isInstance(currentItem) && !((SlideView) currentItem).getSlide())) {
					return super.onTouchEvent(event);
				}
				View itemContainer = currentItem.findViewById(R.id.item_view);
				if (itemContainer == null) {
					hasItem = false;
					return super.onTouchEvent(event);
				}
				hasItem = true;
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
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
				if (currentItem != null && (SlideView.class.isInstance(currentItem) && !((SlideView) currentItem).getSlide())) {
					return super.onTouchEvent(event);
				}
				if (hasItem) {
					if (slidePosition != AdapterView.INVALID_POSITION) {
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
				if (currentItem != null && (SlideView.class.isInstance(currentItem) && !((SlideView) currentItem).getSlide())) {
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
		currentItem = getChildAt(this.slidePosition - getFirstVisiblePosition());
	}

	private void settleSlide() {
		if (mode == MODE_NONE) {
			return;
		}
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
		animating = false;
		if (scroller != null && currentItem != null) {
			scroller.startScroll(currentItem.getScrollX(), 0, -currentItem.getScrollX(), 0, Math.abs(currentItem.getScrollX()));
		}
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			currentItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public void closeItem() {
		animateClose();
	}

	public void openItem() {
		if (currentItem == null || !SlideView.class.isInstance(currentItem) || ((SlideView) currentItem).getSlide()) {
			if (mode == MODE_RIGHT) {
				animateOpenRight();
			} else if (mode == MODE_LEFT) {
				animateOpenLeft();
			}
		}
	}

	public void setOpenLongClickMod(boolean openLongClickMod) {
		this.openLongClickMod = openLongClickMod;
	}

	public boolean isSliding() {
		return animating;
	}

}
