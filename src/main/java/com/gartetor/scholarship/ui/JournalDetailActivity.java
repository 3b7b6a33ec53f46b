/*
 * Shows the detail page of one journal article. The activity hosts a fragment in its content view
 * and copies its intent extras into the fragment's arguments. The fragment picks a detail URL and
 * a dxid from those arguments and fetches the detail XML on a background thread. The parsed
 * results are posted to a Handler that fills the views and reveals the read and transfer buttons.
 * Clicks then open a reader, send a document-transfer request, toggle a favorite or share. The
 * handler must exist before any load starts, because every background thread reports through it.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaoxing.core.BaseActivity;
import com.chaoxing.core.util.PopupRegistry;
import com.chaoxing.core.util.TextUtil;
import com.chaoxing.core.widget.AlertDialogBuilder;
import com.chaoxing.dao.ShelfDao;
import com.chaoxing.share.ShareHelper;
import com.chaoxing.share.ShareListener;
import com.chaoxing.share.document.ShareBean;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.ShareUtil;
import com.gartetor.util.UrlUtils;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.FavoriteManager;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConfig;
import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.ui.TitledWebViewer;
import com.gartetor.weibo.ShareConfig;
import com.gartetor.weibo.WeiboShareActivity;
import com.gartetor.weixin.WeixinHelper;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roboguice.fragment.RoboFragment;

/**
 * Hosts a single JournalDetailFragment. It reports RESULT_OK whenever it finishes, including when
 * a swipe closes it.
 */
public class JournalDetailActivity extends BaseActivity {

	/**
	 * SOURCE_SEARCH and SOURCE_FAVORITE also serve as request codes for openPdf and openUrl.
	 * SOURCE_FAVORITE is also assigned to displayMode for entries opened from favorites.
	 */
	public static final int SOURCE_SEARCH = 1;
	public static final int SOURCE_FAVORITE = 2;
	public static int currentSourceType = SOURCE_SEARCH;

	public static final String EXTRA_LANGUAGE_CHINESE = "JournalDetailActivity_lanuage_chinese";

	/**
	 * ACTION_READ is the fragment's default displayMode. MODE_DXNUMBER is compared with the
	 * EXTRA_JOURNAL_DETAIL_KEY argument to choose the dx-number loading path.
	 */
	public static final int ACTION_READ = 1;
	public static final int ACTION_TRANSFER = 2;
	public static final int MODE_DXNUMBER = 3;

