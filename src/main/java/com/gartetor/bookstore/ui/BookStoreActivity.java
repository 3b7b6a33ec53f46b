/*
 * Hosts the bookstore front page, where three fragments fill its containers: recommendations, book
 * lists and OPDS libraries. Their callbacks come back here to open a book, a series or a search
 * screen, or to show and hide a shared loading overlay. The overlay stays up until both the
 * recommend and book-list fragments report ready, in either order. A bookshelf service connection
 * is bound in onCreate and unbound in onDestroy, and the OPDS fragment gets the first chance to
 * handle Back.
 */
package com.gartetor.bookstore.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookshelfManager;
import com.chaoxing.core.BaseActivity;
import com.chaoxing.upload.entity.UploadFileInfo;
import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.BookItem;
import com.gartetor.bookstore.document.SeriesBookInfo;
import com.gartetor.bookstore.document.SeriesBookInfo2;

public class BookStoreActivity extends BaseActivity implements View.OnClickListener,
		OpdsLibraryFragment.ProgressCallback, RecommendFragment.Callback, BookListFragment.Callback {
	/**
	 * Request code passed to BookshelfManager.interceptUpload when the upload button is pressed.
	 */
	public static final int REQUEST_UPLOAD_CODE = 0x3e0;
	private TextView titleView = null;
	private ImageView backButton = null;
	private Context context = this;
	private ImageView uploadButton;
	private BookshelfServiceConnection connection;
	private View contentWait;
	private TextView loadingText;
	private OpdsLibraryFragment opdsFragment;
	/**
	 * Readiness flags for the two fragments; the loading overlay is hidden only once both are
	 * true.
	 */
	private boolean recommendReady;
	private boolean bookListReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_store);
		initViews();
		// Cleared before the fragments are added, since the fragments' callbacks are what set
		// them.
		recommendReady = false;
		bookListReady = false;
		connection = new BookshelfServiceConnection();
		// Must be paired with the unbind in onDestroy. The binder reaches BookshelfManager only
		// when onServiceConnected runs, which can be after the fragments have loaded.
		BookshelfManager.getInstance().bindBookshelfService(this, connection);
		addRecommendFragment();
		addBookListFragment();
		addOpdsFragment();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btnBack);
		uploadButton = (ImageView) findViewById(R.id.btnUpload);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.shucheng);
		uploadButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		contentWait = findViewById(R.id.pbContentWait);
		loadingText = (TextView) findViewById(R.id.tvLoading);
		loadingText.setText(R.string.loading_data_please_wait);
	}

	private void addRecommendFragment() {
		RecommendFragment fragment = RecommendFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_recoment, fragment).commit();
	}

	private void addBookListFragment() {
		BookListFragment fragment = BookListFragment
				.newInstance();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_bookList, fragment).commit();
	}

	private void addOpdsFragment() {
		// Kept in a field because onBackPressed asks it first whether it wants the Back press.
		opdsFragment = OpdsLibraryFragment
				.newInstance();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_opdsLibrary, opdsFragment).commit();
	}

	private void openSeriesSearch(SeriesBookInfo info) {
		Intent intent = new Intent(context, SearchOpdsResultActivity.class);
		// A SeriesBookInfo searches through SEARCHBOOKDETAILURL with info.id, unlike openSeries,
		// which uses BOOKCLASSIFYSEARCH and seriesId.
		intent.putExtra("searchPath", BookStoreUrls.SEARCHBOOKDETAILURL);
		intent.putExtra("title", info.getTitle());
		intent.putExtra("seriesId", info.id);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	/**
	 * Dispatches by runtime type: a BookInfo opens the detail screen and a SeriesBookInfo opens a
	 * series search. Null or any other BookItem type is ignored.
	 */
	public void openItem(BookItem item) {
		if (item != null) {
			if (item instanceof BookInfo) {
				openBookDetail((BookInfo) item);
			} else if (item instanceof SeriesBookInfo) {
				openSeriesSearch((SeriesBookInfo) item);
			}
		}
	}

	private void openBookDetail(BookInfo info) {
		Intent intent = new Intent(context, OpdsBookDetailActivity.class);
		intent.putExtra("type", 4);
		// BookInfo is Parcelable, so the whole record travels in the Intent.
		intent.putExtra(OpdsBookDetailActivity.EXTRA_BOOK_INFO, info);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.scale_in_left,
					R.anim.slide_out_right);

		} else if (id == R.id.btnUpload) {
			// If interceptUpload returns true, the manager has taken over. Only when it returns
			// false is the upload started directly with the book upload type.
			if (!BookshelfManager.getInstance().interceptUpload(BookStoreActivity.this,
					REQUEST_UPLOAD_CODE)) {
				Intent intent = new Intent();
				intent.putExtra("uploadType", UploadFileInfo.bookType);
				BookshelfManager.getInstance().startUpload(this, intent);

			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back goes to the OPDS fragment first when that fragment claims it; otherwise the
		// activity closes with its exit animation.
		if (opdsFragment != null && opdsFragment.interceptBackPressed()) {
			opdsFragment.onBackPressed();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.scale_in_left,
					R.anim.slide_out_right);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Unbinds before super.onDestroy and nulls the field, so a repeated call does not unbind
		// twice.
		if (connection != null) {
			BookshelfManager.getInstance().unbindBookshelfService(BookStoreActivity.this, connection);
			connection = null;
		}
		super.onDestroy();
	}

	class BookshelfServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stores the binder in BookshelfManager; nothing is cleared on disconnect.
			BookshelfManager.getInstance().setBookshelfService(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/**
	 * Taps and "more" presses (onBookMore) both go through openItem.
	 */
	@Override
	public void onBookClick(BookItem book) {
		openItem(book);
	}

	@Override
	public void openSeries(SeriesBookInfo2 series) {
		if (series != null) {
			Intent intent = new Intent(context, SearchOpdsResultActivity.class);
			intent.putExtra("searchPath", BookStoreUrls.BOOKCLASSIFYSEARCH);
			intent.putExtra("title", series.title);
			intent.putExtra("seriesId", series.seriesId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}
	}

	@Override
	public void onRecommendReady() {
		// Hides the overlay only if the book list is already ready; otherwise onBookListReady
		// hides it later.
		this.recommendReady = true;
		if (bookListReady) {
			contentWait.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void showProgress(boolean show, String msg) {
		if (show) {
			loadingText.setText(msg);
			contentWait.setVisibility(View.VISIBLE);
			contentWait.bringToFront();
		} else {
			contentWait.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBookMore(BookItem book) {
		openItem(book);
	}

	@Override
	public void onBookListReady() {
		// Mirror of onRecommendReady: whichever of the two calls arrives second hides the overlay.
		this.bookListReady = true;
		if (recommendReady) {
			contentWait.setVisibility(View.GONE);
		}
	}
}
