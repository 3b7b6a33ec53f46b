/*
 * Shows one catalog book's details in a hosted fragment and lets the user download it to the
 * shelf, read a downloaded copy, share it or open its discussion. The activity copies either a
 * BookInfo or a dx number from its intent into the fragment's arguments. The fragment fills its
 * views from the BookInfo, or starts a background load when it is missing, and reads the download
 * state from the shelf through shelfDao. A download builds a Book, picks stored catalog
 * credentials by host and hands both to BookDownloadManager. Its listener updates the buttons
 * through handler posts and broadcasts ACTION_DOWNLOADED. onActivityCreated registers the receiver
 * and creates the download manager, and onDestroy assumes both exist when it releases them.
 */
package com.gartetor.bookstore.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookSyncManager;
import com.chaoxing.bookshelf.BookshelfManager;
import com.chaoxing.bookshelf.dao.BookSync;
import com.chaoxing.bookshelf.imports.FileCopier;
import com.chaoxing.bookshelf.storage.StorageFolders;
import com.chaoxing.core.BaseActivity;
import com.chaoxing.core.util.TextUtil;
import com.chaoxing.core.widget.AlertDialogBuilder;
import com.chaoxing.dao.BookDao;
import com.chaoxing.dao.ShelfDao;
import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.download.DownloadListener;
import com.chaoxing.download.book.BookDownloadManager;
import com.chaoxing.download.error.FileAlreadyExistException;
import com.chaoxing.share.ShareHelper;
import com.chaoxing.share.ShareListener;
import com.chaoxing.share.document.ShareBean;
import com.chaoxing.util.BookFileUtil;
import com.chaoxing.util.CoverFileUtil;
import com.chaoxing.util.IntentActions;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.dao.OpdsLoginDao;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLoginInfo;
import com.gartetor.bookstore.task.BookCoverTask;
import com.gartetor.cache.FileUtil;
import com.gartetor.image.loader.ImageDimensions;
import com.gartetor.image.loader.ImageManager;
import com.gartetor.task.CallbackAsyncTask;
import com.gartetor.util.DisplayUtils;
import com.gartetor.util.HashUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.ShareUtil;
import com.gartetor.util.StringUtils;
import com.gartetor.util.UrlUtils;
import com.gartetor.weixin.WeixinHelper;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roboguice.fragment.RoboFragment;

/**
 * Thin host activity whose only content is BookDetailFragment, plus share-lifecycle hooks and a
 * fixed result code.
 */
public class OpdsBookDetailActivity extends BaseActivity {

	/**
	 * These keys serve both as intent extras for this activity and as argument keys for the
	 * fragment, so callers and the fragment must use the same constants.
	 */
	public static String EXTRA_BOOK_INFO = "bookInfo";
	public static String EXTRA_DX_NUMBER = "dxNumber";
	/**
	 * Sent after every completed or already-present download, and also received by this screen's
	 * own downloadReceiver.
	 */
	public static final String ACTION_DOWNLOADED = "com.superlib.opdsbookdetail.downloaded";

	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_COMPLETED = 4;

	public static final int MAX_COUNT = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If there is no content view the activity closes at once, before any fragment is built.
		super.onCreate(savedInstanceState);
		
