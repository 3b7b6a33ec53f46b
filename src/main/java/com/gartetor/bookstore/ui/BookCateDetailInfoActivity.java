/*
 * Shows one category's books. It builds a search URL from the incoming bookType, puts it with the
 * category name into a SearchResultFragment, and adds that fragment to the screen. onCreate must
 * run initViews before initListeners and loadCategoryDetail, because both use the views it looks
 * up.
 */
package com.gartetor.bookstore.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.BaseActivity;
import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BookCateDetailInfoActivity extends BaseActivity implements View.OnClickListener {
	private GestureRelativeLayout contentLayout;
	private GestureDetector gestureDetector;
	private ImageView btnBack;
	private TextView titleView;
	private FragmentManager fragmentManager;
	private SearchResultFragment categoryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_book_detail);
		initViews();
		initListeners();
		loadCategoryDetail();
	}

	private void initViews(){
		this.titleView = (TextView) findViewById(R.id.title);
		this.btnBack = (ImageView) findViewById(R.id.btnBack);
	}
	
	private void initListeners(){
		this.btnBack.setOnClickListener(this);
		this.contentLayout = (GestureRelativeLayout) findViewById(R.id.libContentConter);
		// Touch gestures on the content layout are passed to a BookCateDetailCloseTask bound to
		// this activity.
		gestureDetector = new GestureDetector(this, new BookCateDetailCloseTask(this,this));
		this.contentLayout.setGestureDetector(gestureDetector);
	}
	
	private void loadCategoryDetail(){
		String title = getIntent().getStringExtra("cataName");
		// A missing extra falls back to 1. The value is formatted as text into DIANZISEARCHURL,
		// and DIANZISEARCHURLSUFFIX is then appended.
		int bookType = getIntent().getIntExtra("bookType", 1);
		String searchUrl = String.format(BookStoreUrls.DIANZISEARCHURL, bookType+"");
		searchUrl = searchUrl + BookStoreUrls.DIANZISEARCHURLSUFFIX;
		// The title view shows the raw name; only the keyword passed on below is encoded.
		titleView.setText(title);
		fragmentManager = getSupportFragmentManager();
		categoryFragment = new SearchResultFragment();
		Bundle arguments = new Bundle();
		arguments.putString("searchUrl", searchUrl);
		arguments.putBoolean("isSearch", false);
		try {
			// UTF-8 encoding turns spaces into "+" and other unsafe characters into %XX escapes.
			// If encoding fails, the raw name is passed on.
			title = URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		arguments.putString("keyWord", title);
		categoryFragment.setArguments(arguments);
		fragmentManager.beginTransaction().add(R.id.nFrangentContainer, categoryFragment).commit();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}
	
	@Override
	public void finish(){
		super.finish();
		// Runs on every finish, including the back button, so each exit plays the same slide-out
		// animation.
		overridePendingTransition(R.anim.scale_in_left,R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
