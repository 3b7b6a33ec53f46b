/*
 * Shows the book categories. A background thread calls JournalApi.getCategories and posts the
 * list, and CategoryHandler on the main thread hides the spinner and appends the list to the
 * adapter's backing list.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ListView;

import com.chaoxing.core.CoreActivity;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.api.JournalApi;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of book categories.
 */
public class CategoryActivity extends CoreActivity {

	private List<CateInfo> cateInfos = new ArrayList<CateInfo>();
	private CategoryAdapter adapter;
	private View waitView;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread.
	 */
	private Handler handler = new CategoryHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_category);
		adapter = new CategoryAdapter(this, cateInfos);
		((ListView) findViewById(R.id.lvContent)).setAdapter(adapter);
		waitView = findViewById(R.id.pbWait);
		GestureRelativeLayout container = (GestureRelativeLayout) findViewById(R.id.grlContainer);
		container.setGestureDetector(new GestureDetector(this, new CategoryCloseTask(this, this)));
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(0, JournalApi.getCategories()).sendToTarget();
			}
		}).start();
	}

	class CategoryHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			waitView.setVisibility(View.GONE);
			// msg.what is not checked: every message is taken to carry a List<CateInfo>.
			cateInfos.addAll((List<CateInfo>) msg.obj);
			adapter.notifyDataSetChanged();
		}
	}
}
