/*
 * Shows one book's detail screen: the activity only hosts BookDetailFragment, which does all the
 * work. The fragment starts BookDetailUrlThread in onActivityCreated, and the reply arrives on
 * DetailHandler on the main thread. Message 0 carries the reading links, which decide which action
 * buttons appear, and then fills the text fields and the cover. The URLs and ssNumber set by that
 * message are then used by read, transfer, bookshelf and share. A download broadcast receiver
 * lives from onActivityCreated to onDestroy.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.BaseActivity;
import com.chaoxing.core.util.TextUtil;
import com.chaoxing.core.widget.AlertDialogBuilder;
import com.chaoxing.dao.BookDao;
import com.chaoxing.document.Book;
import com.chaoxing.pathserver.PathRequestActivity;
import com.chaoxing.pathserver.PathResponse;
import com.chaoxing.share.ShareHelper;
import com.chaoxing.share.document.ShareBean;
import com.chaoxing.util.IntentActions;
import com.gartetor.cache.FileUtil;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.image.loader.ImageManager;
import com.gartetor.image.loader.LoadingListener;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.util.HashUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.weixin.WeixinHelper;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;

import roboguice.fragment.RoboFragment;

/**
 * A book's detail, loaded from the "detailUrl" extra (or the detail URL of the "searchResultInfo"
 * extra); "isOpds" picks the OPDS cover placeholder.
 */
public class BookDetailActivity extends BaseActivity {

