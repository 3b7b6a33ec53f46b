/*
 * Wraps one child view made by createRefreshableView and turns a downward drag from the child's
 * top into a refresh request. onInterceptTouchEvent decides when to take over the gesture, and
 * onTouchEvent fires onRefresh on release. No new pull starts until the owner calls
 * onRefreshComplete.
 */
package com.gartetor.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one refreshable view; pulling it down from its top asks the listener to refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	private T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> refreshListener;
	private boolean refreshing;
	private float downY;
	private boolean pulling;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Called from the superclass constructors, so createRefreshableView runs before a subclass's
	 * own field initialisers and must not rely on them.
	 */
	private void init(Context context, AttributeSet attrs) {
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.refreshListener = listener;
	}

	/** Ends the refresh, so that the next pull asks again. */
	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh is pending or the mode is DISABLED, every event passes to the child
		// untouched.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Recomputed on every move. With a slop of 8 and downY 100, y=109 at scroll 0 starts
			// pulling, and moving back to y=105 stops it again.
			pulling = refreshableView.getScrollY() == 0 && event.getY() - downY
					> ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return super.onTouchEvent(event);
		}
		// Only a release while pulling starts a refresh. refreshing is set before the listener
		// runs, so a listener that completes at once still clears it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			pulling = false;
			refreshing = true;
			if (refreshListener != null) {
				refreshListener.onRefresh(this);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			pulling = false;
		}
		return true;
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
