/*
 * Drives the account list screen end to end against the content server. The WeiboService binder is
 * connected first, so the screen's bindService receives it, and rows() reads each row's name, user
 * and button text. Sina and Tencent are bound through signIn, which replays the sign-in screen the
 * list started for a result and feeds that result back. Renren is bound from its row button alone.
 * The test then unbinds all three and checks both the binder's rows and the DAO; the rows stay in
 * the order Tencent, Sina, Renren, which indexes 0 to 2 rely on.
 */
package com.gartetor.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.share.R;
import com.chaoxing.share.ShareKeys;
import com.gartetor.refresh.PullToRefreshWebView;
import com.gartetor.util.HttpUtils;
import com.gartetor.weibo.dao.WeiboUserInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: the account list binds Sina and Tencent through their sign-in screens, Renren by its SDK, and unbinds each. */
@RunWith(RobolectricTestRunner.class)
public class WeiboManagerActivityTest {

	private WeiboManagerActivity activity;
	private ListView list;

	@Test
	public void bindsAndUnbindsEachPlatform() throws Exception {
		WeiboService.WeiboBinder binder = WeiboTests.connect();
		activity = Robolectric.buildActivity(WeiboManagerActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lvWeiboList);
		assertEquals(Arrays.asList("Tencent Weibo Bind", "Sina Weibo Bind", "Renren Bind"), rows());

		// An unbound row's button reads Bind, so clicking it starts the Sina sign-in screen for a
		// result, which signIn picks up next.
		row(1).findViewById(R.id.btnUnbind).performClick();
		Activity sina = signIn(WeiboSinaAuthActivity.class, WeiboSinaAuthActivity.AUTHORIZE_URL,
				WeiboTests.signIn("weibo", "alice", WeiboSinaAuthActivity.REDIRECT_URL));
		// Sina's row changes only after background work, so it is awaited; the stored account must
		// then hold a numeric id and an expiry more than an hour ahead.
		WeiboTests.await(() -> rows().get(1).equals("Sina Weibo alice Unbind"));
		WeiboUserInfo stored = WeiboUserInfoDao.getInstance(activity).findByPlatform("1");
		assertTrue(stored.getExpiresTime() > System.currentTimeMillis() + 3600 * 1000L);
		assertTrue(Long.parseLong(stored.getId()) > 0);
		assertEquals(1, shadowOf(sina).getResultCode());

		// Clicking the unbound Tencent row itself, not its button, also starts sign-in; that row
		// is checked right after the result, with no wait.
		list.performItemClick(row(0), 0, 0);
		signIn(WeiboTencentAuthActivity.class, WeiboTencentAuthActivity.AUTHORIZE_URL,
				WeiboTests.signIn("tencent", "bob", ShareKeys.TENCENT_REDIRECT_URL));
		assertEquals("Tencent Weibo bob Unbind", rows().get(0));

		row(2).findViewById(R.id.btnUnbind).performClick();
		// Renren starts no screen here, so its row is awaited until a user name with digits shows.
		WeiboTests.await(() -> rows().get(2).matches("Renren renren user \\d+ Unbind"));

		// Every row is bound now, so every button reads Unbind; the binder's list keeps the rows'
		// order, so index i names the same account in both.
		for (int i = 0; i < 3; i++) {
			row(i).findViewById(R.id.btnUnbind).performClick();
			assertEquals(0, binder.getUserInfos().get(i).getOpen());
		}
		assertEquals(Arrays.asList("Tencent Weibo Bind", "Sina Weibo Bind", "Renren Bind"), rows());
		// Unbinding also clears the stored Tencent token, not just the open flag.
		assertEquals("", WeiboUserInfoDao.getInstance(activity).findByPlatform("2").getToken());
	}

	/** Follows the started sign-in screen to the stand-in's page, then its redirect, back to the list. */
	private Activity signIn(Class<? extends Activity> type, String page, String redirect) throws Exception {
		// Takes the next activity started for a result; the test fails here if the list started
		// none.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		Activity auth = Robolectric.buildActivity(type, started.intent).setup().get();
		String url = shadowOf(((PullToRefreshWebView) auth.findViewById(R.id.refresh_container))
				.getRefreshableView()).getLastLoadedUrl();
		// The loaded page must be the platform's authorize page, and fetching it must return a
		// real sign-in form.
		assertTrue(url, url.startsWith(page) && HttpUtils.get(url).contains("<form"));
		WeiboTests.redirect(auth, redirect);
		assertTrue(auth.isFinishing());
		Intent result = shadowOf(auth).getResultIntent();
		// Under Robolectric a finished screen's result is not delivered back on its own, so it is
		// handed to the list here.
		shadowOf(activity).receiveResult(started.intent, shadowOf(auth).getResultCode(), result);
		return auth;
	}

	private View row(int position) {
		// Asks the adapter directly, with no recycled view, so each call builds a row from the
		// adapter's current data without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(i);
			TextView user = (TextView) row.findViewById(R.id.tvUsername);
			// The user name is included only when visible, so an unbound row reads "Sina Weibo
			// Bind" and a bound one "Sina Weibo alice Unbind".
			rows.add(((TextView) row.findViewById(R.id.tvWeiboName)).getText() + " "
					+ (user.getVisibility() == View.VISIBLE ? user.getText() + " " : "")
					+ ((Button) row.findViewById(R.id.btnUnbind)).getText());
		}
		return rows;
	}
}