	/**
	 * Action of the broadcast that DownloadStatusReceiver listens for; it is registered with this
	 * action for as long as the fragment lives.
	 */
	static final String ACTION_DOWNLOADED = "com.gartetor.scholarship.BOOK_DOWNLOADED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(android.R.id.content);
		// After recreation the FragmentManager has already restored the fragment into
		// android.R.id.content, so a new one is added only on first creation; without this check a
		// second copy would be stacked on top.
		if (f == null) {
			f = new BookDetailFragment();
			Bundle args = new Bundle();
			// The intent extras are copied into fragment arguments so that they survive when the
			// fragment is recreated without this activity's intent.
			args.putString("detailUrl", getIntent().getStringExtra("detailUrl"));
			args.putParcelable("searchResultInfo", getIntent().getParcelableExtra("searchResultInfo"));
			args.putBoolean("isOpds", getIntent().getBooleanExtra("isOpds", false));
			f.setArguments(args);
			fm.beginTransaction().add(android.R.id.content, f).commit();
		}
	}

	public static class BookDetailFragment extends RoboFragment implements View.OnClickListener {

		@Inject
		BookDao bookDao;

		Context context;
		ImageView coverView;
		Bitmap coverBitmap;
		String detailUrl;
		SearchResultInfo detailSearchResult;
		Handler messageHandler;
		String ssNumber;
		TextView downloadText;
		View downloadLayout;

		private View rootView;
		private View waitView;
		private View readButton;
		private View transferButton;
		private String readUrl;
		private String firstUrl;
		private BroadcastReceiver downloadReceiver;
		private ShareHelper shareHelper;
		private WeixinHelper weixinApi;
		/**
		 * Created with the fragment itself, so it exists before any read result can come back
		 * through onActivityResult.
		 */
		private PathResponseCallback pathCallback = new PathResponseCallback(this);

		private static final int REQUEST_READ = 1;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Kept as the fragment's context for toasts, intents and receiver registration; it
			// stays set until the fragment is detached.
			context = activity;
			weixinApi = WeixinHelper.getInstance(activity);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.book_detail, null);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			coverView = (ImageView) rootView.findViewById(R.id.ivBookCover);
			waitView = rootView.findViewById(R.id.pbWait);
			readButton = rootView.findViewById(R.id.llRead);
			transferButton = rootView.findViewById(R.id.llTransfer);
			downloadLayout = rootView.findViewById(R.id.rlDownload);
			downloadText = (TextView) rootView.findViewById(R.id.tvDownload);
			downloadLayout.setVisibility(View.GONE);
			readButton.setOnClickListener(this);
			transferButton.setOnClickListener(this);
			downloadLayout.setOnClickListener(this);
			rootView.findViewById(R.id.btnRecommend).setOnClickListener(this);
			rootView.findViewById(R.id.btnShare).setOnClickListener(this);
			rootView.findViewById(R.id.btnReviews).setOnClickListener(this);
			rootView.findViewById(R.id.btnHoldings).setOnClickListener(this);
			GestureRelativeLayout container = (GestureRelativeLayout) rootView.findViewById(R.id.grlContainer);
			// Close gestures on the container are handled by BookDetailCloseTask.
			container.setGestureDetector(new GestureDetector(context, new BookDetailCloseTask(this, context)));

			// A missing "searchResultInfo" argument is replaced by an empty SearchResultInfo, so
			// the later getters never run on a null object.
			detailSearchResult = getArguments().getParcelable("searchResultInfo");
			if (detailSearchResult == null) {
				detailSearchResult = new SearchResultInfo();
			}
			detailUrl = getArguments().getString("detailUrl");
			// The explicit "detailUrl" argument wins, and the search result's detail URL is used
			// only when it is empty.
			if (TextUtil.isEmpty(detailUrl)) {
				detailUrl = detailSearchResult.getDetailUrl();
			}
			// The handler is created here on the main thread, so its messages and posted runnables
			// run on the UI thread.
			messageHandler = new DetailHandler();
			downloadReceiver = new DownloadStatusReceiver(this);
			// The RECEIVER_EXPORTED flag and the three-argument overload exist only from API 33,
			// so older releases use the two-argument form.
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(downloadReceiver, new IntentFilter(ACTION_DOWNLOADED), Context.RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(downloadReceiver, new IntentFilter(ACTION_DOWNLOADED));
			}
			shareHelper = new ShareHelper(getActivity(), new BookShareListener(this));
			// Started last, after the handler, the receiver and the share helper exist, because
			// its reply needs them.
			new BookDetailUrlThread(this).start();
		}

		@Override
		public void onDestroy() {
			// Pairs with the registration in onActivityCreated; the context must be unregistered
			// before the fragment goes away.
			context.unregisterReceiver(downloadReceiver);
			super.onDestroy();
		}

		class DetailHandler extends Handler {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// Message 0 carries the list of BookDetailUrlInfo and message 3 a toast text; any
				// other message is ignored.
				if (msg.what == 0) {
					waitView.setVisibility(View.GONE);
					ArrayList<BookDetailUrlInfo> urlInfo = (ArrayList<BookDetailUrlInfo>) msg.obj;
					// An empty list ends loading with a failure toast, and the buttons, text and
					// cover all stay hidden.
					if (urlInfo.isEmpty()) {
						NetworkNotifier.showToast(context, getString(R.string.schbooks_load_failed));
						return;
					}
					readUrl = urlInfo.get(0).getReadurl();
					firstUrl = urlInfo.get(0).getFirsturl();
					if (!TextUtil.isEmpty(readUrl)) {
						// ssNumber is the "ssid" query parameter of the read URL, so it is only
						// set when a read URL exists; the bookshelf action depends on it.
						ssNumber = HttpUtils.getUrlParam(readUrl, "ssid");
						readButton.setVisibility(View.VISIBLE);
					}
					// Transfer is offered when the first-page URL came back, or when the search
					// result already said it has one.
					if (!TextUtil.isEmpty(firstUrl) || detailSearchResult.isHasFirst()) {
						transferButton.setVisibility(View.VISIBLE);
					}
					if (!TextUtil.isEmpty(ssNumber)) {
						downloadLayout.setVisibility(View.VISIBLE);
					}
					showDetail();
					loadCover();
				} else if (msg.what == 3) {
					NetworkNotifier.showToast(context, (String) msg.obj);
				}
			}
		}

		private void showDetail() {
			setText(R.id.tvBookTitle, detailSearchResult.getTitle(), "");
			setText(R.id.tvBookAuthor, detailSearchResult.getAuthor(), "作者：");
			setText(R.id.tvBookPress, detailSearchResult.getPublisher(), "出版社：");
			setText(R.id.tvBookData, detailSearchResult.getYear(), "出版日期：");
			setText(R.id.tvBookIsbn, detailSearchResult.getIsbn(), "ISBN：");
			setText(R.id.tvContentData, detailSearchResult.getIntroduce(), "");
		}

		private void setText(int id, String value, String label) {
			TextView view = (TextView) rootView.findViewById(id);
			// The label is prefixed to the value, so author "X" shows "作者：X"; an empty value hides
			// the whole line, label included.
			view.setText(label + value);
			view.setVisibility(TextUtil.isEmpty(value) ? View.GONE : View.VISIBLE);
		}

		private void loadCover() {
			String coverUrl = detailSearchResult.getCoverUrl();
			if (TextUtil.isEmpty(coverUrl)) {
				return;
			}
			// The cached cover file is named by a hash of the cover URL, so the same URL always
			// maps to the same file.
			String coverPath = FileUtil.getCachePath(HashUtils.hash(coverUrl));
			// On a cache hit the file is decoded on the spot and coverBitmap is set, which share
			// later scales; otherwise the image loader fetches it asynchronously.
			if (new File(coverPath).exists()) {
				coverBitmap = BitmapFactory.decodeFile(coverPath);
				coverView.setImageBitmap(coverBitmap);
				coverView.setBackgroundResource(R.drawable.book_cover_bg);
			} else {
				// The OPDS and normal listeners both get the cache path, and "isOpds" picks
				// between them.
				LoadingListener listener = getArguments().getBoolean("isOpds")
						? new OpdsCoverLoadListener(this, coverPath) : new BookCoverLoadListener(this, coverPath);
				ImageManager.getInstance().loadImage(coverUrl, null, listener);
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The dxid serves as the book id for every action; transfer sends it as both
			// "documentId" and "bookId", with class "1".
			String bookId = detailSearchResult.getDxid();
			if (id == R.id.llRead) {
				openRead();
			} else if (id == R.id.llTransfer) {
				Intent intent = new Intent(context, BookDocumentTransfer.class);
				intent.putExtra("detailUrl", detailUrl);
				intent.putExtra("transferUrl", firstUrl);
				intent.putExtra("documentId", bookId);
				intent.putExtra("bookId", bookId);
				intent.putExtra("classId", "1");
				intent.putExtra("sourceTag", ScholarshipConstants.LOG_SOURCE);
				startActivity(intent);
			} else if (id == R.id.rlDownload) {
				addToBookshelf();
			} else if (id == R.id.btnRecommend) {
				new RecommendPurchaseThread(this, bookId).start();
			} else if (id == R.id.btnShare) {
				shareHelper.show();
			} else if (id == R.id.btnReviews) {
				startActivity(new Intent(context, BookReviewActivity.class).putExtra("bookId", bookId));
			} else if (id == R.id.btnHoldings) {
				startActivity(new Intent(context, BookNationwideCollected.class).putExtra("bookId", bookId));
			}
		}

		private void openRead() {
			Intent intent = new Intent(context, PathRequestActivity.class);
			intent.putExtra("bookProtocal", readUrl);
			intent.putExtra("readerAction", IntentActions.BOOK_ONLINE);
			// The result comes back through onActivityResult under REQUEST_READ.
			startActivityForResult(intent, REQUEST_READ);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only an OK result with data is handled; the PathResponse in "resdata" is passed,
			// together with the read URL it was requested for, to pathCallback.
			if (requestCode == REQUEST_READ && resultCode == Activity.RESULT_OK && data != null) {
				pathCallback.onResponse(readUrl, (PathResponse) data.getSerializableExtra("resdata"));
			}
		}

		/**
		 * Builds a Book from the loaded detail, keyed by ssNumber and opening with readUrl, and
		 * passes it to insertIfNotExist before confirming in a dialog. The "open shelf" answer
		 * goes to BookDetailDialogClickListener.
		 */
		private void addToBookshelf() {
			Book book = new Book();
			book.ssid = ssNumber;
			book.title = detailSearchResult.getTitle();
			book.author = detailSearchResult.getAuthor();
			book.publisher = detailSearchResult.getPublisher();
			book.publishdate = detailSearchResult.getYear();
			book.bookProtocol = readUrl;
			book.cover = detailSearchResult.getCoverUrl();
			bookDao.insertIfNotExist(book);
			new AlertDialogBuilder(getActivity()).setMessage(R.string.schbooks_added_to_shelf)
					.setPositiveButton(R.string.schbooks_open_shelf, new BookDetailDialogClickListener(this))
					.setNegativeButton(R.string.schbooks_later, null).show();
		}

		void openBookshelf() {
			// Posting to messageHandler runs AddToBookshelfRunnable on the main thread, even when
			// this method is called from elsewhere.
			messageHandler.post(new AddToBookshelfRunnable(this));
		}

		/**
		 * Share data: detail URL and title, content made only of the parts that exist, such as "
		 * 作者:A 出版社:P" with a leading space, and a 50×50 thumbnail only when coverBitmap has been
		 * decoded.
		 */
		ShareBean buildShareBean() {
			ShareBean bean = new ShareBean();
			bean.setType(0);
			bean.setUrl(detailUrl);
			bean.setSubject(detailSearchResult.getTitle());
			StringBuilder content = new StringBuilder();
			if (!TextUtil.isEmpty(detailSearchResult.getAuthor())) {
				content.append(" 作者:").append(detailSearchResult.getAuthor());
			}
			if (!TextUtil.isEmpty(detailSearchResult.getPublisher())) {
				content.append(" 出版社:").append(detailSearchResult.getPublisher());
			}
			bean.setContent(content.toString());
			if (coverBitmap != null) {
				bean.setImage(Bitmap.createScaledBitmap(coverBitmap, 50, 50, true));
			}
			return bean;
		}

		boolean shareToWeixin(boolean weixin, boolean timeline) {
			// When the weixin flag is false, the method returns false without building the share
			// bean.
			if (!weixin) {
				return false;
			}
			ShareBean bean = buildShareBean();
			return weixinApi.share(null, bean.getUrl(), bean.getSubject(), bean.getImage(), bean.getContent(), timeline);
		}
	}
}
