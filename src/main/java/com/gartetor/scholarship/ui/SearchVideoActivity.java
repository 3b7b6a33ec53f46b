/*
 * Video search screen that pages series results into a list with two header rows and a load-more
 * footer. startSearch builds the search URL from a category id or the GBK-encoded keyword, then
 * starts a SeriesLoadThread for page 1 and a SeriesFetchThread. Each SeriesLoadThread fetches
 * searchUrl plus the current page through VideoApi and posts its items to UiHandler, which
 * requests covers, appends to videoList and refreshes the adapter. Scrolling to the end posts
 * MSG_LOAD_MORE, which bumps page and starts the next thread while totalCount exceeds the loaded
 * rows; loadingMore stops scrolling from posting again while a load is pending. A right fling
 * anywhere closes the screen.
 */
package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaoxing.core.CoreActivity;
import com.chaoxing.video.api.VideoApi;
import com.chaoxing.video.document.VideoSeriesInfo;
import com.chaoxing.video.player.SsvideoPlayerActivity;
import com.gartetor.storage.FileUtil;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.ShareUtil;
import com.gartetor.util.StringUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.image.loader.ImageManager;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchVideoActivity extends CoreActivity
	implements GestureDetector.OnGestureListener, View.OnClickListener, AbsListView.OnScrollListener {
	
	protected static final int REQUEST_READER = 1026561;
	
	private String TAG = SearchVideoActivity.class.getSimpleName();
	
	private ListView listView;
	private GestureDetector gestureDetector;
	
	private View waitView;
	private View headerView;
	private View hitCountView;
	
	/**
	 * Format template with one slot for the encoded keyword; used only when no category id was
	 * passed.
	 */
	protected String searchUrlTemplate = ScholarshipConstants.VIDEO_SEARCH_URL;
	private String searchUrl;
	
	/**
	 * Created in onCreate on the main thread, so its messages are handled there and may touch the
	 * views and videoList.
	 */
	UiHandler handler;
	VideoSearchResultAdapter adapter;
	
	protected SeriesLoadThread searchThread;
	/**
	 * Backs the adapter; each entry maps "videoInfo" to one VideoSeriesInfo, and it is changed
	 * only inside UiHandler.
	 */
	private List<Map<String, Object>> videoList;
	private View footerView;
	private RelativeLayout moreProgress;
	private Button moreButton;
	
	/**
	 * Set by onScroll when it asks for more and cleared by UiHandler; while it is set, further
	 * scrolls to the end post nothing.
	 */
	private boolean loadingMore = false;
	/**
	 * 1-based page number read by each SeriesLoadThread when it builds its URL.
	 */
	private int page = 1;
	/**
	 * Starts at 0; while it stays 0, MSG_LOAD_MORE requests nothing and appendVideos drops the
	 * footer after the first page.
	 */
	int totalCount = 0;
	
	/**
	 * Request code for SearchChannelActivity, matched again in onActivityResult.
	 */
	private int channelRequest = 1;
	
	private ImageManager imageLoader = ImageManager.getInstance();
	protected int channel = 0;
	private String keyword;
	protected String pendingKeyword;
	
	protected RelativeLayout countContainer;
	protected ImageView searchButton;
	protected TextView countText;
	protected boolean backToResource = true;
	private String cId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_book_list);
		
		initViews();
		Intent intent = getIntent();
		keyword = intent.getStringExtra("searchKeyWord");
		cId = intent.getStringExtra("cId");
		backToResource = intent.getBooleanExtra("isBackToResource", true);
		gestureDetector = new GestureDetector(this);
		videoList = new ArrayList<Map<String,Object>>();
		handler = new UiHandler();
		adapter = new VideoSearchResultAdapter(this, videoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VideoItemClickListener());
		listView.setOnScrollListener(this);
		searchButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		// startSearch runs last because the thread it starts uses handler, adapter and videoList,
		// all set up above.
		startSearch();
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.lvContent);
		waitView = findViewById(R.id.pbWait);
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null);
		moreProgress = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
		moreButton = (Button) footerView.findViewById(R.id.btnMore);
		// List positions therefore run: two headers, then the videoList rows, then this footer.
		listView.addFooterView(footerView);
		moreButton.setVisibility(View.GONE);
		moreProgress.setVisibility(View.GONE);
		listView.setFooterDividersEnabled(false);
		
		headerView = LayoutInflater.from(this).inflate(R.layout.search_results_top_header_view, null);
		searchButton = (ImageView) headerView.findViewById(R.id.ivSearch);
		TextView filterButton = (TextView) headerView.findViewById(R.id.tvFilter);
		
		filterButton.setVisibility(View.GONE);
		listView.addHeaderView(headerView);
		
		hitCountView = LayoutInflater.from(this).inflate(R.layout.search_results_hitcount_header_view, null);
		countContainer = (RelativeLayout) hitCountView.findViewById(R.id.rlCount);
		countText = (TextView)hitCountView.findViewById(R.id.tvCount);
		// The count row stays hidden until MSG_COUNT shows it.
		countContainer.setVisibility(View.GONE);
		listView.addHeaderView(hitCountView);
		
		listView.setHeaderDividersEnabled(false);
	}

	class UiHandler extends Handler {
		public static final int MSG_RESULTS = 0;
		public static final int MSG_LOAD_MORE = 2;
		public static final int MSG_APPEND = 3;
		public static final int MSG_EMPTY = 4;
		public static final int MSG_COUNT = 5;
		public static final int MSG_CLEAR = 7;

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MSG_RESULTS:
				waitView.setVisibility(View.GONE);
				List<Map<String, Object>> videos = (List<Map<String, Object>>)message.obj;
				loadCovers(videos);
				// loadCovers must run first: appendVideos copies the items and then clears
				// message.obj, so the reverse order would request no covers.
				appendVideos(videos);
				adapter.notifyDataSetChanged();
				break;
			
			case MSG_APPEND:
				videos = (List<Map<String, Object>>)message.obj;
				loadCovers(videos);
				appendVideos(videos);
				adapter.notifyDataSetChanged();
				// loadingMore is cleared here, or by MSG_LOAD_MORE when it requests nothing. An empty
				// load-more page goes to MSG_EMPTY and leaves it set, so reaching the end of the list
				// again starts no further request.
				loadingMore = false;
				break;
			
			case MSG_EMPTY:
				// An empty or failed page hides the footer and spinner; only with totalCount 0
				// does it set the count text, without showing its row, and show the no-result
				// message.
				footerView.setVisibility(View.GONE);
				waitView.setVisibility(View.GONE);
				if (totalCount == 0) {
					countText.setText(String.format(getResources().getString(R.string.search_result_count), totalCount));
					NetworkNotifier.showMessage(SearchVideoActivity.this, R.string.no_search_result_try_other_keyword);
				}
				break;
				
			case MSG_COUNT:
				// Shows the total in the hit-count row; a count of 0 also shows the no-result
				// message.
				countText.setText(String.format(getResources().getString(R.string.search_result_count), totalCount));
				countContainer.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				if (totalCount == 0) {
					NetworkNotifier.showMessage(SearchVideoActivity.this,	R.string.no_search_result_try_other_keyword);
				}
				break;
				
			case MSG_CLEAR:
				// Posted by a first-page thread before its results; messages from one thread
				// arrive in order, so the list is emptied before MSG_RESULTS fills it.
				videoList.clear();
				adapter.notifyDataSetChanged();
				break;

			case MSG_LOAD_MORE:
				// More pages are requested only while the total exceeds what is loaded; else the
				// next scroll to the end may ask again, once the count has come. page is
				// incremented before the thread starts, so the new thread reads the next page
				// number.
				if (totalCount > videoList.size()) {
					page ++;
					startLoading(true);
				} else {
					loadingMore = false;
				}
				break;
			}
		}
	}
	
	class SeriesLoadThread extends Thread {
		private boolean loadMore;
		
		/**
		 * loadMore chooses between replacing the list (MSG_CLEAR then MSG_RESULTS) and appending
		 * to it (MSG_APPEND).
		 */
		public SeriesLoadThread(boolean loadMore) {
			this.loadMore = loadMore;
		}
		
		@Override
		public void run() {
			if (!loadMore)
				handler.obtainMessage(UiHandler.MSG_CLEAR).sendToTarget();
			List<Map<String,Object>> itemList = new ArrayList<Map<String,Object>>();
			// page is read when the thread runs, so it reflects the increment MSG_LOAD_MORE makes
			// before starting it.
			String url = searchUrl + "&page=" + page;
			ArrayList<VideoSeriesInfo> searchResult = fetchSeriesList(url);
			Log.i("wzw", searchUrl);
			// A null result, from a failed request or an exception, and an empty one both post
			// MSG_EMPTY.
			if (searchResult != null && searchResult.size() > 0) {
				for (int i = 0; i < searchResult.size(); i++) {
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("videoInfo", searchResult.get(i));
					itemList.add(map);
				}
				if (loadMore)
					handler.obtainMessage(UiHandler.MSG_APPEND, itemList).sendToTarget();
				else
					handler.obtainMessage(UiHandler.MSG_RESULTS, itemList).sendToTarget();
			} else {
				handler.obtainMessage(UiHandler.MSG_EMPTY).sendToTarget();
			}
		}
	}
	
	public void startSearch() {
		Intent intent = getIntent();
		if (intent == null) return;
		// A non-empty category id takes precedence over the keyword.
		if(cId!=null&&!cId.equals("")){
			searchUrl = String.format(ScholarshipConstants.VIDEO_CATEGORY_URL, cId);
		}else{
			
		String encodedKeyword = HttpUtils.encode(keyword, "GBK");
		
			searchUrl = String.format(searchUrlTemplate, encodedKeyword);
		}
		// The page load and the count fetch run on separate threads, so either may finish first.
		startLoading(false);
		fetchSeries(searchUrl);
	}
	
	public void fetchSeries(String url){
		SeriesFetchThread seriesFetchThread = new  SeriesFetchThread(this, url);
		seriesFetchThread.start();
	}
	
	public int fetchDataCount(String url)
	{
		// Appends getcount=1 to the given search URL; failures are only logged, and getCount's
		// value is returned either way.
		String countUrl = url + "&getcount=1";
		VideoApi videoApi = new VideoApi();
		videoApi.setUrl(countUrl);
		int responseFlag = videoApi.request();
		if (responseFlag != VideoApi.OK) {
			if (responseFlag == VideoApi.INIT_FAILED) {
				Log.d(TAG, "初始化失败！- get-DataCountOfServer");
			} else if (responseFlag == VideoApi.DOWNLOAD_FAILED) {
				Log.d(TAG, "下载失败！- get-DataCountOfServer");
			} else if (responseFlag == VideoApi.EMPTY) {
				Log.d(TAG, "数据长度为0 - get-DataCountOfServer");
			} else {
				Log.d(TAG, "解析失败！- get-DataCountOfServer");
			}
		}

		return videoApi.getCount();
	}

	private void appendVideos(List<Map<String, Object>> videos) {
		if (videos != null) {
			videoList.addAll(videos);
			// Clearing the passed list leaves message.obj empty once its items are in videoList.
			videos.clear();
		}
		moreProgress.setVisibility(View.GONE);
		// The footer is removed once loaded rows reach the total: with totalCount 30 and 30 rows,
		// 30 <= 30 removes it, and with totalCount still 0 the first page removes it.
		if (totalCount <= videoList.size())
			listView.removeFooterView(footerView);
	}
	
	private ArrayList<VideoSeriesInfo> fetchSeriesList(String url) {
		// Stays null on any non-OK VideoApi result or exception; otherwise holds whatever
		// getSeriesList returns.
		ArrayList<VideoSeriesInfo> seriesList = null;
		try {
			Log.d(TAG, "get-CategoryName");
			VideoApi videoApi = new VideoApi();
			videoApi.setUrl(url);
			int result = videoApi.request();
			if (result != VideoApi.OK) {
				if (result == VideoApi.INIT_FAILED) {
					Log.d(TAG, "初始化失败！-get-CategoryName" + url);
				} else if (result == VideoApi.DOWNLOAD_FAILED) {
					Log.d(TAG, "下载失败！-get-CategoryName" + url);
				} else if (result == VideoApi.EMPTY) {
					Log.d(TAG, "数据长度为0-get-CategoryName" + url);
				} else {
					Log.d(TAG, "解析失败！-get-CategoryName" + url);
				}
			} else {
				seriesList = videoApi.getSeriesList();
				if (seriesList != null) {
					int count = seriesList.size();
					Log.d(TAG, "get-CategoryName seriesList length is:"
							+ count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seriesList;
	}
	
	protected void startLoading(boolean loadMore) {
		// Each call starts a new thread; searchThread keeps only the latest one.
		searchThread = new SeriesLoadThread(loadMore);
		searchThread.start();
	}
	
	private void loadCovers(List<Map<String, Object>> videos) {
		if (videos == null) return;

		for (Map<String, Object> video : videos) {
			// A cover cached on disk under the series id that loads synchronously is skipped;
			// otherwise the cover URL is loaded asynchronously, with the disk path handed to
			// CoverLoadCallback.
			VideoSeriesInfo videoSeriesInfo = (VideoSeriesInfo)video.get("videoInfo");
			String coverPath = FileUtil.getCoverPath(videoSeriesInfo.getSerid());
			if(!StringUtils.isEmpty(coverPath)){
				File file = new File(coverPath);
				if(file.exists() && imageLoader.loadImageSync(Uri.fromFile(file).toString())!=null){
					continue;
				}
			}
			imageLoader.loadImage(videoSeriesInfo.getCover(), new CoverLoadCallback(this, coverPath));
		}
	}
	
	class VideoItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// the first two rows are the list headers
			if(position > videoList.size()+1 || position == 0 || position == 1) return;
			
			// Header offset 2: with 10 videos, positions 2 to 11 read indexes 0 to 9, while
			// position 12, the footer, was rejected above.
			VideoSeriesInfo vInfo = (VideoSeriesInfo)videoList.get(position - 2).get("videoInfo");
			Intent intent = new Intent(SearchVideoActivity.this,SsvideoPlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("SeriesInfo", vInfo);
			bundle.putInt("videoType", 1);
			bundle.putInt("moduleId", 4);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnMore){
			
			// The more button posts MSG_LOAD_MORE directly, without setting loadingMore or showing
			// moreProgress.
			handler.obtainMessage(UiHandler.MSG_LOAD_MORE).sendToTarget();
		} else if(id == R.id.ivSearch){
			
			Intent intent = new Intent(this, SearchChannelActivity.class);
			// Passes on this screen's channel extra, defaulting to the video channel.
			intent.putExtra("channel", getIntent().getIntExtra("channel", ChannelType.VIDEO));
			startActivityForResult(intent, channelRequest);
			overridePendingTransition(R.anim.alpha_in, R.anim.hold);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == channelRequest){
			if(data!=null){
				// SearchChannelActivity can close this screen as well by returning isFinish true.
				boolean isFinish = data.getBooleanExtra("isFinish", false);
				if(isFinish)
					finish();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount counts the two headers and the footer, so with no videos it is 3 and
		// nothing fires; with one video and the footer it is 4, and reaching the last row requests
		// more.
		if(totalItemCount > 3 && totalItemCount == (firstVisibleItem+visibleItemCount) && !loadingMore){
			loadingMore = true;
			moreProgress.setVisibility(View.VISIBLE);
			handler.obtainMessage(UiHandler.MSG_LOAD_MORE).sendToTarget();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes through the gesture detector first; a fling that onFling accepts
		// consumes it before the list sees it.
		if(gestureDetector.onTouchEvent(ev)){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Same exit animation as a right fling.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		ShareUtil.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ShareUtil.onResume(this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only rightward flings close the screen: dx must exceed |dy| and 50 px, and |velocityX|
		// must exceed 50; for example dx 120, dy 30 and velocityX 400 finish the activity.
		boolean isRightSideFling = (e2.getX()-e1.getX())>Math.abs(e2.getY()-e1.getY());
		if((e2.getX()-e1.getX())>50 && Math.abs(velocityX)>50 && isRightSideFling){
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
}
