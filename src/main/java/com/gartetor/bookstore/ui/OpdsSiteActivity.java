/*
 * Drives an OPDS browser as a stack of PageEntry views inside one container: loadPage resolves a
 * link, pushes or reuses a page and calls startLoad, which cancels any running OpdsLoadTask and
 * starts one with the shared Catalog as load listener and a stored sign-in when one matches.
 * applyProgress takes one entry at a time, adding it to the page's adapter and fetching its cover,
 * and scrolling to the end follows the feed's next link into the same page. A 401 opens a sign-in
 * dialog whose answer updateEntry stores before loading again; downloads go through ResolveTask
 * and then saveBookToShelf.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.BaseActivity;
import com.chaoxing.core.widget.AlertDialogBuilder;
import com.chaoxing.dao.ShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.download.DownloadListener;
import com.chaoxing.download.book.BookDownloadManager;
import com.chaoxing.util.IntentActions;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.dao.OpdsLibraryDao;
import com.gartetor.bookstore.dao.OpdsLoginDao;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.document.OpdsLoginInfo;
import com.gartetor.bookstore.select.BookSelector;
import com.gartetor.bookstore.task.OpdsLoadTask;
import com.gartetor.bookstore.util.OpdsEntry;
import com.gartetor.bookstore.util.OpdsLink;
import com.gartetor.bookstore.util.OpdsLoadListener;
import com.gartetor.cache.FileUtil;
import com.gartetor.image.loader.ImageManager;
import com.gartetor.task.CallbackAsyncTask;
import com.gartetor.task.SimpleTaskListener;
import com.gartetor.util.HashUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Browses an OPDS catalogue (extra "library"): a stack of feed pages, each loaded from the one
 * before. Books are shown in detail or downloaded to the shelf; a feed that asks for a sign-in
 * gets one, kept per catalogue URL.
 */
public class OpdsSiteActivity extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemLongClickListener, BookSelector.OnSelectListener {

	String logTag = "OpdsSiteActivity";
	Context context = this;
	boolean contentInitializing;
	AnimationCallback animationCallback;
	/**
	 * The last element is the page on screen and the first is the catalogue root; the stack is
	 * empty only before the first loadPage and after the last page is popped.
	 */
	final List<PageEntry> pageStack = new ArrayList<PageEntry>();
	/**
	 * Set by a back press so that navigateBack also cancels the running load.
	 */
	boolean pendingExit;
	ViewGroup container;
	View contentView;
	/**
	 * Always the top page's adapter; pushPage and navigateBack repoint it.
	 */
	BaseAdapter adapter;
	/**
	 * The one load listener shared by every task, so its state belongs to whichever feed was
	 * loaded last.
	 */
	Catalog catalog;
	OpdsLibraryDao libraryStore;
	OpdsLoginDao credentialStore;
	String coverHash;
	@Inject
	ShelfDao shelfDao;
	private OpdsLibraryInfo library;
	private OpdsSiteHandler handler;
	private OpdsLoadTask loadTask;
	private BookDownloadManager downloadManager;
	private BookSelector selector;
	/**
	 * Link URLs with a resolve or download running; startDownload adds, finishDownload removes,
	 * and a link already present is ignored.
	 */
	private final Set<String> downloads = new HashSet<String>();

	interface AnimationCallback {
		void onDone();
	}

	/**
	 * One pushed page: its list and adapter, the footer spinner, and the paging state nextLink and
	 * loadingMore.
	 */
	static class PageEntry {
		OpdsBookOperations bookList;
		ListView listView;
		TextView titleView;
		View footerView;
		View progressView;
		OpdsLink nextLink;
		boolean loadingMore;
		String url;
		View view;
	}

	/** The state of the last feed loaded, and the root path of the catalogue. */
	class Catalog extends OpdsLoadListener {
		final String path;

		Catalog(String path) {
			this.path = path;
		}

		OpdsLink nextLink() {
			return getNextLink();
		}

		String currentPath() {
			return currentUrl();
		}

		String path() {
			return path;
		}

		String summary() {
			return getSubtitle();
		}

		String searchUrl() {
			return getSearchUrl();
		}

