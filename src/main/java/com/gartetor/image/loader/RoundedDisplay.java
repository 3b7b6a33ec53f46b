/*
 * Rounded-corner display effect with a radius and a margin. ImageManager reads only radius and
 * margin to build the library's rounded displayer, while display() sets a RoundedDrawable on the
 * view directly. RoundedDrawable paints the bitmap through a shader inside a round rectangle inset
 * by the margin. onBoundsChange stretches the bitmap's inset area onto the drawable's inset area.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Displays {@link Bitmap} in {@link ImageView} with rounded corners
 * 
 */
public class RoundedDisplay implements DisplayEffect {

	protected final int radius;
	protected final int margin;

	public RoundedDisplay(int radius) {
		this(radius, 0);
	}

	public RoundedDisplay(int radius, int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	public int getRadius() {
		return radius;
	}

	public int getMargin() {
		return margin;
	}

	public void display(Bitmap bitmap, ImageView imageView) {
		imageView.setImageDrawable(new RoundedDrawable(bitmap, radius, margin));
	}

	public static class RoundedDrawable extends Drawable {

		protected final float radius;
		protected final int margin;

		protected final RectF innerRect = new RectF();
		protected final RectF sourceRect;

		protected final BitmapShader shader;
		protected final Paint paint;

		public RoundedDrawable(Bitmap bitmap, int radius, int margin) {
			super();

			this.radius = radius;
			this.margin = margin;

			// The shader is set on the paint, so drawRoundRect fills the shape with bitmap pixels;
			// CLAMP repeats edge pixels past the bitmap's bounds.
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Example: a 100x80 bitmap with margin 5 gives a source area of (5,5) to (95,75).
			sourceRect = new RectF(margin, margin, bitmap.getWidth() - margin,
					bitmap.getHeight() - margin);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Uses only width and height, so the rectangle starts at the margin from 0,0 whatever
			// the bounds offset is. Example: 200x160 bounds with margin 5 give (5,5) to (195,155).
			innerRect.set(margin, margin, bounds.width() - margin,
					bounds.height() - margin);

			Matrix shaderMatrix = new Matrix();
			// FILL scales each axis separately without keeping aspect ratio. A 90x70 source into a
			// 190x150 rectangle scales about 2.11 across and 2.14 down.
			shaderMatrix.setRectToRect(sourceRect, innerRect,
					Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(shaderMatrix);
		}

		@Override
		public void draw(Canvas canvas) {
			// The same radius serves as both the x and y corner radius. Before any bounds change,
			// innerRect is empty and nothing is drawn.
			canvas.drawRoundRect(innerRect, radius, radius, paint);
		}

		@Override
		public int getOpacity() {
			// Translucent because the corners outside the rounded rectangle are left unpainted.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
