/*
 * Builds a one-field search screen in code; the button hands the keyword to
 * SearchOpdsResultActivity and closes this screen. The library comes from the starting intent's
 * "lib" extra, read at click time, so the activity has to be started with that extra.
 */
package com.chaoxing.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.ui.SearchOpdsResultActivity;
import com.gartetor.bookstore.util.OpdsUtils;

/**
 * The bookshelf's search (BookshelfManager.ACTION_SEARCH): a keyword searched in the "lib"
 * library, at its search URL or else the store's search of its book type.
 */
public class BookshelfSearchActivity extends Activity implements View.OnClickListener {

	private EditText keywordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		keywordView = new EditText(this);
		keywordView.setSingleLine();
		Button searchButton = new Button(this);
		searchButton.setText(R.string.book_search);
		searchButton.setOnClickListener(this);
		layout.addView(keywordView);
		layout.addView(searchButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		OpdsLibraryInfo lib = getIntent().getParcelableExtra("lib");
		// A library with its own search URL uses it; otherwise the store search URL is formatted
		// with the library's book type.
		String searchPath = lib.getSearchUrl() != null ? lib.getSearchUrl()
				: String.format(BookStoreUrls.DIANZISEARCHURL, OpdsUtils.getBookType(lib));
		Intent intent = new Intent(this, SearchOpdsResultActivity.class);
		intent.putExtra("lib", lib);
		intent.putExtra("searchPath", searchPath);
		// The keyword is sent already Uri-encoded, not as typed.
		intent.putExtra("keyWord", Uri.encode(keywordView.getText().toString()));
		startActivity(intent);
		// finish takes the search form off the back stack, so Back from the results skips it.
		finish();
	}
}