		/**
		 * Loads into the current page with no base, so credentialFor looks only for the next
		 * link's own URL.
		 */
		void loadNextPage(OpdsLink link) {
			PageEntry page = currentPage();
			page.footerView.setVisibility(View.VISIBLE);
			page.progressView.setVisibility(View.VISIBLE);
			startLoad(link.getLinkhref(), null, new OpdsSiteProgressTask(OpdsSiteActivity.this, page));
		}

		/**
		 * A null result with status 401 asks for a sign-in tagged with the failed URL string, so a
		 * confirmed sign-in reloads the page; any other null result offers a retry. A non-null
		 * result needs nothing here.
		 */
		@Override
		public void onLoaded(Object result) {
			if (result == null && getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				promptLogin(getString(R.string.opds_login_title), getUrl(), null);
			} else if (result == null) {
				AlertDialogBuilder dialog = new AlertDialogBuilder(OpdsSiteActivity.this);
				dialog.setMessage(R.string.opds_load_failed);
				dialog.setPositiveButton(R.string.retry, new ReloadOnClickListener(OpdsSiteActivity.this));
				dialog.setNegativeButton(R.string.no, null);
				dialog.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opds_site);
		// The library extra must be read first: the Catalog, the intro texts and the first load
		// all use it.
		library = getIntent().getParcelableExtra("library");
		libraryStore = new OpdsLibraryDao(this);
		credentialStore = new OpdsLoginDao(this);
		catalog = new Catalog(library.getMainUrl());
		handler = new OpdsSiteHandler(this);
		downloadManager = new BookDownloadManager();
		downloadManager.init(this);
		selector = new BookSelector(this);
		((GestureRelativeLayout) findViewById(R.id.opdsSiteRoot)).setGestureDetector(
				new GestureDetector(this, new OpdsSiteBackAction(this, this)));
		container = (ViewGroup) findViewById(R.id.opdsContainer);
		contentView = container;
		View introView = findViewById(R.id.opdsIntro);
		introView.setOnClickListener(new EmptyClickListener(this));
		((TextView) findViewById(R.id.tvIntroTitle)).setText(library.getTitle());
		((TextView) findViewById(R.id.tvIntroSummary)).setText(library.getSummary());
		Animation intro = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		intro.setAnimationListener(new AnimationEndShowListener(this, introView));
		introView.startAnimation(intro);
		// With an empty stack this pushes the root page, titled with the library's name.
		loadPage(library.getMainUrl(), library.getMainUrl(), true, library.getTitle());
	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps a late reply from reaching views of a destroyed activity; the
		// DAOs opened in onCreate are closed here.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		downloadManager.release();
		libraryStore.close();
		credentialStore.close();
		super.onDestroy();
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty stack, so callers check or run only after a
	 * page was pushed.
	 */
	PageEntry currentPage() {
		return pageStack.get(pageStack.size() - 1);
	}

	/**
	 * Falls back to the catalogue's main URL before any page exists.
	 */
	String currentUrl() {
		return pageStack.isEmpty() ? library.getMainUrl() : currentPage().url;
	}

	boolean isBusy() {
		// True only while a task exists that has neither finished nor been cancelled; onScroll
		// uses it not to start paging over another load.
		return loadTask != null && !loadTask.isFinished() && !loadTask.isCancelled();
	}

	void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	/** Opens href (relative to base) as a new page when push, else into the current page. */
	void loadPage(String base, String href, boolean push, String title) {
		String url = URI.create(base).resolve(href).toString();
		// A page is reused only when not pushing and one exists, so the first load always creates
		// a page.
		PageEntry page = push || pageStack.isEmpty() ? pushPage(title) : currentPage();
		page.url = url;
		// The paging state is reset so a next link or a half-done page load from the old feed
		// cannot carry over.
		page.nextLink = null;
		page.loadingMore = false;
		page.footerView.setVisibility(View.VISIBLE);
		page.progressView.setVisibility(View.VISIBLE);
		// The base goes to startLoad so the sign-in of the page this link came from can be used.
		startLoad(url, base, new OpdsSiteInitTask(this, null, page, library));
	}

	void reload() {
		// The page's own URL as base and href resolves to itself and reuses the top page.
		loadPage(currentPage().url, currentPage().url, false, null);
	}

	private PageEntry pushPage(String title) {
		PageEntry page = new PageEntry();
		page.view = LayoutInflater.from(this).inflate(R.layout.opds_site_page, container, false);
		page.titleView = (TextView) page.view.findViewById(R.id.title);
		page.titleView.setText(title);
		// The back button's listener is a RetryClickListener bound to this activity.
		page.view.findViewById(R.id.btnBack).setOnClickListener(new RetryClickListener(this));
		page.listView = (ListView) page.view.findViewById(R.id.opdsList);
		page.footerView = LayoutInflater.from(this).inflate(R.layout.opds_list_footer, page.listView, false);
		page.progressView = page.footerView.findViewById(R.id.opdsFooterProgress);
		// The footer is added before setAdapter and is not selectable, so it sits after all
		// adapter rows; onItemLongClick checks positions against the adapter's count because of
		// it.
		page.listView.addFooterView(page.footerView, null, false);
		page.bookList = new OpdsBookOperations(this, new OpdsItemCallback(this));
		page.listView.setAdapter(page.bookList);
		page.listView.setOnItemClickListener(new OpdsSiteItemClickListener(this));
		page.listView.setOnItemLongClickListener(this);
		page.listView.setOnScrollListener(this);
		// The old top page is hidden, not removed, so going back can show it again as it was.
		if (!pageStack.isEmpty()) {
			hideView(currentPage().view);
		}
		pageStack.add(page);
		adapter = page.bookList;
		container.addView(page.view);
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		in.setAnimationListener(new OpdsSiteAnimationListener(this));
		page.view.startAnimation(in);
		return page;
	}

	/** Leaves the top page; the root page leaves the screen. */
	void navigateBack(boolean reload) {
		// Only a back press sets pendingExit, so other calls leave the running load going.
		if (pendingExit && loadTask != null) {
			loadTask.cancel(true);
		}
		pendingExit = false;
		PageEntry page = pageStack.remove(pageStack.size() - 1);
		// Popping the root page closes the activity instead of showing a page.
		if (pageStack.isEmpty()) {
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
			return;
		}
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		page.view.startAnimation(out);
		// The popped view is removed only after its slide-out animation has had its full duration.
		handler.postDelayed(new RemoveViewRunnable(this, page.view), out.getDuration());
		currentPage().view.setVisibility(View.VISIBLE);
		adapter = currentPage().bookList;
		if (reload) {
			reload();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; the activity closes only through navigateBack once the root page is
		// popped.
		pendingExit = true;
		navigateBack(false);
	}

	private void startLoad(String url, String base, SimpleTaskListener listener) {
		// At most one load runs at a time: starting another cancels the one before.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new OpdsLoadTask(this);
		loadTask.setLoadListener(catalog);
		OpdsLoginInfo login = credentialFor(url, base);
		if (login != null) {
			// The credential is set before execute, so the first request of the load already
			// carries it.
			loadTask.setCredential(login.getUsername(), login.getPassword());
		}
		loadTask.setTaskListener(listener);
		loadTask.execute(url);
	}

	/** The sign-in kept for url, else the one kept for the catalogue it was reached from. */
	private OpdsLoginInfo credentialFor(String url, String base) {
		// Keys are hashes of the exact URL strings, so a credential is found only for the same URL
		// text.
		OpdsLoginInfo login = credentialStore.getCredential(HashUtils.hash(url));
		if (login == null && base != null) {
			login = credentialStore.getCredential(HashUtils.hash(base));
		}
		return login;
	}

	void applyProgress(PageEntry page, Object progress) {
		OpdsEntry entry = (OpdsEntry) progress;
		String coverUrl = getCoverUrl(entry);
		// An entry without an image link gets a null path and keeps the default cover; otherwise
		// the path is the cache file named after the hash of the cover URL.
		String coverPath = coverUrl.length() == 0 ? null : FileUtil.getCachePath(HashUtils.hash(coverUrl));
		page.bookList.add(entry, coverPath);
		// Covers already cached are not fetched again; the row reads the file when it is next
		// bound.
		if (coverPath != null && !new File(coverPath).exists()) {
			ImageManager.getInstance().loadImage(coverUrl, new CoverImageLoadListener(this, coverPath, page));
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * The tag decides what a confirmed sign-in does: an OpdsEntry is opened, a String reloads the
	 * page.
	 */
	void promptLogin(String title, Object tag, PageEntry page) {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_default_alert, null);
		((TextView) v.findViewById(R.id.tvTitle)).setText(title);
		EditText username = (EditText) v.findViewById(R.id.myedit1);
		EditText password = (EditText) v.findViewById(R.id.myedit2);
		username.setHint(R.string.opds_login_username);
		password.setHint(R.string.opds_login_password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setPositiveButton(R.string.yes, new EditDialogConfirmListener(this, tag, page, username, password, dialog));
		dialog.setNegativeButton(R.string.no, new LoadMoreCancelListener(this, tag, page, dialog));
		dialog.setView(v);
		dialog.show();
	}

	/** Keeps the sign-in for the current catalogue, then opens the entry or loads the URL again. */
	void updateEntry(Object tag, PageEntry page, EditText username, EditText password) {
		// The sign-in is stored under the hash of catalog.currentPath(), the key credentialFor
		// later looks up. A tag that is neither an entry nor a String only stores it.
		credentialStore.saveCredential(HashUtils.hash(catalog.currentPath()), new OpdsLoginInfo(catalog.currentPath(),
				username.getText().toString(), password.getText().toString()));
		if (tag instanceof OpdsEntry) {
			OpdsEntry entry = (OpdsEntry) tag;
			loadPage(currentUrl(), entry.getLink().getLinkhref(), true, null);
			// loadPage gets a null title here, so the new page's title is set afterwards from the
			// entry.
			currentPage().titleView.setText(entry.getTitle());
		} else if (tag instanceof String) {
			reload();
		}
	}

	void showBookDetail(OpdsEntry entry) {
		BookInfo info = new BookInfo();
		info.setTitle(entry.getTitle());
		info.setAuthor(entry.getAuthor());
		info.setSummary(entry.getSummary());
		info.setIssued(entry.getIssued());
		info.setPublisher(entry.getPublisher());
		info.setIsbn(entry.getIdentifier());
		info.setSsnum(entry.ssid);
		// The book path is the link's href as given, not resolved against the page URL.
		info.setBookPath(entry.getLink().getLinkhref());
		info.setBookCover(getCoverUrl(entry));
		info.setBookType(guessBookType(entry.getLink()));
		Intent intent = new Intent(this, OpdsBookDetailActivity.class);
		intent.putExtra(OpdsBookDetailActivity.EXTRA_BOOK_INFO, info);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	/** Checks the book's link in a task; DownloadBookTask puts the book on the shelf. */
	void startDownload(OpdsEntry entry) {
		String linkUrl = entry.getLink().getLinkhref();
		// Set.add returns false for a link already in progress, so repeated taps start nothing
		// until finishDownload frees it.
		if (downloads.add(linkUrl)) {
			// The credential comes from the link itself, else from the page on screen.
			ResolveTask task = new ResolveTask(linkUrl, credentialFor(linkUrl, currentUrl()));
			task.setTaskListener(new DownloadBookTask(this, entry, linkUrl));
			task.execute();
		}
	}

	void finishDownload(String linkUrl) {
		// Removing the link allows a later download of the same book to start again.
		downloads.remove(linkUrl);
	}

	/** The book type of a link's MIME type, -1 when unknown. */
	int guessBookType(OpdsLink link) {
		String type = link == null || link.getType() == null ? "" : link.getType();
		// The order matters: "application/epub+zip" gives epub, "text/plain; charset=utf-8" gives
		// txt through startsWith, and "text/html" gives -1.
		if (type.contains("epub")) {
			return Book.getBookType("epub");
		} else if (type.contains("pdf")) {
			return Book.getBookType("pdf");
		} else if (type.startsWith("text/plain")) {
			return Book.getBookType("txt");
		} else if (type.contains("wordprocessingml")) {
			return Book.getBookType("docx");
		} else if (type.contains("msword")) {
			return Book.getBookType("doc");
		}
		return -1;
	}

	/** The entry's image link, the full image before the thumbnail; "" when it has none. */
	String getCoverUrl(OpdsEntry entry) {
		String cover = "";
		// A full image link returns at once; among thumbnails the last one wins, so [thumbnail A,
		// image B] gives B and [thumbnail A, thumbnail C] gives C.
		for (OpdsLink link : entry.getLinks()) {
			if ("http://opds-spec.org/image".equals(link.getRel())) {
				return link.getLinkhref();
			} else if ("http://opds-spec.org/image/thumbnail".equals(link.getRel())) {
				cover = link.getLinkhref();
			}
		}
		return cover;
	}

	/** Puts the book on the shelf and downloads its file; false when it is on the shelf already. */
	boolean saveBookToShelf(Book book, String url) {
		// The shelf check is by ssid, so the same book reached through another link is still
		// refused.
		if (shelfDao.isExist(book.ssid)) {
			showMessage(R.string.opds_book_on_shelf);
			return false;
		}
		book.pdzUrl = url;
		OpdsLoginInfo login = credentialFor(url, currentUrl());
		// The sign-in is looked up by the file URL with the current page as fallback, and its name
		// and password are passed on to the download manager.
		downloadManager.startDownload(book, shelfDao, new ShelfDownloadListener(this), IntentActions.downloadKey,
				login == null ? null : login.getUsername(), login == null ? null : login.getPassword());
		return true;
	}

	void showMessage(int resId) {
		NetworkNotifier.showMessage(this, resId);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the top page's list pages, and never while another load runs.
		if (pageStack.isEmpty() || view != currentPage().listView || isBusy()) {
			return;
		}
		PageEntry page = currentPage();
		// Fires when the last row is in view: 20 entries plus the footer make 21 items, and first
		// 15 with 6 visible reaches 21. loadingMore stops a second request for the same page.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !page.loadingMore && page.nextLink != null) {
			page.loadingMore = true;
			catalog.loadNextPage(page.nextLink);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter's count are the footer and are ignored.
		if (position < currentPage().bookList.getCount()) {
			OpdsEntry entry = currentPage().bookList.getItem(position);
			if (OpdsBookOperations.DETAIL.equals(OpdsBookOperations.kindOf(entry.getLink()))) {
				OpdsBookOperations.showSelectDialog(this, new BookSelectCallback(this, selector, entry.getLink().getLinkhref()));
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		}
		return false;
	}

	/** Downloads the books chosen on the current page. */
	@Override
	public void onSelect(String[] urls, boolean all) {
		// With all set the URL list is not consulted; every matching row goes through
		// startDownload, so links already in progress are skipped.
		List<String> chosen = Arrays.asList(urls);
		OpdsBookOperations books = currentPage().bookList;
		for (int i = 0; i < books.getCount(); i++) {
			OpdsEntry entry = books.getItem(i);
			if (OpdsBookOperations.DETAIL.equals(OpdsBookOperations.kindOf(entry.getLink()))
					&& (all || chosen.contains(entry.getLink().getLinkhref()))) {
				startDownload(entry);
			}
		}
	}

	/** Checks that the book's URL answers, following redirects; the result is the final URL or null. */
	static class ResolveTask extends CallbackAsyncTask {
		final String url;
		final OpdsLoginInfo login;

		ResolveTask(String url, OpdsLoginInfo login) {
			this.url = url;
			this.login = login;
		}

		@Override
		protected Object doInBackground(Object... params) {
			HttpURLConnection connection = null;
			try {
				connection = OpdsLoadTask.connect(url, login == null ? null : login.getUsername(),
						login == null ? null : login.getPassword());
				// Any status other than 200 gives null, and every exception is caught and gives
				// null; the connection is always disconnected in the finally block.
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getURL().toString() : null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	/** Reports the end of a book's download. */
	static class ShelfDownloadListener implements DownloadListener {
		final OpdsSiteActivity activity;

		ShelfDownloadListener(OpdsSiteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompleted(String key) {
			// The download key is not used; every finished download shows the same message.
			activity.showMessage(R.string.downloaded);
		}

		@Override
		public void onError(String key, Throwable t) {
			activity.showMessage(R.string.downloading_error);
		}
	}
}