		View content = findViewById(android.R.id.content);
		if (content == null) {
			this.finish();
		} else {
			// A fragment is added only when none sits at the content id yet, so after recreation
			// the restored fragment keeps its state and no duplicate is stacked on top.
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentById(android.R.id.content);
			if (fragment == null) {
				fragment = new BookDetailFragment();
				Bundle arguments = new Bundle();
				// Either extra may be absent; a null bookInfo makes the fragment fall back to the
				// dx number and load the book itself.
				BookInfo bookInfo = getIntent()
						.getParcelableExtra(EXTRA_BOOK_INFO);
				arguments.putParcelable(EXTRA_BOOK_INFO, bookInfo);
				String dxNumber = getIntent().getStringExtra(EXTRA_DX_NUMBER);
				arguments.putString(EXTRA_DX_NUMBER, dxNumber);
				fragment.setArguments(arguments);
				fm.beginTransaction().add(android.R.id.content, fragment)
						.commit();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		ShareUtil.onActivityPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ShareUtil.onActivityResume(this);
	}

	@Override
	public void onBackPressed() {
		// The transition is set after super so it applies to this closing activity, and finish()
		// adds the result code.
		super.onBackPressed();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public void finish() {
		// Every close reports RESULT_OK, whether or not anything was downloaded or read.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds all of the screen's UI, download, reading and sharing logic; the enclosing activity
	 * only creates it with arguments.
	 */
	public static class BookDetailFragment extends RoboFragment implements
			View.OnClickListener {

		protected static final int DEFAULT_STATE = 0;

		ImageView coverView;
		Button downloadButton;
		Button downloadedButton;
		Button readButton;
		private TextView discussView;
		View loadingView;
		View reloadView;

		/**
		 * Filled by RoboGuice injection; findBookInShelf still checks both DAOs for null before
		 * use.
		 */
		@Inject
		public BookDao bookDao;

		@Inject
		public SharedPreferences preferences;

		@Inject
		public ShelfDao shelfDao;

		/**
		 * Injected by name, so a binding named "uniqueId" must exist in the injector module.
		 */
		@Inject
		@Named("uniqueId")
		public String uniqueId;

		protected List<NameValuePair> params;
		protected String url;

		private TextView titleView;
		private TextView authorView;
		private TextView dateView;
		private TextView isbnView;
		private TextView pagesView;
		private TextView publisherView;

		private TextView summaryView;
		private RelativeLayout topLayout;
		private LinearLayout summaryLayout;
		private RelativeLayout downloadLayout;

		/**
		 * Shelf id of the book on this screen, set by refreshDownloadState and by the download
		 * listener's callbacks, and read by the read button to reopen the book.
		 */
		String ssid;
		boolean isFirstLoad = true;
		private ImageManager imageLoader = ImageManager.getInstance();
		/**
		 * Hash of the cover URL that serves as the cover cache key; it is only set when the cover
		 * is a URL.
		 */
		private String coverPath;
		/**
		 * Created in initArguments on the main thread, so its messages and posted runnables run on
		 * the UI thread where views may be touched.
		 */
		@SuppressLint("HandlerLeak")
		class DetailHandler extends Handler {

			private static final int MSG_SHOW_MESSAGE = 3;
			private static final int MSG_COMPLETED = 4;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHOW_MESSAGE:
					String message = (String) msg.obj;
					// A show-message request also ends any progress dialog before the toast
					// appears.
					progressDialog.dismiss();
					NetworkNotifier.showToast(context, message);
					break;
				case MSG_COMPLETED:
					Log.d("wsg", "onCompleted()");
					break;
				default:
					break;
				}
			}
		}

		String dxNumber;
		DetailHandler handler;

		/**
		 * Created lazily by the first prepareDownload and closed in onDestroy.
		 */
		private OpdsLoginDao opdsLoginDao;

		/**
		 * Listener of the latest started download, removed from the download manager in onDestroy
		 * using its book's ssid as the key.
		 */
		BookDownloadListener downloadListener;

		Context context;
		CallbackAsyncTask bookDownloadTask;
		BookDownloadManager downloadManager;
		BookInfo bookInfo;
		ProgressDialog progressDialog;

		private ShareHelper shareHelper;
		/**
		 * Built at field initialisation with this fragment, so the share callbacks always reach
		 * this instance.
		 */
		private ShareListener shareListener = new ShareCallback(this);
		/**
		 * controller for WEIXIN
		 */
		private WeixinHelper weixinApi;

		private View loadingView2;
		private GestureRelativeLayout gestureContainer;
		private GestureDetector gestureDetector;
		private ImageView shareButton;

		private String subject;

		/**
		 * Sends share choices back to the fragment: both Weixin targets go to shareToWeixin with a
		 * timeline flag, and Sina only returns true.
		 */
		class ShareCallback implements ShareListener {

			private BookDetailFragment fragment;

			public ShareCallback(BookDetailFragment fragment) {
				this.fragment = fragment;
			}

			@Override
			public void onShareResult(boolean success) {
				if (success) {
					NetworkNotifier.showShortToast(fragment.getActivity(),
							getString(R.string.dialog_share_success));
				}
			}

			@Override
			public boolean onShareToWeixin(boolean enable, boolean logined,
					boolean isAppInstalled) {
				// The logined and isAppInstalled flags are ignored; only enable decides whether
				// anything is shared.
				fragment.shareToWeixin(enable, false);
				return true;
			}

			@Override
			public boolean onShareToWeixinTimeline(boolean enable,
					boolean logined, boolean isAppInstalled) {
				fragment.shareToWeixin(enable, true);
				return true;
			}

			@Override
			public boolean onShareToSina(boolean enable, boolean logined,
					boolean isAppInstalled) {
				return true;
			}
		}

		private int bookType;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

			// The host activity captured here is the context later used to unregister the receiver
			// in onDestroy.
			context = getActivity();
			weixinApi = WeixinHelper.getInstance(context);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with a null parent; the fragment manager attaches the returned view to the
			// content container itself.
			rootView = inflater.inflate(R.layout.book_detail_opds, null);
			return rootView;
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onResume() {
			super.onResume();

			// Rechecks the shelf on every resume so that coming back from the reader or the
			// bookshelf shows the current button state; skipped until book info exists and when
			// the book has no path.
			if (bookInfo != null && !StringUtils.isBlank(bookInfo.getBookPath())) {
				refreshDownloadState();
			}
		}

		/**
		 * Registered for ACTION_DOWNLOADED in onActivityCreated and unregistered in onDestroy.
		 */
		private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

		@Override
		public void onDestroy() {
			// Teardown order: close the login DAO, unregister the receiver, detach the listener
			// before releasing the manager, then cancel any unfinished cover or state tasks.
			if (opdsLoginDao != null) {
				opdsLoginDao.close();
			}
			context.unregisterReceiver(downloadReceiver);
			if (downloadListener != null) {
				// The listener is removed under its book's ssid as a string, the same id the
				// manager reports in callbacks.
				String objectId = String.valueOf(downloadListener.book.ssid);
				downloadManager.removeListener(objectId, downloadListener);
			}
			downloadManager.release();
			if (coverLoadTask != null && !coverLoadTask.isFinished()) {
				coverLoadTask.cancel(true);
			}
			if (bookDownloadTask != null && !bookDownloadTask.isFinished()) {
				bookDownloadTask.cancel(true);
			}
			super.onDestroy();
		}

		BookCoverTask coverLoadTask;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// Order matters: arguments and handler first, then views, which fillBookInfo and
			// showLoading need. The progress dialog and share helper are only created afterwards,
			// so nothing reached from fillBookInfo may use them.
			super.onCreate(savedInstanceState);
			initArguments();
			initViews();
			if (bookInfo != null) {
				fillBookInfo();
			} else {
				showLoading();
			}
			initGestureDetector();
			bindClickListeners();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_DOWNLOADED);
			this.getActivity().registerReceiver(downloadReceiver, filter);
			downloadManager = new BookDownloadManager();
			downloadManager.init(this.getActivity());
			progressDialog = new ProgressDialog(this.getActivity());
			progressDialog.setCancelable(false);

			shareHelper = new ShareHelper(this.getActivity(), shareListener);
		}

