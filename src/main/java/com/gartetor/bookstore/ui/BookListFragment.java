/*
 * Builds the store's series lists from one JSON reply: onCreateView starts a StoreListLoadTask
 * with this fragment as its listener, and onListLoaded turns the reply's "list" array into
 * SeriesBookInfo2 objects, inflating one group view per series and one row per book. Rows and each
 * series' more button get a BookItemClickListener holding the host's Callback. The task is
 * cancelled when the view goes away, and the Callback hears onBookListReady after every reply,
 * parsed or not.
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
import com.gartetor.bookstore.document.SeriesBookInfo2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The store's book lists: each series with its books and a "more" that opens the whole series.
 * The host activity must implement Callback; it is told when the lists are ready, loaded or not.
 */
public class BookListFragment extends BaseFragment implements StoreListLoadTask.Listener {

	public interface Callback {
		void onBookMore(BookItem book);

		void openSeries(SeriesBookInfo2 series);

		void onBookListReady();
	}

	private Callback callback;
	private LinearLayout listView;
	private StoreListLoadTask loadTask;

	public static BookListFragment newInstance() {
		return new BookListFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the activity does not implement Callback, so
		// attaching to any other activity fails at once.
		callback = (Callback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_list, container, false);
		listView = (LinearLayout) view.findViewById(R.id.bookListContainer);
		loadTask = new StoreListLoadTask(this);
		loadTask.execute(BookStoreUrls.BOOKLISTURL);
		return view;
	}

	@Override
	public void onDestroyView() {
		loadTask.cancel(true);
		super.onDestroyView();
	}

	@Override
	public void onListLoaded(String json) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// A null reply skips parsing and goes straight to the ready callback, leaving the
		// container empty.
		if (json != null) try {
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				SeriesBookInfo2 series = new SeriesBookInfo2();
				// getInt and getString throw JSONException when "id" or "title" is missing, while
				// optString gives an empty string, so a missing groupName shows the header as " ·
				// title".
				series.seriesId = item.getInt("id");
				series.title = item.getString("title");
				series.intro = item.optString("intro");
				series.groupName = item.optString("groupName");
				series.books = new ArrayList<BookItem>();
				View group = inflater.inflate(R.layout.book_series_item, listView, false);
				((TextView) group.findViewById(R.id.tvSeriesTitle)).setText(series.groupName + " · " + series.title);
				((TextView) group.findViewById(R.id.tvSeriesIntro)).setText(series.intro);
				group.findViewById(R.id.btnMore).setOnClickListener(new BookItemClickListener(null, callback, null, series));
				LinearLayout books = (LinearLayout) group.findViewById(R.id.llSeriesBooks);
				JSONArray items = item.getJSONArray("books");
				for (int j = 0; j < items.length(); j++) {
					BookInfo book = BookInfo.getObjectByJson(items.getJSONObject(j).toString());
					series.books.add(book);
					View row = inflater.inflate(R.layout.book_store_item, books, false);
					((TextView) row.findViewById(R.id.tvItemTitle)).setText(book.getTitle());
					((TextView) row.findViewById(R.id.tvItemSubtitle)).setText(book.getAuthor());
					row.setOnClickListener(new BookItemClickListener(null, callback, book, null));
					books.addView(row);
				}
				// A group is added only after all of its books parse; if the third series has a
				// bad book, the first two stay shown, the third is dropped and no later series is
				// read.
				listView.addView(group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after success and after a JSONException alike, so the host is never left
		// waiting.
		callback.onBookListReady();
	}
}
