/*
 * Closes the category-detail activity when performed, then replaces the default transition with a
 * scale-in-left and slide-out-right pair; overridePendingTransition must follow finish to affect
 * the closing animation.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;

import com.gartetor.bookstore.R;
import com.gartetor.util.SimpleContextTask;

class BookCateDetailCloseTask extends SimpleContextTask {
    BookCateDetailCloseTask(BookCateDetailInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void perform() {
        activity.finish();
        activity.overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    final BookCateDetailInfoActivity activity;
}
