/*
 * Draws one filled circle with a 3 px translucent grey outline, sized by the radius field, centred
 * horizontally on the screen and raised a density-scaled distance above the bottom of the screen.
 * startAnimation stores the finish listener, resets radius to MAX_RADIUS, sets running and starts
 * a RadiusAnimator for this view.
 */
package com.gartetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.chaoxing.core.ResourceUtils;

public class SpeechBubbleView extends View {
	private Context context;
	private int width;
	private int height;
	private final static int MAX_RADIUS = 1280;
	private float offset;
	private Paint paint;
	float radius = MAX_RADIUS;
	Handler handler = new AnimHandler(this);
	boolean running;
	OnFinishListener listener;

	public SpeechBubbleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpeechBubbleView(Context context) {
		this(context, null);
	}

	public SpeechBubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sizes come from the whole display, not from this view's own bounds.
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// Example at density 2: 2*120+0.5 gives 240.5, and (2*80+0.5)/2 adds 80.25, so the centre
		// sits 320.75 px above the bottom.
		offset = metrics.density * 120.0f + 0.5f + (metrics.density * 80.0f + 0.5f) / 2.0f;
	}

	public void startAnimation(OnFinishListener listener) {
		this.listener = listener;
		radius = MAX_RADIUS;
		running = true;
		new RadiusAnimator(this).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0x00000000);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(
				ResourceUtils.getResourceId(context, "color", "speech_bg_color")));
		canvas.drawCircle(width / 2, height - offset, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(0x80, 0xb7, 0xb7, 0xb7));
		paint.setStrokeWidth(3);
		// The outline circle is 1 px larger than the fill, so it rings the fill's edge.
		canvas.drawCircle(width / 2, height - offset, radius + 1, paint);
	}

	public interface OnFinishListener {
		void onFinish();
	}

}
