/*
 * Stand-in for the host's book reader (the reading engine that IntentActions.ACTION_READ opens),
 * a renderer that can't be had: it shows which book, file and pages it was asked to open.
 */
package com.chaoxing.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.chaoxing.document.Book;
import com.chaoxing.pathserver.PathResponse;
import com.gartetor.bookstore.R;

import java.util.ArrayList;

public class BookReaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Book book = (Book) getIntent().getSerializableExtra("bookInfo");
		PathResponse res = (PathResponse) getIntent().getSerializableExtra("resdata");
		@SuppressWarnings("unchecked")
		ArrayList<Integer> pageNums = (ArrayList<Integer>) getIntent().getSerializableExtra("pageNums");
		String title = getIntent().getStringExtra("title");
		StringBuilder text = new StringBuilder();
		text.append(getString(R.string.reader_opening, title != null ? title : book == null ? "" : book.title)).append('\n');
		if (book != null) {
			text.append("ssid ").append(book.ssid).append('\n');
		}
		if (getIntent().getData() != null) {
			text.append(getIntent().getData()).append('\n');
		}
		if (res != null) {
			text.append(res.getPages()).append(" pages\n");
		}
		if (pageNums != null) {
			text.append("pages ").append(pageNums).append(", from page ").append(getIntent().getIntExtra("startPage", 1));
		}
		TextView view = new TextView(this);
		view.setId(android.R.id.text1);
		view.setPadding(24, 24, 24, 24);
		view.setText(text);
		setContentView(view);
	}
}