		/**
		 * The discuss and reload views get their listeners in initViews; the downloaded button
		 * gets none and only shows state.
		 */
		protected void bindClickListeners() {
			downloadButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			readButton.setOnClickListener(this);
		}

		final void showLoading() {
			// Shows the spinner and hides the retry view while LoadBookRunnable runs on its own
			// thread.
			loadingView.setVisibility(View.VISIBLE);
			reloadView.setVisibility(View.GONE);
			new Thread(new LoadBookRunnable(this)).start();
		}

		protected void initArguments() {
			handler = new DetailHandler();
			// The dx number is read only when no BookInfo was passed, since it serves only as the
			// fallback for loading.
			bookInfo = getArguments().getParcelable(EXTRA_BOOK_INFO);
			if (bookInfo == null) {
				dxNumber = getArguments().getString(EXTRA_DX_NUMBER);
			}
		}

		private void initGestureDetector() {
			gestureDetector = new GestureDetector(context,
					new BookGestureListener(this, context));
			gestureContainer.setGestureDetector(gestureDetector);
		}

		/**
		 * Needs rootView from onCreateView; it caches every child view used later and wires the
		 * discuss and reload clicks.
		 */
		private void initViews() {

			gestureContainer = (GestureRelativeLayout) rootView
					.findViewById(R.id.grlContainer);

			titleView = (TextView) rootView.findViewById(R.id.tvBookTitle);
			coverView = (ImageView) rootView.findViewById(R.id.ivBookCover);

			coverView.setVisibility(View.VISIBLE);

			authorView = (TextView) rootView.findViewById(R.id.tvBookAuthor);
			dateView = (TextView) rootView.findViewById(R.id.tvBookData);
			isbnView = (TextView) rootView.findViewById(R.id.tvBookIsbn);
			pagesView = (TextView) rootView.findViewById(R.id.tvBookPages);
			publisherView = (TextView) rootView.findViewById(R.id.tvBookPress);

			downloadButton = (Button) rootView.findViewById(R.id.btnDownload);
			downloadedButton = (Button) rootView
					.findViewById(R.id.btnDownloaded);
			readButton = (Button) rootView.findViewById(R.id.btnRead);

			summaryView = (TextView) rootView.findViewById(R.id.tvContentData);
			summaryLayout = (LinearLayout) rootView
					.findViewById(R.id.llSummaryContent);

			downloadLayout = (RelativeLayout) rootView
					.findViewById(R.id.rlDownload);
			topLayout = (RelativeLayout) rootView.findViewById(R.id.rlTop);

			loadingView2 = rootView.findViewById(R.id.viewLoading2);
			shareButton = (ImageView) rootView
					.findViewById(R.id.book_read_share);
			shareButton.setEnabled(true);

			discussView = (TextView) rootView.findViewById(R.id.tvDiscuss);
			discussView.setOnClickListener(this);

			loadingView = rootView.findViewById(R.id.viewLoading);
			reloadView = rootView.findViewById(R.id.viewReload);
			reloadView.setOnClickListener(new ReloadClickListener(this));
		}

