/*
 * Lists the libraries that hold a book, and below them the book's other carriers, in a plain text
 * list. A background thread fetches both through JournalApi and posts them in order to
 * NationwideCollectedHandler, each preceded by message 1. showCollected and showOther append to
 * rows, the list that backs the ArrayAdapter.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.chaoxing.core.CoreActivity;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.api.JournalApi;
import com.gartetor.util.ActivityUtils;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.ArrayList;

/**
 * The libraries nationwide holding the book given as the "bookId" extra, then its other carriers.
 */
public class BookNationwideCollected extends CoreActivity {

	View progressView;
	BaseAdapter adapter;

	/**
	 * Backing list of the ArrayAdapter: holdings come first, then the optional carriers header and
	 * the carriers.
	 */
	private ArrayList<String> rows = new ArrayList<String>();
	private Handler handler;
	private String bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_nationwide_collected);
		bookId = getIntent().getStringExtra("bookId");
		progressView = findViewById(R.id.pbWait);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_only_text, R.id.tvName, rows);
		((ListView) findViewById(R.id.lvContent)).setAdapter(adapter);
		findViewById(R.id.btnBack).setOnClickListener(new NationwideBackClickListener(this));
		GestureRelativeLayout container = (GestureRelativeLayout) findViewById(R.id.grlContainer);
		container.setGestureDetector(new GestureDetector(this, new NationwideCollectedCloseTask(this, this)));
		handler = new NationwideCollectedHandler(this);
		// Message 1 is sent before each fetch, and message 2 carries the fetched list with 1 or 2
		// as both arguments to tell holdings from carriers.
		handler.sendEmptyMessage(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(2, 1, 1, JournalApi.getHoldings(bookId)).sendToTarget();
				handler.sendEmptyMessage(1);
				// Carriers are posted after holdings, so their header and rows always land below
				// the library rows.
				handler.obtainMessage(2, 2, 2, JournalApi.getOtherCarriers(bookId)).sendToTarget();
			}
		}).start();
	}

	void showCollected(ArrayList<String> libraries) {
		rows.addAll(libraries);
	}

	void showOther(ArrayList<String> carriers) {
		// The carriers header is added only when there is at least one carrier.
		if (!carriers.isEmpty()) {
			rows.add(getString(R.string.schbooks_other_carriers));
			rows.addAll(carriers);
		}
	}

	@Override
	public void onBackPressed() {
		ActivityUtils.close(this);
	}
}
