/*
 * Runs a paged search. onCreateView reads the arguments, wires up the list and loads the first
 * page. Each later scroll that reaches the last row asks for the next one. loadNextPage builds the
 * URL and starts a PageLoadTask, which fetches and parses off the UI thread. Its onPostExecute
 * appends the books and advances page and pageCount. The loading flag, page and pageCount are
 * shared by these steps, so at most one request is ever in flight.
 */
package com.gartetor.bookstore.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.image.loader.ImageManager;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The books at the "searchUrl" argument, narrowed by "keyWord" (given URL-encoded) and "seriesId",
 * a page at a time ({"page","pageCount","list":[book...]}): the next page loads when the list is
 * scrolled to its end. A tap opens the book's detail.
 */
public class SearchResultFragment extends Fragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private String searchUrl;
	private String keyWord;
	/**
	 * -1 when the argument is absent, which leaves seriesId out of the URL.
	 */
	private int seriesId;
	private List<BookInfo> books = new ArrayList<BookInfo>();
	private ResultAdapter adapter;
	private View progressView;
	private TextView emptyView;
	/**
	 * page counts the pages loaded so far. pageCount starts at 1 so that the first call passes the
	 * check before the server reports the real total.
	 */
	private int page;
	private int pageCount = 1;
	private boolean loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		Bundle args = getArguments();
		searchUrl = args.getString("searchUrl");
		keyWord = args.getString("keyWord");
		seriesId = args.getInt("seriesId", -1);
		ListView listView = (ListView) view.findViewById(R.id.lvSearchResult);
		progressView = view.findViewById(R.id.pbSearchWait);
		emptyView = (TextView) view.findViewById(R.id.tvSearchEmpty);
		adapter = new ResultAdapter(inflater);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		loadNextPage();
		return view;
	}

	private void loadNextPage() {
		// Returns while a request is pending or once every page is in, so repeated onScroll calls
		// at the list end start at most one load.
		if (loading || page >= pageCount) {
			return;
		}
		loading = true;
		progressView.setVisibility(View.VISIBLE);
		StringBuilder url = new StringBuilder(searchUrl);
		url.append(searchUrl.indexOf('?') < 0 ? "?" : searchUrl.endsWith("?") ? "" : "&");
		if (keyWord != null) {
			// keyWord is appended as is, so it must arrive already URL-encoded. Each parameter
			// ends with '&' so that page= can follow.
			url.append("keyword=").append(keyWord).append('&');
		}
		if (seriesId > -1) {
			url.append("seriesId=").append(seriesId).append('&');
		}
		// With page at 0 the URL ends in "page=1", so requests ask for one-based page numbers.
		url.append("page=").append(page + 1);
		new PageLoadTask().execute(url.toString());
	}

	class PageLoadTask extends AsyncTask<String, Void, List<BookInfo>> {

		/**
		 * pageCount from the response, kept here because doInBackground returns only the list;
		 * onPostExecute reads it.
		 */
		private int count;

		@Override
		protected List<BookInfo> doInBackground(String... urls) {
			try {
				JSONObject result = new JSONObject(HttpUtils.get(urls[0]));
				// optInt yields 0 when pageCount is missing, which makes page >= pageCount once
				// this page lands and stops further loads.
				count = result.optInt("pageCount");
				JSONArray list = result.getJSONArray("list");
				List<BookInfo> page = new ArrayList<BookInfo>();
				for (int i = 0; i < list.length(); i++) {
					page.add(BookInfo.getObjectByJson(list.getJSONObject(i).toString()));
				}
				return page;
			} catch (Exception e) {
				// Any failure, whether network, JSON or parsing, returns null. onPostExecute then
				// shows the network error and leaves page unchanged, so the next scroll retries
				// the same page.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<BookInfo> result) {
			loading = false;
			progressView.setVisibility(View.GONE);
			if (result == null) {
				if (getActivity() != null) {
					NetworkNotifier.showNetworkError(getActivity());
				}
			} else {
				// page and pageCount move only on success.
				page++;
				pageCount = count;
				books.addAll(result);
				adapter.notifyDataSetChanged();
			}
			emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible. totalItemCount > 0 keeps an empty list from
		// triggering loads.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), OpdsBookDetailActivity.class);
		intent.putExtra(OpdsBookDetailActivity.EXTRA_BOOK_INFO, books.get(position));
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	class ResultAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		ResultAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_result_item, parent, false);
			}
			BookInfo book = books.get(position);
			((TextView) convertView.findViewById(R.id.tvResultTitle)).setText(book.getTitle());
			((TextView) convertView.findViewById(R.id.tvResultAuthor)).setText(book.getAuthor());
			ImageView cover = (ImageView) convertView.findViewById(R.id.ivResultCover);
			// Resets a recycled row to the default cover before the asynchronous load, so the
			// previous book's cover is not shown meanwhile.
			cover.setImageResource(R.drawable.default_cover_bg);
			ImageManager.getInstance().displayImage(book.getBookCover(), cover);
			return convertView;
		}
	}
}
