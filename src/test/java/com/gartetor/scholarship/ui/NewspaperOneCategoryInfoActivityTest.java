/*
 * Tests the screen for one newspaper title. It is started with an NPCategoryInfo, shows header
 * fields built from it, and pages through that paper's articles from the stub server with a more
 * button. Tapping an article opens the web viewer, shows a toast, or opens a transfer dialog. The
 * transfer test reads the session cookie the server set, computes the matching captcha with the
 * stub's own helper, and checks the confirmation toast.
 */
package com.gartetor.scholarship.ui;

import static com.gartetor.scholarship.ui.JournalDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.webkit.CookieManager;

import com.gartetor.AppConfig;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.NPCategoryInfo;
import com.gartetor.stub.ContentServer;
import com.gartetor.stub.ScholarshipContent;

@RunWith(RobolectricTestRunner.class)
public class NewspaperOneCategoryInfoActivityTest {

	private NewspaperOneCategoryInfoActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		NPCategoryInfo info = new NPCategoryInfo();
		info.setcId("np01");
		info.setName("光明日报");
		info.setIssn("1002-1234");
		info.setPeriod("日报");
		activity = Robolectric.buildActivity(NewspaperOneCategoryInfoActivity.class,
				new Intent().putExtra("npCategoryInfo", info)).setup().get();
		list = (ListView) activity.findViewById(R.id.lvContent);
		// Articles load asynchronously, so the list is polled until the first page has arrived
		// before any test runs.
		waitFor(() -> list.getAdapter().getCount() == 6);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds each row with getView, matches its title text, then clicks it with the position as
	 * id. The loop stops one short of the adapter count, so the final adapter row is never tried,
	 * and AssertionError is thrown when no row matches.
	 */
	private void tapRow(String title) {
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void headerAndArticlesPageByPage() throws Exception {
		assertEquals("光明日报", text(R.id.tvTitle));
		assertEquals("报名：光明日报", text(R.id.tvName));
		assertEquals("ISSN：1002-1234", text(R.id.tvIssn));
		assertEquals("出版周期：日报", text(R.id.tvPeriod));
		// The cover is checked by the resource its drawable was created from, not by its pixels.
		assertEquals(R.drawable.newspaper_cover_content,
				shadowOf(((android.widget.ImageView) activity.findViewById(R.id.ivCover)).getDrawable())
						.getCreatedFromResId());
		View more = activity.findViewById(R.id.btnMore);
		more.performClick();
		// Each click appends the next page to the list; after the second click the button hides
		// because no further page is left.
		waitFor(() -> list.getAdapter().getCount() == 11);
		more.performClick();
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void articleOpensViewerOrTransferOrNothing() throws Exception {
		tapRow("博物馆里的春天");
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsPaperWebViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(AppConfig.SERVER + "/newspaper/read?dxid=500112", viewer.getStringExtra("url"));
		assertEquals("500112", viewer.getStringExtra("dxid"));

		more();
		waitFor(() -> list.getAdapter().getCount() == 11);
		tapRow("乡村学校图书角建设调查");
		// Idling the main looper lets the posted toast appear before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("暂不能阅读！", ShadowToast.getTextOfLatestToast());
	}

	private void more() {
		activity.findViewById(R.id.btnMore).performClick();
	}

	@Test
	public void transferSendsTheArticleWithTheSessionCaptcha() throws Exception {
		more();
		waitFor(() -> list.getAdapter().getCount() == 11);
		tapRow("冬季阅读推广活动走进社区");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The captcha depends on the session, so the test waits until the server's cookie has been
		// stored before reading it.
		waitFor(() -> CookieManager.getInstance().getCookie(AppConfig.SERVER) != null);
		// The regex replaces the whole cookie string with the value after session=, up to the next
		// semicolon; a cookie without session= would come back unchanged.
		String session = CookieManager.getInstance().getCookie(AppConfig.SERVER).replaceAll(".*session=([^;]*).*", "$1");
		((EditText) dialog.findViewById(R.id.etEmail)).setText("reader@example.com");
		((EditText) dialog.findViewById(R.id.etVerifyCode)).setText(ScholarshipContent.captcha(session));
		dialog.findViewById(R.id.alertPositive).performClick();
		// String.valueOf keeps the wait from throwing while no toast exists yet, because a null
		// toast text becomes the string "null".
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已发送到邮箱"));
		assertEquals("《冬季阅读推广活动走进社区》已发送到邮箱 reader@example.com，请查收。",
				ShadowToast.getTextOfLatestToast());
	}
}
