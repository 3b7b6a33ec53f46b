/*
 * Stand-in for the book reader (the reading engine that IntentActions.ACTION_READ opens), which
 * can't be had: it shows which book it was asked to open and the file it was given.
 */
package com.chaoxing.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.chaoxing.document.Book;
import com.gartetor.bookstore.R;

public class BookReaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Book book = (Book) getIntent().getSerializableExtra("bookInfo");
		TextView view = new TextView(this);
		view.setPadding(24, 24, 24, 24);
		view.setText(getString(R.string.reader_opening, book == null ? "" : book.title) + "\n"
				+ getIntent().getData());
		setContentView(view);
	}
}
