package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gartetor.core.R;

/**
 * Row layout whose options view sits beside the content view. The slide flag decides whether the
 * options are shown.
 */
public class SlideView extends RelativeLayout implements ViewSwipeListItem {
	
	private boolean slide = true;
	
	public SlideView(Context context) {
		super(context);
	}
	
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 更新项目按钮布局
	 */
	public void updateOptionsLayout() {
		// Measures the options without limits and gives the content view a negative right margin
		// of that width (none while slide is off), so the content reaches over the options. Call
		// this after setSlide to apply the change.
		View item = this.findViewById(R.id.item_view);
        View options = this.findViewById(R.id.options);
        if (item != null && options != null) {
        	if (!slide) {
        		options.setVisibility(View.GONE);
        	} else {
        		options.setVisibility(View.VISIBLE);
        	}
        	options.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            int width = slide ? options.getMeasuredWidth() : 0;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)item.getLayoutParams();
            params.rightMargin = -width;
            item.setLayoutParams(params);
        }
	}
	
	public boolean getSlide() {
		return slide;
	}

	@Override
	public boolean canSlide() {
		return slide;
	}

	public void setSlide(boolean slide) {
		this.slide = slide;
	}
	
}