		/**
		 * 设置内容可见性：有内容的展示，没内容的隐藏
		 */
		protected void fillBookInfo() {
			if (bookInfo.getTitle() != null) { // 标题标签不为空

				// The discuss link is shown only for books with a title, since the discussion is
				// opened with that title.
				discussView.setVisibility(View.VISIBLE);
				showTitle(bookInfo.getTitle());
			}
			if (bookInfo.getAuthor() != null) { // 作者
				String authorText = formatAuthor();
				setTextIfPresent(authorView, authorText);
			}

			setTextIfPresent(dateView, getString(R.string.publishDate) + " "
					+ valueOrUnknown(bookInfo.getIssued())) ;

			setTextIfPresent(isbnView, getString(R.string.isbn) + " "
					+ valueOrUnknown(bookInfo.getIsbn())) ;

			// The page count follows its label with no space; for example, 0 or a negative count
			// shows the label followed by the unknown string.
			if (bookInfo.getPageNum() > 0) {
				pagesView.setText(getString(R.string.pagenum)
								+ bookInfo.getPageNum());
			} else {
				pagesView.setText(getString(R.string.pagenum)
						+ getString(R.string.unknown));
			}

			setTextIfPresent(publisherView, getString(R.string.publisher) + " "
					+ valueOrUnknown(bookInfo.getPublisher()));

			summaryLayout.setVisibility(View.VISIBLE);
			if (!TextUtil.isEmpty(bookInfo.getSummary())) {
				// Concatenating with a String turns the Spanned from Html.fromHtml into plain
				// text, so tags are dropped and the four spaces act as a first-line indent.
				summaryView.setText("    "
						+ Html.fromHtml(bookInfo.getSummary()));
			} else {
				summaryLayout.setVisibility(View.GONE);
			}

			if (UrlUtils.isUrl(bookInfo.getBookCover())) {// 判断是一个合法的URL
				this.coverPath = HashUtils.hash(bookInfo.getBookCover());
			}

			loadCover();

			// A blank path hides the download button first, but refreshDownloadState below shows
			// it again when the book is not on the shelf and has an ssnum.
			if (StringUtils.isBlank(bookInfo.getBookPath())) {
				downloadButton.setVisibility(View.INVISIBLE);
			}
			refreshDownloadState();
		}

