/*
 * Stand-in for the host's book reader (IntentActions.ACTION_READ), a renderer that can't be had:
 * shows which book and pages it was asked to open.
 */
package com.chaoxing.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.chaoxing.document.Book;
import com.chaoxing.pathserver.PathResponse;

import java.util.ArrayList;

public class BookReaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Book book = (Book) getIntent().getSerializableExtra("bookInfo");
		PathResponse res = (PathResponse) getIntent().getSerializableExtra("resdata");
		@SuppressWarnings("unchecked")
		ArrayList<Integer> pageNums = (ArrayList<Integer>) getIntent().getSerializableExtra("pageNums");
		StringBuilder text = new StringBuilder();
		text.append(getIntent().getStringExtra("title")).append('\n');
		if (book != null) {
			text.append("ssid ").append(book.ssid).append('\n');
		}
		if (res != null) {
			text.append(res.getPages()).append(" pages\n");
		}
		text.append("pages ").append(pageNums).append(", from page ").append(getIntent().getIntExtra("startPage", 1));
		TextView view = new TextView(this);
		view.setId(android.R.id.text1);
		view.setPadding(24, 24, 24, 24);
		view.setText(text);
		setContentView(view);
	}
}
