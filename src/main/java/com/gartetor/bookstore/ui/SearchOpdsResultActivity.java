/*
 * Hosts a SearchResultFragment below a title bar and configures it from the launching intent: the
 * search path, keyword and series id go into the fragment's arguments. Whether the intent carries
 * a library extra decides both the title and the isSearch flag. Back, from the button or the
 * system key, closes the activity with a scale-in-left and slide-out-right animation.
 */
package com.gartetor.bookstore.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.BaseActivity;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.widget.GestureRelativeLayout;

public class SearchOpdsResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView backButton;

	private FragmentManager fragmentManager;
	private SearchResultFragment resultFragment;
	private GestureRelativeLayout contentLayout;
	private GestureDetector gestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_store_search);
		initViews();
		loadSearchFragment();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		contentLayout=(GestureRelativeLayout)findViewById(R.id.libContentConter);
		gestureDetector = new GestureDetector(this,new ResultGestureListener(this,this));
		contentLayout.setGestureDetector(gestureDetector);
	}
	
	private void loadSearchFragment() {
		OpdsLibraryInfo lib = getIntent().getParcelableExtra("lib");
		String keyWord = getIntent().getStringExtra("keyWord");
		int seriesId = getIntent().getIntExtra("seriesId", -1);
		// A library extra marks a search; without one, the title comes from a separate title
		// extra.
		boolean isSearch = lib != null;
		if (isSearch) {
			titleView.setText(lib.getTitle());
		} else {
			String title = getIntent().getStringExtra("title");
			titleView.setText(title);
		}
		fragmentManager = getSupportFragmentManager();
		resultFragment = new SearchResultFragment();
		Bundle bundle = new Bundle();
		// The search path is passed even when null, while keyWord and seriesId are added only when
		// present. For seriesId, -1 marks absence, so the fragment can tell a missing id from a
		// set one.
		bundle.putString("searchUrl", getIntent().getStringExtra("searchPath"));
		bundle.putBoolean("isSearch", isSearch);
		
		if (keyWord != null) {
			bundle.putString("keyWord", keyWord);
		}
		if (seriesId > -1) {
			bundle.putInt("seriesId", seriesId);
		}
		resultFragment.setArguments(bundle);
		fragmentManager.beginTransaction().add(R.id.nFragContainer, resultFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity by default; the override that follows sets the
		// closing animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		finish();
	}
}
