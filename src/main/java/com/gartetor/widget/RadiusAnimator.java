/*
 * Works on its own thread and shares radius and running with SpeechBubbleView, posting each step
 * to the view's handler.
 */
package com.gartetor.widget;

/**
 * Shrinks the bubble in 20 steps of 16 ms, from its radius down to that of the 80 dp button it
 * sits over, then stops running.
 */
class RadiusAnimator extends Thread {

	private static final int STEPS = 20;
	private static final long STEP_MS = 16;

	final SpeechBubbleView view;

	RadiusAnimator(SpeechBubbleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// This is half of 80 dp in pixels plus 0.5; at density 2 it is (160 + 0.5) / 2 = 80.25,
		// and a starting radius of 280.25 then falls by 10 per step.
		float target = (view.getResources().getDisplayMetrics().density * 80.0f + 0.5f) / 2.0f;
		float step = (view.radius - target) / STEPS;
		while (view.running) {
			try {
				sleep(STEP_MS);
			} catch (InterruptedException e) {
				return;
			}
			view.radius = Math.max(target, view.radius - step);
			// Clearing running before MSG_FINISH ends the loop; an interrupt also ends it but
			// sends no finish.
			if (view.radius <= target) {
				view.running = false;
				view.handler.sendEmptyMessage(AnimHandler.MSG_FINISH);
			} else {
				view.handler.sendEmptyMessage(AnimHandler.MSG_STEP);
			}
		}
	}
}
