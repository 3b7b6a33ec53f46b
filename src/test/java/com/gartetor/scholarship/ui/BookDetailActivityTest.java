/*
 * Drives BookDetailActivity under Robolectric against the stub ContentServer. Before every test it
 * opens the detail for dxid 10001 and waits until the fragment has an ssNumber, which marks the
 * detail as loaded. The tests cover the displayed fields and cover image, the read and transfer
 * intents, storing the book on the shelf, the recommend request, Weixin sharing,
 * download-broadcast filtering and an unknown book. All waiting goes through
 * JournalDetailActivityTest.waitFor, which polls while idling the main looper.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.pathserver.PathRequestActivity;
import com.chaoxing.util.IntentActions;
import com.gartetor.AppConfig;
import com.gartetor.scholarship.R;
import com.gartetor.stub.ContentServer;
import com.gartetor.stub.ScholarshipContent;
import com.gartetor.weixin.WeixinHelper;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

	/**
	 * Both fields are replaced on every open call, so a test that reopens works on the new
	 * activity and fragment.
	 */
	private BookDetailActivity activity;
	private BookDetailActivity.BookDetailFragment fragment;

	@Before
	public void setUp() throws Exception {
		open("10001");
		JournalDetailActivityTest.waitFor(() -> fragment.ssNumber != null);
	}

	private void open(String dxid) throws Exception {
		ContentServer.start();
		// The detail URL is built on AppConfig.SERVER, which is why open starts ContentServer
		// before building the activity.
		Intent intent = new Intent().putExtra("detailUrl", AppConfig.SERVER + "/book/detail?dxid=" + dxid);
		activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		// The fragment is hosted directly in android.R.id.content.
		fragment = (BookDetailActivity.BookDetailFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDetailCoverAndLinks() throws Exception {
		assertEquals("数据结构与算法", text(R.id.tvBookTitle));
		assertEquals("作者：王晓明", text(R.id.tvBookAuthor));
		// The ssNumber 96001 differs from the dxid 10001. The read intent and the shelf use 96001,
		// while the transfer URL keeps the dxid.
		assertEquals("96001", fragment.ssNumber);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llRead).getVisibility());
		// The cover arrives after the text, so the test waits for coverBitmap before it checks the
		// ImageView.
		JournalDetailActivityTest.waitFor(() -> fragment.coverBitmap != null);
		assertNotNull(fragment.coverView.getDrawable());

		activity.findViewById(R.id.llRead).performClick();
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(PathRequestActivity.class.getName(), read.getComponent().getClassName());
		// The extra key "bookProtocal" is used exactly as spelled.
		assertEquals("book://read?ssid=96001&usestyle=1", read.getStringExtra("bookProtocal"));

		activity.findViewById(R.id.llTransfer).performClick();
		Intent transfer = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDocumentTransfer.class.getName(), transfer.getComponent().getClassName());
		assertEquals(AppConfig.SERVER + "/book/transfer?dxid=10001", transfer.getStringExtra("transferUrl"));
	}

	@Test
	public void addToShelfStoresTheBookAndOffersTheShelf() {
		activity.findViewById(R.id.rlDownload).performClick();
		// The shelf entry is looked up by ssNumber, not by dxid.
		assertTrue(new SqliteShelfDao(RuntimeEnvironment.getApplication()).isExist("96001"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(com.gartetor.core.R.id.alertPositive).performClick();
		// Lets the work posted by the dialog click run before the test checks which activity was
		// started.
		ShadowLooper.idleMainLooper();
		assertEquals(IntentActions.ACTION_BOOKSHELF, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void recommendIsSentAndReported() throws Exception {
		activity.findViewById(R.id.btnRecommend).performClick();
		// The toast only appears after the request to the server has completed, so the test waits
		// for it.
		JournalDetailActivityTest.waitFor(() -> "推荐购买成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ScholarshipContent.recommendations.contains("10001"));
	}

	@Test
	public void bothWeixinTargetsShare() {
		WeixinHelper weixin = WeixinHelper.getInstance(activity);
		// shareCount is compared with its value at the start rather than with zero, because the
		// helper comes from getInstance.
		int before = weixin.shareCount;
		// Item 0 and item 1 of the share dialog both share; only item 1 goes to the timeline. On
		// the second pass the expected count is before + 2.
		for (int item = 0; item < 2; item++) {
			activity.findViewById(R.id.btnShare).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(dialog).clickOnItem(item);
			assertEquals(before + item + 1, weixin.shareCount);
			assertEquals(item == 1, weixin.lastToTimeline);
			assertEquals("数据结构与算法", weixin.lastTitle);
		}
	}

	@Test
	public void downloadBroadcastMarksOnlyThisBook() {
		// A broadcast for another ssid, 96002, must leave the download control enabled.
		Intent other = new Intent(BookDetailActivity.ACTION_DOWNLOADED).putExtra("ssid", "96002");
		activity.sendBroadcast(other);
		ShadowLooper.idleMainLooper();
		assertTrue(fragment.downloadLayout.isEnabled());
		activity.sendBroadcast(new Intent(BookDetailActivity.ACTION_DOWNLOADED).putExtra("ssid", "96001"));
		ShadowLooper.idleMainLooper();
		assertFalse(fragment.downloadLayout.isEnabled());
		// The expected text ends in a full-width space, as the activity sets it.
		assertEquals("已下载　", text(R.id.tvDownload));
	}

	@Test
	public void unknownBookReportsFailureAndOffersNothing() throws Exception {
		// Reopening replaces activity and fragment. The wait is on pbWait because ssNumber stays
		// null for an unknown book.
		open("99999");
		JournalDetailActivityTest.waitFor(() -> activity.findViewById(R.id.pbWait).getVisibility() == View.GONE);
		assertEquals("Could not load the detail", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.llRead).getVisibility());
		assertEquals(View.GONE, fragment.downloadLayout.getVisibility());
	}
}
