/*
 * List scroll listener that gives the ImageManager's underlying library loader to
 * PauseOnScrollListener, pausing loads while scrolling or flinging as chosen. The second
 * constructor also passes scroll events on to a custom listener.
 */
package com.gartetor.image.loader;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ScrollPauseListener extends PauseOnScrollListener {

	public ScrollPauseListener(ImageManager loader,boolean pauseOnScroll, boolean pauseOnFling) {
		super(loader.getImageLoader(), pauseOnScroll, pauseOnFling);
	}
	
	public ScrollPauseListener(ImageManager loader,boolean pauseOnScroll, boolean pauseOnFling,AbsListView.OnScrollListener customListener) {
		super(loader.getImageLoader(), pauseOnScroll, pauseOnFling,customListener);
	}
}
