/*
 * Lists the categories of one OPDS library passed in as the "lib" extra. The library's main URL is
 * handed to a CategoryLoadTask, and the entries in cataList are shown through CategoryAdapter.
 * Tapping a category opens BookCateDetailInfoActivity with the category name and the bookType this
 * screen received. The search button hands the library to BookshelfManager's search. Any earlier
 * loader is cancelled before a new one starts, and again in onDestroy.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookshelfManager;
import com.chaoxing.core.BaseActivity;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.document.RssCataInfo;
import com.gartetor.bookstore.task.CategoryLoadTask;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BookStoreCategoryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	private ImageView backButton, searchButton;
	private GestureRelativeLayout contentLayout;
	private GestureDetector gestureDetector;
	private ListView listView;
	/**
	 * adapter and cataList share one list instance. Change that list in place and notify the
	 * adapter; replacing cataList would leave the adapter showing the old list.
	 */
	CategoryAdapter adapter;
	private OpdsLibraryInfo libraryInfo;
	List<RssCataInfo> cataList;
	private CategoryLoadTask loader;
	Context context = this;
	View contentWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_source_category);
		initViews();
		initListeners();
		loadData();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.btnBack);
		searchButton = (ImageView) findViewById(R.id.btnSearch);
		searchButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.categoryListView);
		contentWait = findViewById(R.id.pbContentWait);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		contentLayout = (GestureRelativeLayout) findViewById(R.id.libContentConter);
		gestureDetector = new GestureDetector(this,
				new BookStoreCategoryCloseTask(this, this));
		contentLayout.setGestureDetector(gestureDetector);
	}

	private void loadData() {
		// The list and adapter are set up before the extra is read, so an empty list shows even
		// when no library arrives. In that case the title stays unset and nothing loads.
		cataList = new ArrayList<RssCataInfo>();
		adapter = new CategoryAdapter(cataList);
		listView.setAdapter(adapter);
		libraryInfo = getIntent().getParcelableExtra("lib");
		if (libraryInfo != null) {
			titleView.setText(libraryInfo.getTitle());
			loadCategories(libraryInfo.getMainUrl());
		}
	}

	private void loadCategories(String url) {
		// Cancels any earlier, still-running load before starting the new one.
		if (loader != null && !loader.isCancelled()) {
			loader.cancel(true);
		}
		loader = new CategoryLoadTask(new CategoryLoadCallback(this));
		loader.execute(new String[] { url });
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();

		} else if (id == R.id.btnSearch) {
			if (libraryInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("lib", libraryInfo);
				// Acts only once a library has been received; -1 is passed as the request code.
				BookshelfManager.getInstance().startSearch(context, intent, -1);
			}

		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including the back button, plays the slide-out animation.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished load so it does not keep running after the screen is gone.
		if (loader != null && !loader.isCancelled()) {
			loader.cancel(true);
		}
	}

	/**
	 * Adapter over the list it was given; item ids are simply the positions.
	 */
	class CategoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<RssCataInfo> cataList;

		public CategoryAdapter(List<RssCataInfo> data) {
			this.cataList = data;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return cataList.size();
		}

		@Override
		public Object getItem(int position) {
			return cataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryViewHolder holder;
			// Reuses recycled rows. A new row is inflated and its name view is cached in a holder
			// tag, so later rows fetch that holder instead of calling findViewById again.
			if (convertView == null) {
				holder = new CategoryViewHolder();
				convertView = inflater.inflate(R.layout.opds_search_book_list_item,
						null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tvRssCataItemName);
				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}
			RssCataInfo ssCataInfo = cataList.get(position);
			if (ssCataInfo != null) {
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(ssCataInfo.getCataName());
			}

			return convertView;
		}

		class CategoryViewHolder {
			public TextView nameView;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a network, only a notice is shown and no screen opens.
		if (!HttpUtils.isNetworkAvailable(context)) {
			NetworkNotifier.notifyNoNetwork(context);
		} else {
			RssCataInfo cataInfo = cataList.get(position);
			if (cataInfo != null) {
				Intent intent = new Intent(context, BookCateDetailInfoActivity.class);
				intent.putExtra("cataName", cataInfo.getCataName());
				// bookType is forwarded from this screen's own Intent (default 1). It becomes the
				// number formatted into the detail screen's search URL.
				intent.putExtra("bookType", getIntent().getIntExtra("bookType", 1));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
			}
		}
	}
}
