/*
 * The handler runs on the looper of the thread that creates it, so RadiusAnimator's messages from
 * its own thread become redraws on that thread.
 */
package com.gartetor.widget;

import android.os.Handler;
import android.os.Message;

/** Redraws the bubble for each step of RadiusAnimator and tells the listener after the last. */
class AnimHandler extends Handler {

	static final int MSG_STEP = 0;
	static final int MSG_FINISH = 1;

	final SpeechBubbleView view;

	AnimHandler(SpeechBubbleView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// MSG_FINISH also redraws, so the final radius is drawn before onFinish.
		view.invalidate();
		if (msg.what == MSG_FINISH) {
			view.listener.onFinish();
		}
	}
}
