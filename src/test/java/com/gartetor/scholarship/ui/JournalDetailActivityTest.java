/*
 * Tests JournalDetailActivity against the stub ContentServer and provides waitFor, which the other
 * UI tests in this package use. The activity is opened two ways: with a SearchResultInfo extra, or
 * with the detail key 3 plus the dx number and d values. open waits until the progress bar is gone
 * and the title shows. The tests cover the displayed fields, which viewer each dx number opens,
 * the transfer dialog, favorites and the Weibo share intent.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.chaoxing.share.document.ShareBean;
import com.gartetor.AppConfig;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.FavoriteManager;
import com.gartetor.scholarship.R;
import com.gartetor.stub.ContentServer;
import com.gartetor.stub.ScholarshipContent;
import com.gartetor.ui.TitledWebViewer;
import com.gartetor.weibo.WeiboShareActivity;

@RunWith(RobolectricTestRunner.class)
public class JournalDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	/**
	 * Polls every 20 ms for up to 15 seconds and idles the main looper each round so posted
	 * callbacks run. The condition is checked once more at the end, so it passes if met at the
	 * deadline and otherwise fails with "timed out".
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Returns null for a view that is not visible, so a hidden field and an empty one give
	 * different results.
	 */
	static String text(Activity a, int id) {
		TextView view = (TextView) a.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private Activity fromSearch(String dx, String d, String kname) throws Exception {
		SearchResultInfo info = new SearchResultInfo();
		info.setDxid(dx);
		info.setKname(kname);
		// The detail URL carries both dxNumber and d, matching the extras used by fromDxNumber.
		info.setDetailUrl(AppConfig.SERVER + "/journal/detail?dxNumber=" + dx + "&d=" + d);
		return open(new Intent().putExtra("searchResultInfo", info));
	}

	private Activity fromDxNumber(String dx, String d) throws Exception {
		// Here the dx number and d are passed as separate extras rather than inside a detail URL.
		return open(new Intent().putExtra(JournalDetailActivity.EXTRA_JOURNAL_DETAIL_KEY, 3)
				.putExtra(JournalDetailActivity.EXTRA_DX_NUMBER_URL, dx).putExtra(JournalDetailActivity.EXTRA_D_PARAM, d));
	}

	private Activity open(Intent intent) throws Exception {
		final Activity a = Robolectric.buildActivity(JournalDetailActivity.class, intent).setup().get();
		// Waits on both conditions so the detail has loaded and the title is actually shown before
		// the test reads fields.
		waitFor(() -> a.findViewById(R.id.pbWait).getVisibility() == View.GONE && text(a, R.id.tvName) != null);
		return a;
	}

	@Test
	public void detailShowsFromSearchResultAndFromDxNumber() throws Exception {
		Activity a = fromSearch("100001", "a1b2", "图书馆学报");
		assertEquals("数字图书馆的建设与服务", text(a, R.id.tvName));
		assertEquals("作者：张明;李华", text(a, R.id.tvAuthor));
		assertEquals("刊名：图书馆学报", text(a, R.id.tvJourName));
		assertEquals("出版日期：2010", text(a, R.id.tvPublishDate));
		assertEquals("期号：3", text(a, R.id.tvStageNum));
		assertEquals("页码：12-18", text(a, R.id.tvPageNum));
		assertEquals("关键词：数字图书馆;服务", text(a, R.id.tvKeyword));
		assertEquals("本文讨论数字图书馆的建设路径与服务模式。", text(a, R.id.tvContentData));

		a = fromDxNumber("100003", "e5f6");
		assertEquals("公共图书馆的数字化转型", text(a, R.id.tvName));
		assertEquals("刊名：图书馆论坛", text(a, R.id.tvJourName));
		assertEquals("作者：赵磊", text(a, R.id.tvAuthor));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llRead).getVisibility());
	}

	@Test
	public void readOpensPdfWebViewerOrJournalLoader() throws Exception {
		// Each dx number leads to a different reader: 100001 to the PDF viewer, 100003 to the
		// titled web viewer and 100002 to the journal loader with its dxid.
		Activity a = fromDxNumber("100001", "a1b2");
		a.findViewById(R.id.llRead).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ReadOnlinePdf.class.getName(), started.getComponent().getClassName());
		assertEquals(AppConfig.SERVER + "/journal/pdf?dxNumber=100001", started.getStringExtra("url"));

		a = fromDxNumber("100003", "e5f6");
		a.findViewById(R.id.llRead).performClick();
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(TitledWebViewer.class.getName(), started.getComponent().getClassName());
		assertEquals(AppConfig.SERVER + "/journal/web?dxNumber=100003", started.getStringExtra("url"));
		assertEquals("公共图书馆的数字化转型", started.getStringExtra("title"));

		a = fromDxNumber("100002", "c3d4");
		a.findViewById(R.id.llRead).performClick();
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(LoadingJournalActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("100002", started.getStringExtra("dxid"));
	}

	private static void positive(Dialog dialog) {
		dialog.findViewById(R.id.alertPositive).performClick();
	}

	@Test
	public void transferSendsTypedEmailAndCaptchaAndShowsReply() throws Exception {
		Activity a = fromSearch("100001", "a1b2", "图书馆学报");
		a.findViewById(R.id.llTransfer).performClick();
		final Dialog form = ShadowDialog.getLatestDialog();
		final ImageView captcha = (ImageView) form.findViewById(R.id.ivVerifyCode);
		waitFor(() -> captcha.getDrawable() != null);
		EditText email = (EditText) form.findViewById(R.id.etEmail);
		// An invalid email is rejected with an error on the field, and no new dialog appears, so
		// the form is still the latest.
		email.setText("not-an-email");
		positive(form);
		assertEquals("邮箱非法", email.getError().toString());
		assertTrue(ShadowDialog.getLatestDialog() == form);

		String cookie = CookieManager.getInstance().getCookie(AppConfig.SERVER);
		// Derives the expected captcha from the session cookie, the same way
		// BookDocumentTransferTest does.
		String code = ScholarshipContent.captcha(cookie.substring(cookie.indexOf("session=") + 8).split(";")[0]);
		email.setText("reader@example.org");
		((EditText) form.findViewById(R.id.etVerifyCode)).setText(code);
		// The first positive click submits the form and the second confirms the dialog that
		// follows. The test then waits for the reply dialog that replaces the confirmation.
		positive(form);
		positive(ShadowDialog.getLatestDialog());
		final Dialog confirm = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
		assertEquals("《数字图书馆的建设与服务》已发送到邮箱 reader@example.org，请查收。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertMessage)).getText().toString());
	}

	@Test
	public void collectAndUncollectShowOnReturn() throws Exception {
		Activity a = fromSearch("100007", "m3n4", "物理学报");
		ImageView collect = (ImageView) a.findViewById(R.id.rss_read_collect);
		// getCreatedFromResId shows which drawable resource the icon was made from.
		assertEquals(R.drawable.rss_uncollected, shadowOf(collect.getDrawable()).getCreatedFromResId());
		collect.performClick();
		assertTrue(FavoriteManager.getInstance().isCollected("100007"));
		Cursor c = FavoriteManager.getInstance().getReadableDatabase()
				.rawQuery("SELECT insertTime FROM favorites WHERE newsId = ?", new String[] { "100007" });
		c.moveToFirst();
		// insertTime is stored in seconds, so it is compared with the current time divided by
		// 1000, allowing 60 seconds.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - c.getInt(0)) < 60);
		c.close();

		// Reopening shows the collected state stored by FavoriteManager; tapping again removes it
		// and restores the uncollected icon.
		a = fromSearch("100007", "m3n4", "物理学报");
		collect = (ImageView) a.findViewById(R.id.rss_read_collect);
		assertEquals(R.drawable.rss_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
		collect.performClick();
		assertFalse(FavoriteManager.getInstance().isCollected("100007"));
		assertEquals(R.drawable.rss_uncollected, shadowOf(collect.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void weiboShareCarriesShareBeanOfTheLoadedDetail() throws Exception {
		JournalDetailActivity a = (JournalDetailActivity) fromDxNumber("100001", "a1b2");
		JournalDetailActivity.JournalDetailFragment f = (JournalDetailActivity.JournalDetailFragment) a
				.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// shareWeibo is called directly on the fragment rather than through a view click.
		f.shareWeibo();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(WeiboShareActivity.class.getName(), started.getComponent().getClassName());
		ShareBean bean = (ShareBean) started.getSerializableExtra("shareBean");
		assertEquals("数字图书馆的建设与服务", bean.getSubject());
		// The share URL gains languageType=0 after the dxNumber and d of the loaded detail.
		assertTrue(bean.getUrl(), bean.getUrl().contains("dxNumber=100001&d=a1b2&languageType=0"));
		assertTrue(started.getStringExtra("content").contains(" 页码:12-18"));
	}
}
