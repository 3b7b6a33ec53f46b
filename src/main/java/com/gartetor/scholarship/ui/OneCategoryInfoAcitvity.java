/*
 * Base screen for one category of a channel. Subclasses supply the header, the calendar, article
 * opening, transfer and bindData, which fetches a page. loadData runs bindData on a worker thread
 * into a fresh list and then posts the merge into resultList on the main thread. page and
 * searchResult are shared with subclasses: bindData reads page, and searchResult is the total that
 * limits the "more" button.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.api.JournalApi;
import com.gartetor.scholarship.document.NPCategoryInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * One category of a channel: a header about it and its articles, a page at a time.
 */
public abstract class OneCategoryInfoAcitvity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected NPCategoryInfo categoryInfo;
	protected TextView tvTitle;
	protected TextView tvName;
	protected TextView tvIssn;
	protected TextView tvPeriod;
	protected ImageView ivCover;
	protected String searchUrl;
	/**
	 * Page number that bindData should fetch; loadData changes it before starting each load.
	 */
	protected int page = 1;
	/**
	 * Total number of results, which the subclass must set so the "more" button knows when to
	 * stop.
	 */
	protected int searchResult;
	protected ProgressDialog progressDialog;

	private ListView listView;
	private View moreButton;
	private View waitView;
	private final ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	private BaseAdapter adapter;
	/**
	 * Created on the main thread, so runnables posted from the worker update views on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_category_info);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvName = (TextView) findViewById(R.id.tvName);
		tvIssn = (TextView) findViewById(R.id.tvIssn);
		tvPeriod = (TextView) findViewById(R.id.tvPeriod);
		ivCover = (ImageView) findViewById(R.id.ivCover);
		waitView = findViewById(R.id.pbWait);
		findViewById(R.id.btnCalendar).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lvContent);
		View footer = getLayoutInflater().inflate(R.layout.np_list_footer, listView, false);
		moreButton = footer.findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		moreButton.setVisibility(View.GONE);
		// The footer is added as not selectable, so onItemClick positions index straight into
		// resultList.
		listView.addFooterView(footer, null, false);
		// ArticleListAdapter shares resultList by reference, so adding to it and calling
		// notifyDataSetChanged is enough to update the list.
		adapter = new ArticleListAdapter(this, resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
	}

	protected abstract int getChannel();

	protected abstract String getCategoryId();

	protected abstract String getCategoryName();

	protected abstract void updateHeader();

	/** Runs off the main thread: fills listData with the rows of the current page. */
	protected abstract void bindData(ArrayList<Map<String, Object>> listData);

	protected abstract void openCalendar();

	protected abstract void openArticle(SearchResultInfo info);

	public abstract void sendTransfer(String url, String email, String captcha);

	/** Loads the first page, or with more the next one. */
	protected void loadData(boolean more) {
		if (more) {
			// The page number is raised before bindData runs, so the worker fetches the next page.
			page++;
		} else {
			page = 1;
			// A fresh load empties the list and refreshes the adapter at once, so stale rows never
			// sit beside the new first page.
			resultList.clear();
			adapter.notifyDataSetChanged();
		}
		moreButton.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// Rows are collected into a local list off the main thread, and resultList, which
				// the adapter reads, is only changed on the main thread.
				final ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				bindData(rows);
				handler.post(new Runnable() {
					@Override
					public void run() {
						waitView.setVisibility(View.GONE);
						resultList.addAll(rows);
						adapter.notifyDataSetChanged();
						// "More" stays visible only while the last page brought rows and fewer
						// than searchResult are shown: with 45 results and 20-row pages it shows
						// after 20 and 40 and hides at 45.
						moreButton.setVisibility(!rows.isEmpty() && resultList.size() < searchResult
								? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCalendar) {
			openCalendar();
		} else if (v.getId() == R.id.btnMore) {
			loadData(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openArticle((SearchResultInfo) resultList.get(position).get(JournalApi.KEY_RESULT));
	}

	/** Title and source of each row's SearchResultInfo. */
	static class ArticleListAdapter extends JournalListAdapter {

		/**
		 * Uses the np_article_item layout and the same KEY_RESULT row lookup as
		 * JournalListAdapter.
		 */
		ArticleListAdapter(Activity activity, ArrayList<Map<String, Object>> rows) {
			super(activity, rows, R.layout.np_article_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			}
			SearchResultInfo info = (SearchResultInfo) getItem(position);
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(info.getTitle());
			((TextView) convertView.findViewById(R.id.tvFrom)).setText(info.getFrom());
			return convertView;
		}
	}
}
