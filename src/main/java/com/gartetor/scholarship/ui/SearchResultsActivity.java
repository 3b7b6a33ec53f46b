/*
 * Base screen for paged keyword searches. onCreate builds the list with two unselectable headers
 * and a more footer, and the subclass supplies the adapter. onPostCreate asks for page 1. Each
 * loadPage starts a SearchLoadThread that calls loadResults off the UI thread.
 * SearchResultsHandler then brings the outcome back to showResults or showFailure on the UI
 * thread.
 */
package com.gartetor.scholarship.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.CoreActivity;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * A paged list of search results for the "keyword" extra: a header with the title and the hit
 * count, rows from the subclass's adapter and a "more" footer. The first page is loaded once the
 * subclass's onCreate has run.
 */
public abstract class SearchResultsActivity extends CoreActivity implements View.OnClickListener {

	/**
	 * Message codes read by SearchResultsHandler. MSG_RESULTS carries the page's rows as its
	 * object, and MSG_MESSAGE carries a string for a dialog.
	 */
	static final int MSG_RESULTS = 1;
	static final int MSG_FAILED = 2;
	static final int MSG_CANNOT_READ = 8;
	static final int MSG_MESSAGE = 9;

	protected String keyword;
	protected boolean filterEnabled = true;
	protected JournalListAdapter adapter;
	protected View.OnClickListener listener;
	protected ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	protected TextView titleView;
	protected View filterView;
	/**
	 * loadPage sets this query suffix before the worker starts, and loadResults reads it.
	 */
	protected String pageQuery = "";
	/**
	 * Set by loadResults; a negative value marks a failed load.
	 */
	protected int totalCount;
	protected Handler handler;
	protected ProgressDialog progressDialog;
	protected int channelRequest = 1;
	protected int channel = ChannelType.THESIS;

	int page;
	/**
	 * True from loadPage until showResults or showFailure runs, so repeat taps on more are ignored
	 * meanwhile.
	 */
	boolean loading;
	ListView listView;
	View waitView;
	View waitMoreView;
	View moreButton;
	TextView countView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_book_list);
		keyword = getIntent().getStringExtra("keyword");
		if (keyword == null) {
			keyword = "";
		}
		listView = (ListView) findViewById(R.id.lvContent);
		waitView = findViewById(R.id.pbWait);

		LayoutInflater inflater = LayoutInflater.from(this);
		View topHeader = inflater.inflate(R.layout.search_results_top_header_view, listView, false);
		titleView = (TextView) topHeader.findViewById(R.id.tvTitle);
		filterView = topHeader.findViewById(R.id.tvFilter);
		topHeader.findViewById(R.id.ivSearch).setOnClickListener(this);
		View countHeader = inflater.inflate(R.layout.search_results_hitcount_header_view, listView, false);
		countView = (TextView) countHeader.findViewById(R.id.tvCount);
		View footer = inflater.inflate(R.layout.listview_footer_more, listView, false);
		waitMoreView = footer.findViewById(R.id.rlWaitMore);
		moreButton = footer.findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		waitMoreView.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		// Passing false makes the headers and footer unselectable.
		listView.addHeaderView(topHeader, null, false);
		listView.addHeaderView(countHeader, null, false);
		listView.addFooterView(footer, null, false);

		handler = new SearchResultsHandler(this);
		listener = new ResultClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		// The subclass must set adapter here, because setAdapter uses it next.
		initAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Loading waits for onPostCreate, so the subclass's onCreate has already finished.
		super.onPostCreate(savedInstanceState);
		loadPage(1);
	}

	void loadPage(int page) {
		if (loading) {
			return;
		}
		loading = true;
		this.page = page;
		// Page 3 gives "&page=3".
		pageQuery = "&page=" + page;
		// The first page uses the full-screen spinner; later pages swap the more button for the
		// footer spinner.
		if (page == 1) {
			waitView.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
			waitMoreView.setVisibility(View.VISIBLE);
		}
		new SearchLoadThread(this).start();
	}

	void showResults(ArrayList<Map<String, Object>> results) {
		loading = false;
		waitView.setVisibility(View.GONE);
		waitMoreView.setVisibility(View.GONE);
		// Rows are appended, so the pages accumulate in resultList.
		resultList.addAll(results);
		adapter.notifyDataSetChanged();
		if (resultList.isEmpty()) {
			countView.setText(R.string.no_search_result_try_other_keyword);
		} else {
			countView.setText(getString(R.string.search_result_count, totalCount));
		}
		// More shows only while fewer rows than totalCount are held and the last page brought
		// rows. For example, 20 held of 45 after 20 new rows shows it; an empty page hides it even
		// below the total.
		moreButton.setVisibility(resultList.size() < totalCount && !results.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void showFailure() {
		loading = false;
		waitView.setVisibility(View.GONE);
		waitMoreView.setVisibility(View.GONE);
		countView.setText(R.string.journal_search_failed);
		// A failure on page 1 hides more; after a later page fails, it stays available.
		moreButton.setVisibility(page > 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnMore) {
			loadPage(page + 1);
		} else if (v.getId() == R.id.ivSearch) {
			Intent intent = new Intent(this, SearchChannelActivity.class);
			intent.putExtra("channel", channel);
			// channelRequest is the request code the picker's result comes back under.
			startActivityForResult(intent, channelRequest);
		}
	}

	/** Runs on a worker thread: fetches the page named by pageQuery and sets totalCount. */
	protected abstract ArrayList<Map<String, Object>> loadResults();

	protected abstract void initAdapter();

	protected abstract void initHeader();

	protected abstract void onResultSelected(SearchResultInfo resultInfo);
}
