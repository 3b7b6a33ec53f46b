/*
 * Shows a newspaper article in the inherited web view and adds a favorite toggle and a share
 * button. The dxid, title and detail URL come from the launching intent. When a jsonurl extra is
 * present, SearchTask fetches a search result in the background and replaces the page URL, detail
 * URL and title before loading the page. The collected flag starts from whether FavoriteManager
 * already holds the dxid, and updateCollected keeps it in step with the button image. Sharing
 * builds a ShareBean from the dxid and the d parameter of the detail URL.
 */
package com.gartetor.scholarship.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.util.TextUtil;
import com.chaoxing.share.ShareHelper;
import com.chaoxing.share.ShareListener;
import com.chaoxing.share.document.ShareBean;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.FavoriteManager;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConfig;
import com.gartetor.scholarship.api.JournalApi;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.ui.ViewListener;
import com.gartetor.ui.WebViewer;
import com.gartetor.weixin.WeixinHelper;

public class NewsPaperWebViewer extends WebViewer implements View.OnClickListener {
	
	private FavoriteManager favoriteManager;
	private TextView titleView;
	ImageView collectButton;
	ImageView shareButton;
	private WeixinHelper weixinHelper;

	private String dxid;
	private String title;
	private String detailUrl;
	private SearchTask searchTask;
	private ShareHelper shareHelper;
	
	/**
	 * Mirrors whether the dxid is among the favorites, and decides whether a click adds or
	 * removes.
	 */
	private boolean collected = false;
	public ViewListener viewListener = new WebViewListener(this);
	private ShareListener shareListener = new ShareCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("title");
		dxid = getIntent().getStringExtra("dxid");
		detailUrl = getIntent().getStringExtra("durl");
		// titleView and the buttons are assigned only in bindViews, so super.onCreate must have
		// run it by this point.
		titleView.setText(title);
		webView.setListener(viewListener);
		
		collectButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		favoriteManager = FavoriteManager.getInstance();
		if (favoriteManager.contains(dxid)) {
			collected = true;
			collectButton.setImageResource(R.drawable.rss_collected);
		} else {
			collected = false;
			collectButton.setImageResource(R.drawable.rss_uncollected);
		}
		
		weixinHelper = WeixinHelper.getInstance(this);
		weixinHelper.register();
		shareHelper = new ShareHelper(this, shareListener);
		
		String jsonurl = getIntent().getStringExtra("jsonurl");
		if (jsonurl != null) {
			if (searchTask != null && !searchTask.isCancelled()) {
				searchTask.cancel(true);
			}
			searchTask = new SearchTask();
			searchTask.execute(new String[] { jsonurl });
		}
	}
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.newspaper_webview);
	}
	
	@Override
	protected void bindViews() {
		super.bindViews();
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		if (ScholarshipConfig.showFooter) {
			findViewById(R.id.footer).setVisibility(View.VISIBLE);
		}
		collectButton = (ImageView) findViewById(R.id.rss_read_collect);
		collectButton.setEnabled(false);
		shareButton = (ImageView) findViewById(R.id.rss_read_share);
		shareButton.setEnabled(false);
		findViewById(R.id.btnDone).setVisibility(View.GONE);
		findViewById(R.id.rss_read_text).setVisibility(View.GONE);
	}
	
	@Override
	protected void hideBottomBar() {
		// Here it only steps back in the web history, when there is a page to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rss_read_collect) {
			if (collected) {
				favoriteManager.remove(createFavoriteInfo());
				updateCollected(false);
			} else {
				// Adding needs a page URL, since that URL is stored as the favorite's cover;
				// removing has no such check.
				if (!TextUtil.isEmpty(url)) {
					favoriteManager.add(createFavoriteInfo());
					updateCollected(true);
				} else {
					NetworkNotifier.showToast(getApplicationContext(), "内容为空，暂不支持收藏");
				}
			}
		} else if (v.getId() == R.id.rss_read_share) {
			shareHelper.showShareDialog();
		}
	}
	
	private RssFavoriteInfo createFavoriteInfo() {
		RssFavoriteInfo info = new RssFavoriteInfo();
				
		info.setNewsId(dxid);
		info.setTitle(title);
		info.setDetailUrl(detailUrl);
		info.setCover(url);
		info.setResourceType(13);
		// Insert time in whole seconds since the epoch, narrowed to int.
		info.setInsertTime((int) (System.currentTimeMillis() / 1000));
		info.setAuthor(getIntent().getStringExtra("from"));
		return info;
	}
	
	private void updateCollected(boolean collecting) {
		if (collecting) {
			collected = true;
			collectButton.setImageResource(R.drawable.rss_collected);
			NetworkNotifier.showToast(getApplicationContext(), getApplicationContext().getString(R.string.message_add_to_favorite));
		} else {
			collected = false;
			collectButton.setImageResource(R.drawable.rss_uncollected);
			NetworkNotifier.showToast(getApplicationContext(), getApplicationContext().getString(R.string.message_remove_from_favorite));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	final boolean shareToWeixin(boolean timeline, boolean ignoreCache) {
		// Returns true when the timeline share is sent or there is no dxid to share; returns false
		// for a non-timeline share, which is not sent here.
		if (dxid == null) {
			return true;
		}
		ShareBean bean = buildShareBean();
		if (timeline) {
			weixinHelper.share(null, bean.getUrl(), bean.getSubject(), bean.getImage(),
					bean.getContent(), ignoreCache);
			return true;
		} else {
			return false;
		}
	}
		
	@SuppressLint("DefaultLocale")
	private String buildShareUrl() {
		// Takes d from the detail URL's query and builds a query string, not a full URL: dxid 123
		// and d=abc give shareMediaType=6&dxNumber=123&d=abc&languageType=0&source=.
		String d = HttpUtils.getParameter(HttpUtils.parseQuery(detailUrl), "d");
		return String.format("shareMediaType=%d&dxNumber=%s&d=%s&languageType=%d&source=%s",
				6, dxid, d, 0, "");
	}

	final ShareBean buildShareBean() {
		// Without a dxid there is no bean; shareToWeixin checks dxid before calling this for the
		// same reason.
		if (dxid == null) {
			return null;
		}
		ShareBean bean = new ShareBean();
		bean.setType(6);
		bean.setUrl(buildShareUrl());
		bean.setSubject(title);
		
		bean.setContent("");
		return bean;
	}

	private class SearchTask extends MyAsyncTask {

		@Override
		protected void onPostExecute(Object result) {
			applyResult((SearchResultInfo) result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchResult((String[]) params);
		}

		protected SearchResultInfo fetchResult(String... params) {
			// This local url shadows the activity's field; applyResult is what writes the field.
			String url = params[0];
			if (url != null) {
				return JournalApi.parseSearchResult(HttpUtils.getContent(url));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			webView.showLoading(null);
		}

		protected void applyResult(SearchResultInfo result) {
			// A null result leaves the current page, URLs and title as they were.
			if (result != null) {
				url = result.getReaderUrl();
				detailUrl = result.getUrl();
				title = result.getTitle();
				titleView.setText(title);
				loadPage(url);
			}
		}

	}

}
