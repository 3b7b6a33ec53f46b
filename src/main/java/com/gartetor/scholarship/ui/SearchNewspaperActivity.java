/*
 * Lists the articles of one search URL. onCreate builds the list, then a worker thread fetches
 * rows into its own list and hands them to the UI thread. The UI thread appends them, hides the
 * spinner and shows the empty text when nothing came. A tap opens the newspaper viewer with the
 * row's reader URL and details.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.api.JournalApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * The articles found at the "searchUrl" extra (one day's issue), under the "title" extra; an
 * article with a reader URL opens in the newspaper viewer.
 */
public class SearchNewspaperActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Touched only on the UI thread: the worker fills a separate list, and only the runOnUiThread
	 * block appends to this one.
	 */
	private final ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	private OneCategoryInfoAcitvity.ArticleListAdapter adapter;
	private View waitView;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_newspaper);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		waitView = findViewById(R.id.pbWait);
		emptyView = (TextView) findViewById(R.id.tvEmpty);
		ListView listView = (ListView) findViewById(R.id.lvContent);
		adapter = new OneCategoryInfoAcitvity.ArticleListAdapter(this, resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		final String searchUrl = getIntent().getStringExtra("searchUrl");
		new Thread() {
			@Override
			public void run() {
				final ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				JournalApi.loadSearchResults(searchUrl, rows);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitView.setVisibility(View.GONE);
						resultList.addAll(rows);
						adapter.notifyDataSetChanged();
						// The empty text reflects only this load's rows.
						emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes the adapter's items are SearchResultInfo objects.
		SearchResultInfo info = (SearchResultInfo) adapter.getItem(position);
		// Articles whose reader URL is null or empty ignore the tap.
		if (info.getReaderUrl() == null || info.getReaderUrl().length() == 0) {
			return;
		}
		Intent intent = new Intent(this, NewsPaperWebViewer.class);
		intent.putExtra("url", info.getReaderUrl());
		intent.putExtra("durl", info.getUrl());
		intent.putExtra("title", info.getTitle());
		intent.putExtra("dxid", info.getDxid());
		intent.putExtra("from", info.getFrom());
		startActivity(intent);
	}
}
