/*
 * Fade-in display effect holding a duration in milliseconds, which ImageManager turns into the
 * library's FadeInBitmapDisplayer. The static animate runs that library fade directly on any view.
 */
package com.gartetor.image.loader;

import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class FadeInDisplay implements DisplayEffect {

	private int durationMillis;
	
	public FadeInDisplay(int durationMillis)
	{
		this.durationMillis = durationMillis;
	}

	public int getDurationMillis() {
		return durationMillis;
	}


	public void setDurationMillis(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	public static void animate(View imageView, int durationMillis) {
		FadeInBitmapDisplayer.animate(imageView, durationMillis);
	}
}
