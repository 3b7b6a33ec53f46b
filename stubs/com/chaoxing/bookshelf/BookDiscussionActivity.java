/*
 * Stands in for the book discussion forum (BookshelfManager.ACTION_DISCUSSION), a server that
 * can't be had: it shows which book's discussion was asked for.
 */
package com.chaoxing.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gartetor.bookstore.R;

public class BookDiscussionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setId(android.R.id.text1);
		view.setPadding(24, 24, 24, 24);
		view.setText(getString(R.string.book_discussion, getIntent().getStringExtra("title"),
				getIntent().getStringExtra("ssnum"), getIntent().getStringExtra("bookCls")));
		setContentView(view);
	}
}
