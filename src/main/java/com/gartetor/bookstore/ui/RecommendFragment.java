/*
 * Fills the store's recommendation screen. onCreateView starts a StoreListLoadTask for the
 * recommend URL. onListLoaded then runs on the UI thread and inflates one row per JSON item
 * straight into a LinearLayout. Items with a bookName become BookInfo rows subtitled by their
 * author; the others become SeriesBookInfo rows subtitled by their intro. Each row's click goes to
 * a BookItemClickListener built with the host's Callback.
 */
package com.gartetor.bookstore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaoxing.core.BaseFragment;
import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.BookItem;
import com.gartetor.bookstore.document.SeriesBookInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recommended books and series of the store. The host activity must implement Callback; it
 * is told when the list is ready, loaded or not.
 */
public class RecommendFragment extends BaseFragment implements StoreListLoadTask.Listener {

	public interface Callback {
		void onBookClick(BookItem book);

		void onRecommendReady();
	}

	private Callback callback;
	private LinearLayout listView;
	private StoreListLoadTask loadTask;

	public static RecommendFragment newInstance() {
		return new RecommendFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host activity does not implement Callback.
		callback = (Callback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, container, false);
		listView = (LinearLayout) view.findViewById(R.id.recommendList);
		loadTask = new StoreListLoadTask(this);
		loadTask.execute(BookStoreUrls.RECOMMENDURL);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cancelling keeps AsyncTask from calling onPostExecute, so onListLoaded never adds rows
		// to a destroyed view.
		loadTask.cancel(true);
		super.onDestroyView();
	}

	@Override
	public void onListLoaded(String json) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// A null json from a failed fetch adds nothing. A JSONException partway through keeps the
		// rows already built. In both cases onRecommendReady still runs below.
		if (json != null) try {
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				BookItem book;
				String subtitle;
				if (item.has("bookName")) {
					BookInfo info = BookInfo.getObjectByJson(item.toString());
					book = info;
					subtitle = info.getAuthor();
				} else {
					SeriesBookInfo series = new SeriesBookInfo();
					// getInt and getString throw when id or title is missing, and that ends the
					// whole loop, not just this item.
					series.id = item.getInt("id");
					series.setTitle(item.getString("title"));
					book = series;
					subtitle = item.optString("intro");
				}
				View row = inflater.inflate(R.layout.book_store_item, listView, false);
				((TextView) row.findViewById(R.id.tvItemTitle)).setText(book.getTitle());
				((TextView) row.findViewById(R.id.tvItemSubtitle)).setText(subtitle);
				row.setOnClickListener(new BookItemClickListener(callback, null, book, null));
				listView.addView(row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.onRecommendReady();
	}
}