		/**
		 * 根据标题长短和屏幕自适应
		 * 
		 * @param title
		 */
		private void showTitle(String title) {
			if (TextUtil.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				int displayWidth = DisplayUtils.getScreenWidth(context);
				int textSize = DisplayUtils.sp2px(context, 24);
				int topPadding = DisplayUtils.dip2px(context, 20);
				// Width kept free on the first line for the download buttons: four 16sp widths
				// plus 6dp.
				int topRightDis = DisplayUtils.sp2px(context, 16) * 4
						+ DisplayUtils.dip2px(context, 6);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) downloadLayout
						.getLayoutParams();
				// Example at density 3 on a 1080px screen: textSize 72, topPadding 60, topRightDis
				// 48*4+18=210, so maxLine=(1080-210-60)/72=11 and maxCount=11+(1080-60)/72=25.
				int maxLine = (displayWidth - topRightDis - topPadding)
						/ textSize;
				int maxCount = maxLine
						+ (displayWidth - topPadding)
						/ textSize;// 最多可显示的字数
				// With the numbers above, a 10-character title stays on one line and both the
				// title and the buttons are centred vertically.
				if (title.length() <= maxLine) {// 只有一行
					// addRule changes the layout params object the view already holds;
					// setLayoutParams then applies the change.
					params.addRule(RelativeLayout.CENTER_VERTICAL);// 中下载、已下载按钮在头部view中站重中央
					downloadLayout.setLayoutParams(params);

					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) titleView
							.getLayoutParams();
					params2.addRule(RelativeLayout.CENTER_VERTICAL);// titleView占中间
					titleView.setLayoutParams(params2);

				} else {// 多于一行，超出最多字数时显示...
					ViewGroup.LayoutParams topParams = topLayout
							.getLayoutParams();
					// Header height is one text line, a 16sp line, 20dp and half a text line; at
					// density 3 that is 72+48+60+36=216px.
					topParams.height = textSize + DisplayUtils.sp2px(context, 16)
							+ DisplayUtils.dip2px(context, 20) + textSize / 2;
					topLayout.setLayoutParams(topParams);// 设置头部view的高度

					if (title.length() > maxCount) {
						// A 30-character title with maxCount 25 keeps its first 24 characters and
						// adds "...".
						title = title.substring(0, maxCount - 1) + "...";
					}

					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) titleView
							.getLayoutParams();
					params2.topMargin = DisplayUtils.dip2px(context, 2);
					titleView.setLayoutParams(params2);

					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 中下载、已下载按钮底部对齐
					params.bottomMargin = DisplayUtils.dip2px(context, 6);
					downloadLayout.setLayoutParams(params);
				}

				titleView.setText(title);
			}
		}

		/**
		 * Empty content leaves the view's old text and its visibility unchanged, so layout
		 * defaults decide whether it shows.
		 */
		private void setTextIfPresent(TextView textView, String content) {
			if (!TextUtil.isEmpty(content)) {
				textView.setText(content);
				textView.setVisibility(View.VISIBLE);
			}
		}

		private String valueOrUnknown(String value) {
			return TextUtil.isEmpty(value) ? getString(R.string.unknown) : value;
		}

		/**
		 * Tries the cached cover file first, synchronously at 92x132dp; on a miss it loads from
		 * the network and hands CoverLoadListener the cache path. Covers that are not URLs keep
		 * the layout's default image.
		 */
		protected void loadCover() {
			if (UrlUtils.isUrl(bookInfo.getBookCover())) {

				String coverCachePath = FileUtil.getCachePath(String.valueOf(coverPath));
				Bitmap cover = imageLoader.loadImageSyncFromFile(coverCachePath,
						new ImageDimensions(DisplayUtils.dip2px(context,
								92), DisplayUtils.dip2px(context, 132)));
				if (cover != null) {
					coverView.setImageBitmap(cover);
					coverView.setBackgroundResource(R.drawable.default_cover_bg);
					coverView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					imageLoader.loadImage(
							bookInfo.getBookCover(),
							new ImageDimensions(DisplayUtils.dip2px(context,
									92), DisplayUtils.dip2px(context, 132)),
							null, new CoverLoadListener(this, coverCachePath), null);
				}

			}
		}

		/**
		 * Strips newlines and tabs, then adds the deatil_autor label and a space unless the text
		 * already holds the same label word; for example "Li\tMing\n" becomes the label, a space
		 * and "LiMing".
		 */
		private String formatAuthor() {
			String authorText = bookInfo.getAuthor().replaceAll("\n|\t", "");
			if (!authorText.contains("作者")) {
				authorText = getResources().getString(R.string.deatil_autor)
						+ " " + authorText;
			}
			return authorText;
		}

		/**
		 * Sets the buttons from the shelf: completed books show read, unfinished ones show the
		 * downloading label and start a state task, and books not on the shelf but with an ssnum
		 * show download. Otherwise the buttons stay as they are.
		 */
		private void refreshDownloadState() {

			Book book = findBookInShelf(bookInfo.getSsnum(),
					bookInfo.getDxid());

			if (book != null) {
				ssid = book.ssid;

				downloadButton.setVisibility(View.INVISIBLE);
				if (book.completed == 1) {
					downloadedButton.setVisibility(View.INVISIBLE);
					readButton.setVisibility(View.VISIBLE);
				} else {
					downloadedButton.setText(R.string.book_downloading);
					downloadedButton.setVisibility(View.VISIBLE);
					readButton.setVisibility(View.INVISIBLE);
					// At most one state task runs at a time; a new one starts only when none
					// exists or the previous one finished.
					if (bookDownloadTask == null || bookDownloadTask.isFinished()) {
						bookDownloadTask = new CallbackAsyncTask();
						bookDownloadTask.setBackgroundAction(new TaskSleepListener(this));
						bookDownloadTask.setTaskListener(new OpdsDetailDownloadTask(this, book));
						bookDownloadTask.execute();
					}
				}
			} else if (!StringUtils.isBlank(bookInfo.getSsnum())) {
				downloadedButton.setVisibility(View.INVISIBLE);
				downloadButton.setVisibility(View.VISIBLE);
				readButton.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Looks the book up by dx number first, then by ssnum, and returns null when either DAO
		 * was not injected or neither key is on the shelf.
		 */
		private Book findBookInShelf(String ssnum, String dxNumber) {
			if (shelfDao != null && bookDao != null) {
				if (dxNumber != null && shelfDao.isExist(dxNumber)) {
					return shelfDao.get(dxNumber, SqliteShelfDao.BOOK_INFO_MAPPER);
				}
				if (shelfDao.isExist(ssnum)) {
					return shelfDao.get(ssnum, SqliteShelfDao.BOOK_INFO_MAPPER);
				}
			}

			return null;
		}

		/**
		 * Called when a view has been clicked.
		 * 
		 * @param v
		 *            The view that was clicked.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Clicks on the download button do nothing when the book has no path.
			if (id == R.id.btnDownload) {
				if (!TextUtil.isEmpty(bookInfo.getBookPath())) {
					startDownload();
				}
			} else if (id == R.id.book_read_share) {
				shareHelper.show();
			} else if (id == R.id.btnRead) {
				if (!StringUtils.isBlank(ssid)) {
					// The book is fetched again by ssid so the reader gets the shelf's current
					// record, not a copy from when the screen opened.
					Book book = findBookById(ssid);
					if (book != null) {
						openBook(book);
					}
				}
			} else if (id == R.id.tvDiscuss) {
				BookshelfManager.getInstance().openBookDiscussion(
						getActivity(),
						bookInfo.getSsnum(), bookInfo.getTitle(), bookInfo.getBookCls());
			}

		}

		private Book findBookById(String id) {
			if (shelfDao.isExist(id)) {
				return shelfDao.get(id,SqliteShelfDao.BOOK_INFO_MAPPER);
			}

			return null;
		}

		private View rootView;

		/**
		 * Builds a shelf Book from the catalog entry and starts its download. Only when
		 * prepareDownload accepts it does it show the added dialog, sync the entry to the
		 * bookshelf service when JSON exists, and record the add.
		 */
		private void startDownload() {
			bookType = Book.getBookType(bookInfo.getFileType());
			// An unrecognised file type, reported as -1, is stored as type 5.
			if (bookType == -1) {
				bookType = 5;
			}
			Book book = new Book();
			book.title = bookInfo.getTitle();
			book.bookProtocol = bookInfo.getBookPath();
			book.bookType = bookType;
			book.cover = bookInfo.getBookCover();
			book.subject = subject;
			book.setSsid(bookInfo.getSsnum());
			// Maps the catalog's book class "1", "2" and "3" to sources 7, 6 and 8; any other
			// class, including null, gets 1.
			if("1".equals(bookInfo.getBookCls())){
				book.book_source = 7;
			}else if("2".equals(bookInfo.getBookCls())){
				book.book_source = 6;
			}else if("3".equals(bookInfo.getBookCls())){
				book.book_source = 8;
			}else {
				book.book_source = 1;
			}

			String pdzUrl = bookInfo.getBookPath();

			if (prepareDownload(book, pdzUrl)) {
				showAlreadyAddedDialog(R.string.already_add_to_bookshelf);

				if (!StringUtils.isEmpty(bookInfo.getJson())) {
					addToBookshelf(bookInfo);
				}
				ShareUtil.recordAddToShelf(context, HttpUtils.formatParams(book
						.toNameValuePairs()));
			}

		}

		private void addToBookshelf(BookInfo bookInfo) {
			List<BookSync> list = new ArrayList<BookSync>();
			list.add(BookSyncFactory.getInstance().createBookSync(getActivity(),
					bookInfo));
			// Drops a null from the factory, so syncBooks receives an empty list rather than a
			// null entry.
			list.remove(null);
			BookSyncManager.getInstance().syncBooks(getActivity(), list);
			new Thread(new OpdsDetailShelfRunnable(this)).start();
		}

		protected String fixCoverUrl(String coverurl) {
			// 对coverurl=后面的封面地址进行gb2312编码
			int coverurlIndex = coverurl.lastIndexOf("coverurl=");
			if (coverurlIndex != -1) {
				int length = coverurl.length();
				// The 9 added to the index is the length of "coverurl=", so the header keeps the
				// marker itself.
				String header = coverurl.substring(0, coverurlIndex + 9);
				coverurlIndex += 9;
				String url = coverurl.substring(coverurlIndex, length);
				StringBuffer buffer = new StringBuffer(header);
				String encodeCoverUrl = null;
				try {
					encodeCoverUrl = URLEncoder.encode(url, "gb2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				coverurl = buffer.append(encodeCoverUrl).toString();
			}

			return coverurl;
		}

		/**
		 * Download callbacks can arrive after the user has left, so UI work checks this first.
		 */
		private boolean isActivityGone() {
			return getActivity() == null || getActivity().isFinishing()
					|| isDetached();
		}

		private void showAlreadyAddedDialog(int messageId) {
			if (!isActivityGone()) {
				new AlertDialogBuilder(getActivity())
						.setMessage(messageId)
						.setPositiveButton(R.string.goto_bookshelf,
								new DetailCancelListener(this))
						.setNegativeButton(R.string.i_know, null).show();
			}
		}

		final void openBookshelf() {
			Intent intent = new Intent(IntentActions.ACTION_BOOKSHELF);
			// CLEAR_TOP brings an existing bookshelf activity to the front and finishes the
			// activities above it instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		/**
		 * Returns false, starting nothing, when the book has no ssid; the download statistic is
		 * recorded even then.
		 */
		private boolean prepareDownload(Book book, String pdzUrl) {
			ShareUtil.recordDownload(context);
			boolean prepared;
			if (!StringUtils.isBlank(book.ssid)) {
				if (opdsLoginDao == null) {
					opdsLoginDao = new OpdsLoginDao(context);
				}
				// 根据OPDS登录信息设置下载用的用户名和密码
				IntentActions.opdsUserName = null;
				IntentActions.opdsPassword = null;
				for (OpdsLoginInfo info : opdsLoginDao.getLoginInfos()) {
					if (isHostOfCatalog(info.getMainUrl(), book.bookProtocol)) {
						IntentActions.opdsUserName = info.getUsername();
						IntentActions.opdsPassword = info.getPassword();
					}
				}
				book.pdzUrl = pdzUrl;
				book.classify = preferences.getString("classify", null);
				book.cover = bookInfo.getBookCover();
				downloadListener = new BookDownloadListener(book);
				downloadManager.startDownload(book, shelfDao, downloadListener,
						IntentActions.downloadKey, IntentActions.opdsUserName, IntentActions.opdsPassword);
				// The cover is saved as Cover.jpg in the book's own directory so the shelf has it
				// when the download starts.
				if (!StringUtils.isBlank(bookInfo.getBookCover())) {
					downloadManager.downloadCover(getActivity(), book.ssid,
							bookInfo.getBookCover(),
							BookFileUtil.getBookDirectory(book.ssid)
									.getAbsolutePath() + "/Cover.jpg");
				}
				prepared = true;
			} else {
				prepared = false;
			}
			return prepared;
		}

		/**
		 * True when both hosts match exactly, or when the book host is a subdomain of a catalog
		 * host that has at least two dots. For example, catalog "opds.example.org" matches
		 * "files.opds.example.org", but catalog "example.org" does not match "a.example.org".
		 */
		private static boolean isHostOfCatalog(String mainUrl, String bookUrl) {
			String mainHost = hostOf(mainUrl);
			String bookHost = hostOf(bookUrl);
			if (mainHost == null || bookHost == null) {
				return false;
			}
			if (bookHost.equals(mainHost)) {
				return true;
			}
			int dotIndex = mainHost.indexOf('.');
			if (dotIndex < 0 || mainHost.indexOf('.', dotIndex + 1) < 0) {
				return false;
			}
			// The leading dot keeps a host like "xopds.example.org" from matching
			// "opds.example.org".
			return bookHost.endsWith("." + mainHost);
		}

		/**
		 * Returns null for a null URL or one without a host, such as "/books/1.pdz". It lowercases
		 * with Locale.US so the user's locale cannot change letters like 'I'.
		 */
		private static String hostOf(String url) {
			if (url == null) {
				return null;
			}
			String host = Uri.parse(url.trim()).getHost();
			if (host == null || host.length() == 0) {
				return null;
			}
			return host.toLowerCase(Locale.US);
		}

		/**
		 * Copies the cached cover into the shelf's cover location for this ssnum, only when that
		 * file is missing and the cache file exists. mkdir creates just the last missing directory
		 * level.
		 */
		private void copyCoverFile() {
			if (!StringUtils.isBlank(bookInfo.getSsnum())) {
				String cachePath = FileUtil.getCachePath(String.valueOf(coverPath));
				File coverFile = CoverFileUtil.getCoverFile(bookInfo.getSsnum());
				File cacheFile = new File(cachePath);
				if (!coverFile.getParentFile().exists()) {
					coverFile.getParentFile().mkdir();
				}
				if (!coverFile.exists() && cacheFile.exists()) {
					new FileCopier().copy(cacheFile,
							coverFile.getParentFile(), coverFile.getName());
				}
			}
		}

		/**
		 * Ties one started download to this screen: it tracks the shelf id, copies the cover on
		 * start and posts delayed state runnables to the handler.
		 */
		class BookDownloadListener implements DownloadListener {

			final BookDetailFragment detail = BookDetailFragment.this;
			private Book book;

			public BookDownloadListener(Book book) {
				this.book = book;
			}

			@Override
			public void onStart(String objectId) {
				Log.d("wsg", "onStart()");
				ssid = objectId;
				copyCoverFile();
				if (!isActivityGone()) {
					// The 300ms delay before the downloading state is shown is skipped entirely
					// once the screen is gone.
					handler.postDelayed(new DownloadingStateRunnable(this), 300);
				}

			}

			@Override
			public void onStop(String objectId) {

			}

			@Override
			public void onProgress(String objectId, long done, long total,
					long bytesPerSecond) {

			}

			@Override
			public void onCompleted(String objectId) {
				ssid = objectId;
				// The completion message is only logged by DetailHandler; the broadcast below does
				// the real notifying and is sent even when the screen is gone.
				handler.obtainMessage(DetailHandler.MSG_COMPLETED)
						.sendToTarget();
				Intent intent = new Intent();
				intent.setAction(ACTION_DOWNLOADED);
				context.sendBroadcast(intent);

				if (!isActivityGone()) {
					downloadedButton.setText(R.string.downloaded);
					handler.postDelayed(
							new DownloadedStateRunnable(this), 500);
				}
			}

			@Override
			public void onError(String objectId, Throwable t) {
				// An existing file counts as a finished download; all other errors are ignored
				// here.
				if (t instanceof FileAlreadyExistException) {
					onCompleted(objectId);
				}
			}

			@Override
			public void onRestart(String objectId) {
				// Runs the interface's default handling first, then treats a restart exactly like
				// a fresh start.
				DownloadListener.super.onRestart(objectId);
				onStart(objectId);
			}
		}

		/**
		 * Does nothing when no reader intent is found. Otherwise it shows a progress dialog,
		 * schedules OpenBookRunnable a second later, adds login extras only for a signed-in user
		 * and records the open.
		 */
		public void openBook(Book book) {
			Intent intent = findReaderIntent(book);
			if (intent != null) {
				progressDialog.setMessage(getString(R.string.opening_book_please_wait));
				progressDialog.show();
				getActivity().getWindow().getDecorView()
						.postDelayed(new OpenBookRunnable(this), 1000);

				String userName = getUserName();
				if (!StringUtils.isEmpty(userName)) {
					intent.putExtra("extra_user_name", userName);
					intent.putExtra("extra_cloud_svr", "http://cloud.example/library_cloud");
				}
				getActivity().startActivity(intent);
				ShareUtil.recordOpenBook(getActivity(),
						HttpUtils.formatParams(book.toNameValuePairs()));
			}
		}

		/**
		 * Tries the default reader lookup first, then the home folder on internal storage, then on
		 * external storage. A folder equal to the current IntentActions.homeFolder is skipped.
		 */
		private Intent findReaderIntent(Book book) {
			Intent intent = BookFileUtil.getReaderIntent(true, getActivity(),
					book);
			if (intent == null) {
				File folderInternal = StorageFolders.getInternalFolder();
				File homeFolder = new File(folderInternal,
						IntentActions.homeFolderName);
				if (!homeFolder.equals(IntentActions.homeFolder)) {
					intent = BookFileUtil.getReaderIntentInFolder(homeFolder, true, getActivity(),
							book);
				}

				if (intent == null) {
					File folderOut = StorageFolders.getExternalFolder();
					homeFolder = new File(folderOut,
							IntentActions.homeFolderName);
					if (!homeFolder.equals(IntentActions.homeFolder)) {
						intent = BookFileUtil.getReaderIntentInFolder(homeFolder, true,
								getActivity(), book);
					}
				}

				if (intent != null) {
					// homeFolder holds whichever fallback folder was tried last, which is the one
					// that produced the intent.
					intent.putExtra("homeFolder", homeFolder.getPath());
				}
			}
			return intent;
		}

		private String getUserName() {
			return BookshelfManager.getInstance().getUserName(getActivity());
		}

		/**
		 * Share content joins each non-empty field as a space and a label followed by its value.
		 * The image is a 50x50 copy of the cached cover, or null when the cover is not cached or
		 * not a URL.
		 */
		private ShareBean buildShareBean(boolean createUrl) {
			ShareBean bean = new ShareBean();
			bean.setType(0);

			bean.setListParm(buildShareParams(createUrl));

			bean.setSubject(bookInfo.getTitle());
			StringBuilder builder = new StringBuilder();
			if (!TextUtil.isEmpty(bookInfo.getAuthor())) {
				builder.append(" 作者:").append(bookInfo.getAuthor());
			}

			if (!TextUtil.isEmpty(bookInfo.getPublisher())) {
				builder.append(" 出版社:").append(bookInfo.getPublisher());
			}

			if (!TextUtil.isEmpty(bookInfo.getIssued())) {
				builder.append(" 出版日期:").append(bookInfo.getIssued());
			}

			if (!TextUtil.isEmpty(bookInfo.getIsbn())) {
				builder.append(" ISBN:").append(bookInfo.getIsbn());
			}

			if (bookInfo.getPageNum() > 0) {
				builder.append(" 页数:").append(bookInfo.getPageNum());
			}

			if (!TextUtil.isEmpty(bookInfo.getSummary())) {
				builder.append(" 简介:").append(bookInfo.getSummary());
			}

			bean.setContent(builder.toString());

			Bitmap image = null;
			if (UrlUtils.isUrl(bookInfo.getBookCover())) {
				String coverCachePath = FileUtil.getCachePath(coverPath);
				Bitmap cover = imageLoader.loadImageSyncFromFile(coverCachePath);
				if (cover != null) {
					image = Bitmap.createScaledBitmap(cover, 50, 50, true);
				}
			}
			bean.setImage(image);

			return bean;
		}

		/**
		 * Returns false only when book info exists and Weixin is disabled; with no book info it
		 * does nothing and returns true. ShareCallback ignores the result.
		 */
		private boolean shareToWeixin(boolean weixin, boolean timeline) {
			boolean success = true;
			if (bookInfo != null) {
				if (weixin) {
					ShareBean bean = buildShareBean(true);
					weixinApi.shareWebPage(null, bean.getUrl(),
							bean.getSubject(), bean.getImage(),
							bean.getContent(), timeline);
				} else {
					success = false;
				}
			}
			return success;
		}

		private List<NameValuePair> buildShareParams(boolean weixin) {
			List<NameValuePair> listParm = new ArrayList<NameValuePair>();
			String json = null;
			try {
				// The JSON is URL-encoded twice in UTF-8, so for example "{" becomes "%7B" and
				// then "%257B".
				json = URLEncoder.encode(bookInfo.toJson(weixin), "utf-8");
				json = URLEncoder.encode(json, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			NameValuePair nameValuePair = new BasicNameValuePair(
					"shareMediaType", "3");
			NameValuePair jsonParm = new BasicNameValuePair(
					"json", json);
			NameValuePair sourcePair = new BasicNameValuePair("source",
					"");
			listParm.add(nameValuePair);
			listParm.add(jsonParm);
			listParm.add(sourcePair);

			return listParm;
		}
	}

}