	public static String EXTRA_JOURNAL_DETAIL_KEY = "_key_jourjal_detail";
	public static String EXTRA_DX_NUMBER_URL = "dxNumberUrl";
	public static String EXTRA_D_PARAM = "d";
	public static String EMAIL_FIELD = "mf.email";
	public static String TITLE_FIELD = "mf.title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a content view there is nowhere to add the fragment, so the activity closes at
		// once.
		if (findViewById(android.R.id.content) == null) {
			finish();
		} else {

			FragmentManager fm = getSupportFragmentManager();
			Fragment f = fm.findFragmentById(android.R.id.content);
			// A fragment restored after recreation is found here, so new arguments are built and a
			// fragment is added only on the first creation.
			if (f == null) {
				f = new JournalDetailFragment();
				Bundle args = new Bundle();
				args.putParcelable("searchResultInfo", getIntent().getParcelableExtra("searchResultInfo"));
				args.putBoolean("isFromFavorite", getIntent().getBooleanExtra("isFromFavorite", false));
				args.putBoolean(EXTRA_LANGUAGE_CHINESE, getIntent().getBooleanExtra(EXTRA_LANGUAGE_CHINESE, true));
				// The key is copied only when the intent carries it. When it is absent, the
				// fragment's getInt returns 0, which never equals MODE_DXNUMBER.
				int dkey = getIntent().getIntExtra(EXTRA_JOURNAL_DETAIL_KEY, -100);
				if (dkey != -100) {
					args.putInt(EXTRA_JOURNAL_DETAIL_KEY, dkey);
				}
				args.putCharSequence(EXTRA_DX_NUMBER_URL, getIntent().getCharSequenceExtra(EXTRA_DX_NUMBER_URL));
				args.putCharSequence(EXTRA_D_PARAM, getIntent().getCharSequenceExtra(EXTRA_D_PARAM));
				f.setArguments(args);
				fm.beginTransaction().add(android.R.id.content, f).commit();
			}
		}
	}

	/**
	 * Does all loading, display and user actions for the page. Background threads never touch
	 * views and report only through messageHandler.
	 */
	public static class JournalDetailFragment extends RoboFragment {

		private View rootView;

		private GestureDetector gestureDetector;
		DetailMessageHandler messageHandler;
		FavoriteManager favoriteStore;
		/**
		 * Recreated on each transfer dialog, so the confirm button reads the verify code from the
		 * dialog that is currently open.
		 */
		VerifyCodeHelper transferDialog;
		String transferEmail;
		protected ProgressDialog progressDialog;

		private GestureRelativeLayout container;
		private TextView titleView;
		private TextView nameView;
		private TextView authorView;
		private TextView journalNameView;
		private TextView publishDateView;
		private TextView stageNumView;
		private TextView pageNumView;
		private TextView keywordView;
		private TextView fromView;
		private LinearLayout readButton;
		private LinearLayout transferButton;
		private LinearLayout introduceLayout;
		private TextView contentView;
		private View waitView;

		private final static int COVER_SIZE = 50;

		/**
		 * Read from the arguments in onActivityCreated, before initViews uses it to choose the
		 * Chinese or English detail URL template.
		 */
		boolean chineseLanguage = true;
		/**
		 * Starts as the argument value and is replaced by the parsed detail when MSG_SHOW_DETAIL
		 * arrives. Favorites, sharing and the read record all read whichever object it holds at
		 * that moment.
		 */
		SearchResultInfo searchResult;
		private String readUrl;
		String firstUrl;
		private int displayMode = ACTION_READ;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Set on attach, so shareTo can use it once the share menu is shown.
			weixinApi = WeixinHelper.getInstance(activity);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.jouranl_detail, null);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			favoriteStore = FavoriteManager.getInstance();
			chineseLanguage = getArguments().getBoolean(EXTRA_LANGUAGE_CHINESE, true);

			// The handler exists before initViews starts the detail load, which reports to it.
			messageHandler = new DetailMessageHandler();
			initViews();

			// The container passes its touch events to this detector, which closes the page on a
			// rightward swipe.
			gestureDetector = new GestureDetector(getActivity(), new MyGestureDetector(getActivity()));
			container.setGestureDetector(gestureDetector);

			readButton.setOnClickListener(new DetailClickListener());
			transferButton.setOnClickListener(new DetailClickListener());
			shareButton.setOnClickListener(new DetailClickListener());
			collectButton.setOnClickListener(new DetailClickListener());

			// Shared by the transfer flow and the message handler. MSG_SHOW_ERROR and
			// MSG_SHOW_MESSAGE both dismiss it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(true);

			// shareListener is a field initializer, so it already exists when the helper is built
			// here.
			shareHelper = new ShareHelper(getActivity(), shareListener);
		}

		/**
		 * Replaces the injected shelfDao and uniqueId with the caller's values.
		 */
		public void bindShelf(ShelfDao shelfDao, String uniqueId) {
			this.shelfDao = shelfDao;
			this.uniqueId = uniqueId;
		}

		private void initViews() {

			container = (GestureRelativeLayout) rootView.findViewById(R.id.grlContainer);
			titleView = (TextView) rootView.findViewById(R.id.tvTitle);
			nameView = (TextView) rootView.findViewById(R.id.tvName);
			authorView = (TextView) rootView.findViewById(R.id.tvAuthor);
			journalNameView = (TextView) rootView.findViewById(R.id.tvJourName);
			publishDateView = (TextView) rootView.findViewById(R.id.tvPublishDate);
			stageNumView = (TextView) rootView.findViewById(R.id.tvStageNum);
			pageNumView = (TextView) rootView.findViewById(R.id.tvPageNum);
			keywordView = (TextView) rootView.findViewById(R.id.tvKeyword);
			fromView = (TextView) rootView.findViewById(R.id.tvFrom);
			readButton = (LinearLayout) rootView.findViewById(R.id.llRead);
			transferButton = (LinearLayout) rootView.findViewById(R.id.llTransfer);
			introduceLayout = (LinearLayout) rootView.findViewById(R.id.llIntroduce);
			contentView = (TextView) rootView.findViewById(R.id.tvContentData);
			waitView = rootView.findViewById(R.id.pbWait);

			View bottomBar = rootView.findViewById(R.id.bottom_bar);
			collectButton = (ImageView) bottomBar.findViewById(R.id.rss_read_collect);
			shareButton = (ImageView) bottomBar.findViewById(R.id.rss_read_share);
			textButton = (ImageView) bottomBar.findViewById(R.id.rss_read_text);
			if (!ScholarshipConfig.favoriteEnabled) {
				collectButton.setVisibility(View.GONE);
			}
			// The collect button stays disabled until updateCollectIcon runs with a dxid, so a
			// favorite cannot be toggled without an id.
			collectButton.setEnabled(false);
			textButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);

			searchResult = getArguments().getParcelable("searchResultInfo");
			boolean isFromFavorite = getArguments().getBoolean("isFromFavorite", false);
			if (isFromFavorite) {
				displayMode = SOURCE_FAVORITE;
			}
			// Dx-number mode builds the detail URL from the template instead of using one from a
			// search result.
			if (getArguments().getInt(EXTRA_JOURNAL_DETAIL_KEY) == MODE_DXNUMBER) {
				displayMode = MODE_DXNUMBER;
				String dParam = getArguments().getString(EXTRA_D_PARAM);
				String dxNumber = getArguments().getString(EXTRA_DX_NUMBER_URL);
				String journalDetailUrl = chineseLanguage ? ScholarshipConstants.JOURNAL_DETAIL_URL_CHINESE
						: ScholarshipConstants.JOURNAL_DETAIL_URL_ENGLISH;
				// The template receives the dx number first and the d parameter second.
				journalDetailUrl = String.format(journalDetailUrl, dxNumber, dParam);
				// Holds only the dxid until the parsed detail replaces it.
				searchResult = new SearchResultInfo();
				searchResult.setDxid(dxNumber);
				updateCollectIcon(dxNumber);

				loadDetail(journalDetailUrl);

			} else {

				// Favorites show their stored fields at once, before any network reply.
				if (isFromFavorite) {
					fillDetails(searchResult);
				}

				if (!TextUtil.isEmpty(searchResult.getDxid())) {
					updateCollectIcon(searchResult.getDxid());
				} else {
					// Fall back to the dxid carried in one of the result's urls
					String dxid = null;
					// For example, a url ending in "?dxNumber=123" gives dxid 123. Otherwise the
					// "dxid" parameter is read from firsturl or, when that is empty, from
					// readerUrl. The first url uses a different parameter name from the other two.
					List<NameValuePair> params = null;
					if (!TextUtil.isEmpty(searchResult.getUrl())) {
						params = HttpUtils.parseParams(searchResult.getUrl());
						dxid = HttpUtils.getParam(params, "dxNumber");
					}
					if (TextUtil.isEmpty(dxid)) {
						if (!TextUtil.isEmpty(searchResult.getFirsturl())) {
							params = HttpUtils.parseParams(searchResult.getFirsturl());
						} else if (!TextUtil.isEmpty(searchResult.getReaderUrl())) {
							params = HttpUtils.parseParams(searchResult.getReaderUrl());
						}
						dxid = HttpUtils.getParam(params, "dxid");
					}
					if (!TextUtil.isEmpty(dxid)) {
						updateCollectIcon(dxid);
						// The recovered id is stored on the result, so later favorites and read
						// records carry it.
						searchResult.setDxid(dxid);
					}
				}
				// Without a detail URL no load starts, so the page shows only the fields filled
				// above.
				if (!TextUtil.isEmpty(searchResult.getDetailUrl())) {
					loadDetail(searchResult.getDetailUrl());
				}
			}
		}

		/**
		 * The journal name fills both the heading and the labelled "刊名" line. The article title
		 * goes into nameView.
		 */
		private void fillDetails(SearchResultInfo searchResult) {
			setTextOrHide(searchResult.getKname(), titleView, "");
			setTextOrHide(searchResult.getTitle(), nameView, "");
			setTextOrHide(searchResult.getAuthor(), authorView, "作者：");
			setTextOrHide(searchResult.getKname(), journalNameView, "刊名：");
			setTextOrHide(searchResult.getYear(), publishDateView, "出版日期：");
			setTextOrHide(searchResult.getQiHao(), stageNumView, "期号：");
			setTextOrHide(searchResult.getPages(), pageNumView, "页码：");
			setTextOrHide(searchResult.getKeyword(), keywordView, "关键词：");
			setTextOrHide(searchResult.getFrom(), fromView, "来源：");

			// This only shows the introduction block and never hides it, so an empty introduction
			// leaves the block as the layout defines it.
			if (!TextUtil.isEmpty(searchResult.getIntroduce())) {
				contentView.setText(searchResult.getIntroduce());
				introduceLayout.setVisibility(View.VISIBLE);
			}
		}

		private ImageView shareButton, collectButton, textButton;
		private boolean collected = false;

		/**
		 * Syncs the collected flag and icon with the favorite store, then enables the button.
		 */
		private void updateCollectIcon(String dxid) {
			if (this.favoriteStore.isCollected(dxid)) {
				collected = true;
				collectButton.setImageResource(R.drawable.rss_collected);
			} else {
				collected = false;
				collectButton.setImageResource(R.drawable.rss_uncollected);
			}
			collectButton.setEnabled(true);
		}

		/**
		 * Each call starts its own thread, and the results arrive later on messageHandler.
		 */
		private void loadDetail(String url) {
			new Thread(new LoadUrlsRunnable(url)).start();
		}

		class LoadUrlsRunnable implements Runnable {

			private String url;

			public LoadUrlsRunnable(String url) {
				this.url = url;
			}

			@Override
			public void run() {

				// Runs off the main thread. An empty or missing reply goes straight to the error
				// dialog.
				String detailXml = HttpUtils.getContent(url);
				if (!TextUtil.isEmpty(detailXml)) {
					try {

						// The same XML is parsed twice. The URL info is posted first, so the
						// buttons can appear even if the detail parse returns null. A null
						// bookInfo is still posted, and the handler then falls back to the search
						// result's own urls.
						BookDetailUrlInfo bookInfo = BookDetailUrlParser.getInstance().parse(detailXml);
						if (bookInfo != null) {
							bookInfo.setUrl(url);
						}
						messageHandler.sendMessage(messageHandler.obtainMessage(DetailMessageHandler.MSG_LOAD_URLS, bookInfo));

						SearchResultInfo searchResultInfo = DetailParser.getInstance().parse(detailXml);
						if (searchResultInfo != null) {
							// The detail XML does not supply the cover and dxid, so they are
							// carried over from the current search result, as is its journal name
							// when it has one.
							searchResultInfo.setKname(TextUtil.isEmpty(searchResult.getKname()) ? searchResultInfo.getKname() : searchResult.getKname());
							searchResultInfo.setCoverUrl(searchResult.getCoverUrl());
							searchResultInfo.setDxid(searchResult.getDxid());
							searchResultInfo.setDetailUrl(url);
							// Posts the merged detail, which becomes searchResult on the main
							// thread.
							messageHandler.sendMessage(messageHandler.obtainMessage(DetailMessageHandler.MSG_SHOW_DETAIL, searchResultInfo));
						}

					} catch (Exception e) {
						e.printStackTrace();
						String message = e.getMessage();
						messageHandler.sendMessage(messageHandler.obtainMessage(DetailMessageHandler.MSG_SHOW_ERROR, message));
					}
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(DetailMessageHandler.MSG_SHOW_ERROR, "无法访问服务器"));
				}
			}
		}

		/**
		 * Created on the main thread in onActivityCreated, so handleMessage runs there. This is
		 * where background results are allowed to change the views.
		 */
		class DetailMessageHandler extends Handler {

			private static final int MSG_SHOW_ERROR = 1;
			private static final int MSG_SHOW_MESSAGE = 2;
			private static final int MSG_LOAD_URLS = 3;
			private static final int MSG_SHOW_DETAIL = 4;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHOW_ERROR:
					// Error and plain messages are handled alike: dismiss the progress dialog,
					// then show the text in an alert.
					progressDialog.dismiss();
					String errorMessage = (String) msg.obj;
					showMessage(errorMessage);
					break;

				case MSG_SHOW_MESSAGE:
					progressDialog.dismiss();
					String message = (String) msg.obj;
					showMessage(message);
					break;

				case MSG_LOAD_URLS:
					// The wait indicator is hidden only here, once a detail load has reported its
					// urls.
					waitView.setVisibility(View.GONE);
					BookDetailUrlInfo urlInfo = (BookDetailUrlInfo) msg.obj;
					if (urlInfo != null) {
						readUrl = urlInfo.getReadurl();
						firstUrl = urlInfo.getFirsturl();
					} else {
						// These are the search result's own urls, used when the detail XML
						// supplied none.
						readUrl = searchResult.getReaderUrl();
						firstUrl = searchResult.getFirsturl();
					}

					showButtons();
					break;

				case MSG_SHOW_DETAIL:
					// Replaces the current result, so later favorite, share and read-record
					// actions use the parsed values.
					searchResult = (SearchResultInfo) msg.obj;
					fillDetails(searchResult);
					break;

				default:
					break;
				}
			}
		}

		/**
		 * Only reveals buttons and never hides them. Read needs a read url. Transfer needs a first
		 * url or the result's has-first flag.
		 */
		private void showButtons() {
			if (!TextUtil.isEmpty(readUrl)) {
				readButton.setVisibility(View.VISIBLE);
			}
			if (!TextUtil.isEmpty(firstUrl) || searchResult.isHasFirst()) {
				transferButton.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * For example, ("2010", view, "出版日期：") shows "出版日期：2010". An empty value hides the view
		 * instead.
		 */
		private void setTextOrHide(String value, TextView target, String label) {
			if (!TextUtil.isEmpty(value)) {
				target.setText(label + value);
				target.setVisibility(View.VISIBLE);
			} else {
				target.setVisibility(View.GONE);
			}
		}

		/**
		 * One listener type serves all four buttons and dispatches on the clicked view's id.
		 */
		class DetailClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.llRead) {
					openUrl(readUrl);
				} else if (v.getId() == R.id.llTransfer) {
					showTransferDialog();
				} else if (v.getId() == R.id.rss_read_share) {
					shareHelper.show();
				} else if (v.getId() == R.id.rss_read_collect) {
					// buildFavoriteInfo runs before updateCollectState, so it still sees the old
					// flag. A removal therefore gets an info that carries only the id.
					if (collected) {
						favoriteStore.removeFavorite(buildFavoriteInfo());
						updateCollectState(false);
					} else {
						favoriteStore.addFavorite(buildFavoriteInfo());
						updateCollectState(true);
					}
				}
			}
		}

		/**
		 * When adding, pubdate joins year and issue. Year "2010" with issue "3" gives "2010 - 3",
		 * and issue alone gives " - 3". The journal name goes into the author slot, and the insert
		 * time is stored in whole seconds.
		 */
		private RssFavoriteInfo buildFavoriteInfo() {
			RssFavoriteInfo info = new RssFavoriteInfo();
			info.setNewsId(searchResult.getDxid());
			if (!collected) {
				StringBuffer pubdate = new StringBuffer();
				if (!TextUtil.isEmpty(searchResult.getYear())) {
					pubdate.append(searchResult.getYear());
				}
				if (!TextUtil.isEmpty(searchResult.getQiHao())) {
					pubdate.append(" - " + searchResult.getQiHao());
				}
				info.setTitle(searchResult.getTitle());
				info.setCover(searchResult.getCoverUrl());
				if (!TextUtil.isEmpty(searchResult.getIntroduce())) {
					info.setAbstracts(searchResult.getIntroduce());
				}
				info.setAuthor(searchResult.getKname());
				info.setDetailUrl(searchResult.getDetailUrl());
				info.setPubData(pubdate.toString());
				info.setResourceType(12);
				info.setInsertTime((int) (System.currentTimeMillis() / 1000));
			}
			return info;
		}

		/**
		 * Sets the flag and icon, then toasts the add or remove message.
		 */
		private void updateCollectState(boolean collected) {
			if (collected) {
				this.collected = true;
				collectButton.setImageResource(R.drawable.rss_collected);
				NetworkNotifier.showToast(getActivity(), getActivity().getString(R.string.message_add_to_favorite));
			} else {
				this.collected = false;
				collectButton.setImageResource(R.drawable.rss_uncollected);
				NetworkNotifier.showToast(getActivity(), getActivity().getString(R.string.message_remove_from_favorite));
			}
		}

		/**
		 * Returns false only when a result exists and the first flag is false. With no result it
		 * reports true without sharing.
		 */
		public boolean shareTo(boolean to, boolean toCircle) {
			if (searchResult != null) {
				if (to) {
					ShareBean shareBean = buildShareBean();
					weixinApi.share(null, shareBean.getUrl(), shareBean.getSubject(), shareBean.getImage(), shareBean.getContent(), toCircle);
					return true;
				}
			} else {
				return true;
			}
			return false;
		}

		/**
		 * For example, dxid 123, d "abc" and the Chinese flag give
		 * "shareMediaType=2&dxNumber=123&d=abc&languageType=0&source=". English gives languageType
		 * 1.
		 */
		private String buildShareUrl() {
			int languageType = getArguments().getBoolean(EXTRA_LANGUAGE_CHINESE, true) ? 0 : 1;
			return "shareMediaType=2&dxNumber=" + searchResult.getDxid() + "&d=" + getDParam() + "&languageType="
					+ languageType + "&source=";
		}

		/**
		 * Reads "d" from the detail URL. In dx-number mode that URL is set once the parsed detail
		 * arrives.
		 */
		private String getDParam() {
			String detailUrl = searchResult.getDetailUrl();
			List<NameValuePair> params = HttpUtils.parseParams(detailUrl);
			return HttpUtils.getParam(params, "d");
		}

		protected static final int SHARE_REQUEST_ID = 1026561;

		/**
		 * Leaves room for the app link within 140 characters. For example, a 40-character link
		 * leaves 100 for the journal text, which appendShareText keeps within that budget when the
		 * budget is at least 4. The link is appended after it.
		 */
		public void shareWeibo() {
			Intent intent = new Intent(getActivity(), WeiboShareActivity.class);
			StringBuffer content = new StringBuffer();
			int maxLength = 140;
			String apkUrl = ShareConfig.APK_URL;
			maxLength -= apkUrl.length();

			if (searchResult != null) {
				appendShareText(content, maxLength, 140);
				if (!TextUtil.isEmpty(searchResult.getCoverUrl())) {
					intent.putExtra("img", searchResult.getCoverUrl());
				}
				intent.putExtra("name", searchResult.getTitle());
			}
			content.append(apkUrl);
			intent.putExtra("url", ShareConfig.APK_URL + "");
			intent.putExtra("content", content.toString());
			intent.putExtra("shareBean", buildShareBean());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}

		// Appends the journal's fields, dropping any that would push the text past maxLength
		private void appendShareText(StringBuffer sb, int maxLength, int maxLengthOld) {
			if (!TextUtil.isEmpty(searchResult.getKname())) {
				sb.append(searchResult.getKname());
				if (maxLength < sb.length() && maxLength >= 4) {
					sb.setLength(maxLength - 4);
					sb.append("...\n");
				}
				maxLengthOld = sb.length();
			}
			if (!TextUtil.isEmpty(searchResult.getTitle())) {
				sb.append("《").append(searchResult.getTitle()).append("》");
				if (maxLength < sb.length() && maxLength >= 4) {
					sb.setLength(maxLength - 4);
					sb.append("...\n");
				}
				maxLengthOld = sb.length();
			}
			if (!TextUtil.isEmpty(searchResult.getAuthor())) {
				sb.append(" 作者:").append(searchResult.getAuthor());
				if (sb.length() > maxLength) {
					sb.setLength(maxLengthOld);
				} else {
					maxLengthOld = sb.length();
				}
			}
			if (!TextUtil.isEmpty(searchResult.getPublisher())) {
				sb.append(" 出版社:").append(searchResult.getPublisher());
				if (sb.length() > maxLength) {
					sb.setLength(maxLengthOld);
				} else {
					maxLengthOld = sb.length();
				}
			}

			if (!TextUtil.isEmpty(searchResult.getYear())) {
				sb.append(" 出版日期:").append(searchResult.getYear());
				if (sb.length() > maxLength) {
					sb.setLength(maxLengthOld);
				} else {
					maxLengthOld = sb.length();
				}
			}

			if (!TextUtil.isEmpty(searchResult.getIsbn())) {
				sb.append(" ISBN:").append(searchResult.getIsbn());
				if (sb.length() > maxLength) {
					sb.setLength(maxLengthOld);
				} else {
					maxLengthOld = sb.length();
				}
			}

			if (!TextUtil.isEmpty(searchResult.getPages())) {
				sb.append(" 页码:").append(searchResult.getPages());
				if (sb.length() > maxLength) {
					sb.setLength(maxLengthOld);
				} else {
					maxLengthOld = sb.length();
				}
			}
			if (!TextUtil.isEmpty(searchResult.getKeyword())) {
				sb.append(" 关键字:").append(searchResult.getKeyword());
				if (sb.length() > maxLength) {
					sb.setLength(maxLengthOld);
				} else {
					maxLengthOld = sb.length();
				}
			}
		}

		/**
		 * Chooses a reader from the url's form. A pdf-prefixed url is opened on the text after
		 * "readurl=", which is 8 characters long. A loading-journal url passes its dxid to
		 * LoadingJournalActivity. Any other url opens in a PDF reader or in a titled web page.
		 */
		private void openUrl(String url) {
			if (url.startsWith(ScholarshipConstants.PDF_READ_URL_PREFIX)) {
				String jsonUrl = url.substring(url.indexOf("readurl=") + 8);
				openPdf(jsonUrl);

			} else if (url.contains(ScholarshipConstants.LOADING_JOURNAL_URL_KEY)) {
				String dxid = HttpUtils.getParam(HttpUtils.parseParams(url), "dxid");

				Intent intent = new Intent(getActivity(), LoadingJournalActivity.class);
				intent.putExtra("dxid", dxid);
				startActivityForResult(intent, SOURCE_FAVORITE);

			} else {
				if (url.contains("eng.m.reader.example/")) {
					openPdf(url);
				} else {
					Intent intent = new Intent(getActivity(), TitledWebViewer.class);
					intent.putExtra("url", url);
					intent.putExtra("title", searchResult.getTitle());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
				}
			}
		}

		/**
		 * Uses request code SOURCE_SEARCH. The reader is told to delete its file after reading.
		 */
		protected void openPdf(String pdfUrl) {
			Intent intent = new Intent(getActivity(), ReadOnlinePdf.class);
			intent.putExtra("url", pdfUrl);
			intent.putExtra("deleteAfterRead", true);
			startActivityForResult(intent, SOURCE_SEARCH);
		}

		/**
		 * Both request codes record the same read entry from the d parameter and the dxid, and
		 * only for RESULT_OK with non-null data.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {

			if (requestCode == SOURCE_SEARCH) {
				if (resultCode == Activity.RESULT_OK && data != null) {

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("d", getDParam()));
					params.add(new BasicNameValuePair("dxNumber", searchResult.getDxid()));
					String url = HttpUtils.joinParams(params);
					ShareUtil.recordRead(getActivity(), url);
				}
			} else if (requestCode == SOURCE_FAVORITE) {
				if (resultCode == Activity.RESULT_OK && data != null) {

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("d", getDParam()));
					params.add(new BasicNameValuePair("dxNumber", searchResult.getDxid()));
					String url = HttpUtils.joinParams(params);
					ShareUtil.recordRead(getActivity(), url);
				}
			}
		}

		/**
		 * The dialog is built from a layout with an email field and verify-code views. Submit
		 * validates the email, a confirm dialog follows, and only OK starts the transfer.
		 */
		private void showTransferDialog() {
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.document_transfer, null);
			TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
			titleView.setText(R.string.transfer_message);
			final EditText emailEdit = (EditText) view.findViewById(R.id.etEmail);

			this.transferDialog = new VerifyCodeHelper();
			transferDialog.bindViews(view);

			// When firstUrl already carries mf.email, the email field is disabled, validation is
			// skipped and no email is appended.
			final boolean isEmailTransfer = !TextUtils.isEmpty(getEmailField(firstUrl));

			// A stored email fills the field and makes it non-focusable.
			if (!TextUtils.isEmpty(favoriteStore.getEmail())) {
				emailEdit.setText(favoriteStore.getEmail());
				emailEdit.setFocusable(false);
			}

			if (isEmailTransfer) {
				emailEdit.setEnabled(false);
			}

			builder.setView(view);
			builder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					String email = emailEdit.getText().toString();
					if (!isEmailTransfer) {
						if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
							emailEdit.setError("邮箱非法");
							emailEdit.requestFocus();
							return;
						}
					}

					String txt = "确定要向邮箱" + email + "发送传递文献的请求吗？";
					AlertDialogBuilder confirmDialog = new AlertDialogBuilder(getActivity());
					confirmDialog.setMessage(txt);
					confirmDialog.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The local firstUrl shadows the field, so the qualified this is
							// needed to read the field. The url gains fixed empty parameters and,
							// for non-email-carrying urls, the encoded mf.email value.
							String firstUrl = new StringBuffer().append(JournalDetailActivity.JournalDetailFragment.this.firstUrl).append("&id=&deleteUrl=&queryid=&firstDeleteUrl=&myidentityinfo=&isfromservice=")
									.append(isEmailTransfer ? "" : "&" + EMAIL_FIELD + "=" + HttpUtils.encode(email, "UTF-8")).toString();
							startTransfer(transferDialog.getVerifyCode(), firstUrl);
						}
					});
					confirmDialog.setNegativeButton(R.string.cancel, null);
					confirmDialog.show();
				}
			}).setNegativeButton(R.string.cancel, null);

			builder.show();

			// Runs after show, so it loads a code into the views that are now on screen.
			transferDialog.refreshVerifyCode();
		}

		private String getEmailField(String url) {
			return HttpUtils.getUrlParam(url, EMAIL_FIELD);
		}

		/**
		 * Shows the progress dialog and registers it with PopupRegistry before the request thread
		 * starts. The handler dismisses it when the reply arrives.
		 */
		private void startTransfer(String vc, String destUrl) {
			progressDialog.setMessage("正在进行文献传递…");
			progressDialog.show();
			PopupRegistry.getInstance().register(progressDialog);
			Thread thread = new Thread(new UploadDataRunnable(vc, destUrl));
			thread.start();
		}

		class UploadDataRunnable implements Runnable {

			private String encode;
			private String destUrl;

			public UploadDataRunnable(String encode, String destUrl) {
				this.encode = encode;
				this.destUrl = destUrl;
			}

			@Override
			public void run() {
				// The verify code is added as the verifyCode parameter. Any non-empty reply is
				// shown as-is, and an empty one shows a generic error. Both go through
				// MSG_SHOW_ERROR, so the progress dialog closes either way.
				String reult = HttpUtils.getContent(destUrl + "&verifyCode=" + HttpUtils.encode(encode, "UTF-8"), true);
				if (!TextUtil.isEmpty(reult)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(DetailMessageHandler.MSG_SHOW_ERROR, reult));
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(DetailMessageHandler.MSG_SHOW_ERROR, "未知错误。"));
				}
			}
		}

		/**
		 * Filled by RoboGuice injection, and can be replaced through bindShelf.
		 */
		@Inject
		protected ShelfDao shelfDao;
		@Inject
		@Named("uniqueId")
		private String uniqueId;

		private void showMessage(String message) {
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok_button, null);
			builder.show();
		}

		private WeixinHelper weixinApi = null;
		/**
		 * Every non-platform choice goes to the Weibo share screen whatever the platform value.
		 * Platform shares go through shareTo, and only a successful finish shows a toast.
		 */
		private ShareListener shareListener = new ShareListener() {
			@Override
			public boolean onOtherShare(int platform) {
				shareWeibo();
				return true;
			}

			@Override
			public boolean onPlatformShare(boolean toWeixin, boolean toCircle) {
				return shareTo(toWeixin, toCircle);
			}

			@Override
			public void onShareFinished(boolean success, String message) {
				if (success) {
					NetworkNotifier.showToast(getActivity(), "分享成功");
				}
			}
		};
		private ShareHelper shareHelper;

		/**
		 * The content lists author, publisher, date, ISBN, pages and summary, each only when
		 * non-empty. The cover is downloaded and scaled to COVER_SIZE square.
		 */
		final ShareBean buildShareBean() {
			ShareBean shareBean = new ShareBean();
			shareBean.setType(2);
			shareBean.setUrl(buildShareUrl());
			shareBean.setSubject(searchResult.getTitle());

			StringBuilder content = new StringBuilder();
			if (!TextUtil.isEmpty(searchResult.getAuthor())) {
				content.append(" 作者:").append(searchResult.getAuthor());
			}
			if (!TextUtil.isEmpty(searchResult.getPublisher())) {
				content.append(" 出版社:").append(searchResult.getPublisher());
			}
			if (!TextUtil.isEmpty(searchResult.getYear())) {
				content.append(" 出版日期:").append(searchResult.getYear());
			}
			if (!TextUtil.isEmpty(searchResult.getIsbn())) {
				content.append(" ISBN:").append(searchResult.getIsbn());
			}
			if (!TextUtil.isEmpty(searchResult.getPages())) {
				content.append(" 页数:").append(searchResult.getPages());
			}
			if (!TextUtil.isEmpty(searchResult.getContent())) {
				content.append(" 简介:").append(searchResult.getContent());
			}
			shareBean.setContent(content.toString());

			Bitmap bmp = null;
			if (UrlUtils.isValidUrl(searchResult.getCoverUrl())) {
				try {
					URL url = new URL(searchResult.getCoverUrl());
					InputStream in = url.openStream();
					Bitmap largeCover = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream gives null for data it cannot decode, and then the bean carries
					// no image. A bad URL or I/O failure is printed and also leaves it null.
					if (largeCover != null) {
						bmp = Bitmap.createScaledBitmap(largeCover, COVER_SIZE, COVER_SIZE, true);
						largeCover.recycle();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			shareBean.setImage(bmp);

			return shareBean;
		}

		// Closes the page on a left-to-right swipe
		class MyGestureDetector extends SimpleOnGestureListener {

			/**
			 * The speed threshold is in pixels per second, matching the velocity onFling receives.
			 */
			private int minFlingDistance;
			private int minFlingSpeedThreshold = 100;

			public MyGestureDetector(Activity activity) {
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float dpi = metrics.density;
				// The distance threshold is 50dp in pixels. For example, at density 2.0 it is
				// (int)(100 + 0.5) = 100 px.
				minFlingDistance = (int) (50 * dpi + 0.5f);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only rightward moves count, because the difference is not taken as an absolute
				// value. For example, at density 2, moving from x 10 to x 150 at 300 px/s passes
				// both tests. Returning false leaves the event unconsumed.
				if ((e2.getX() - e1.getX()) > minFlingDistance && Math.abs(velocityX) > minFlingSpeedThreshold) {
					getActivity().finish();
				}
				return false;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide-in used when detail screens open.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ShareUtil.onPause(this);
	}

	@Override
	public void finish() {
		// Set in finish, so every way of leaving, swipe included, returns RESULT_OK.
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
