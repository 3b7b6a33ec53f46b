/*
 * Pages through a book's reviews. loadPage starts BookReviewLoadThread for one page, and the
 * thread's message 4 carries the page number as a string in msg.obj, while the reviews themselves
 * are read from the reviews field. Each page that has rows is appended to shownReviews, and pageNo
 * advances to it.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.chaoxing.core.CoreActivity;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookReview;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The reviews of the book given as the "bookId" extra, a page at a time.
 */
public class BookReviewActivity extends CoreActivity implements View.OnClickListener {

	List<BookReview> reviews;
	Handler handler;

	private List<BookReview> shownReviews = new ArrayList<BookReview>();
	private BookReviewAdapter adapter;
	private View waitView;
	private Button moreButton;
	private String bookId;
	/**
	 * Last page that returned reviews; the next tap on "more" loads pageNo + 1.
	 */
	private int pageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_review);
		bookId = getIntent().getStringExtra("bookId");
		handler = new ReviewHandler();
		adapter = new BookReviewAdapter(this, shownReviews);
		((ListView) findViewById(R.id.lvContent)).setAdapter(adapter);
		waitView = findViewById(R.id.pbWait);
		moreButton = (Button) findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		GestureRelativeLayout container = (GestureRelativeLayout) findViewById(R.id.grlContainer);
		container.setGestureDetector(new GestureDetector(this, new BookReviewCloseTask(this, this)));
		loadPage(1);
	}

	private void loadPage(int page) {
		waitView.setVisibility(View.VISIBLE);
		// The "more" button is hidden while a page loads, so the same page cannot be asked for
		// twice.
		moreButton.setVisibility(View.GONE);
		new BookReviewLoadThread(this, bookId, String.valueOf(page)).start();
	}

	@Override
	public void onClick(View v) {
		loadPage(pageNo + 1);
	}

	class ReviewHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				waitView.setVisibility(View.GONE);
				if (reviews != null && !reviews.isEmpty()) {
					// pageNo moves only when the page had reviews. If page 2 replies "2" with
					// rows, the next tap loads page 3; an empty page leaves the button hidden,
					// which ends paging.
					pageNo = Integer.parseInt((String) msg.obj);
					shownReviews.addAll(reviews);
					adapter.notifyDataSetChanged();
					moreButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
