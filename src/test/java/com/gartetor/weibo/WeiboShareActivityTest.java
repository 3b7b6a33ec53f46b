/*
 * Opens the share screen with a ShareBean in the "shareBean" extra, then checks how it fills its
 * text box, counts characters against a 140 limit, and shares. The first test binds Sina and
 * Tencent, then shares to Sina only. The second starts with Tencent unbound, so the screen must
 * first run the Tencent sign-in for a result and only then show the share button. connect must run
 * before start, so that the screen's bindService finds the binder.
 */
package com.gartetor.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chaoxing.share.R;
import com.chaoxing.share.ShareKeys;
import com.chaoxing.share.document.ShareBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the share screen prefills within 140 characters, shares to its own platform, signs in first when unbound. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

	/**
	 * The subject is twenty characters and the url thirty, which keeps the prefill arithmetic
	 * below fixed.
	 */
	private static final String SUBJECT = "Subject of twenty ch";
	private static final String URL = "http://journal.example/a?id=77";

	@Test
	public void sharesToItsPlatformOnly() throws Exception {
		WeiboService.WeiboBinder binder = WeiboTests.connect();
		WeiboTests.bind(binder, 1, "alice");
		WeiboTests.bind(binder, 2, "bob");
		// Forty copies of "word " make 200 characters of content, far more than fits.
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			content.append("word ");
		}
		WeiboShareActivity activity = start(bean(1, content.toString()));

		String text = ((EditText) activity.findViewById(R.id.etWeiboContent)).getText().toString();
		// Subject (20), line break (1), "...\n" (4) and url (30) take 55 characters, so 85
		// characters of content remain, cut off with the ellipsis before the url.
		assertEquals(140, text.length());
		assertTrue(text.startsWith(SUBJECT + "\nword word") && text.endsWith("...\n" + URL));
		assertEquals("0 characters left", ((TextView) activity.findViewById(R.id.tvWeiboLimit)).getText());

		activity.findViewById(R.id.btnShare).performClick();
		WeiboTests.await(() -> activity.isFinishing());
		// The post joins the lines with spaces, and only Sina receives it even though Tencent is
		// bound too.
		WeiboTests.await(() -> WeiboTests.posts().contains("sina: " + text.replace('\n', ' ')));
		assertEquals("Shared", ShadowToast.getTextOfLatestToast());
		assertFalse(WeiboTests.posts().contains("tencent: " + SUBJECT));
	}

	@Test
	public void unboundPlatformSignsInFirstAndLongTextDisablesShare() throws Exception {
		WeiboTests.connect();
		WeiboShareActivity activity = start(bean(2, "short content"));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WeiboTencentAuthActivity.class.getName(), started.intent.getComponent().getClassName());
		WeiboTencentAuthActivity auth = Robolectric.buildActivity(WeiboTencentAuthActivity.class, started.intent).setup().get();
		WeiboTests.redirect(auth, WeiboTests.signIn("tencent", "carol", ShareKeys.TENCENT_REDIRECT_URL));
		shadowOf(activity).receiveResult(started.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

		EditText edit = (EditText) activity.findViewById(R.id.etWeiboContent);
		Button share = (Button) activity.findViewById(R.id.btnShare);
		// Short content fits whole: subject, content and url each on their own line, 65 characters
		// in all.
		assertEquals(SUBJECT + "\nshort content\n" + URL, edit.getText().toString());
		assertTrue(share.isShown() && share.isEnabled());
		// 150 characters is 10 over the limit, which both disables Share and turns the counter
		// into an overflow message.
		edit.setText(new String(new char[150]).replace('\0', 'x'));
		assertFalse(share.isEnabled());
		assertEquals("10 characters too many", ((TextView) activity.findViewById(R.id.tvWeiboLimit)).getText());

		ShareBean longSubject = bean(2, "content");
		longSubject.setSubject(new String(new char[150]).replace('\0', 's'));
		WeiboShareActivity second = start(longSubject);
		assertTrue(((EditText) second.findViewById(R.id.etWeiboContent)).getText().toString().startsWith("sss"));
		// 45 too many means 185 characters, so a subject longer than the limit is not trimmed to
		// fit.
		assertEquals("45 characters too many", ((TextView) second.findViewById(R.id.tvWeiboLimit)).getText());
	}

	private static ShareBean bean(int platform, String content) {
		ShareBean bean = new ShareBean();
		bean.setPlatform(platform);
		bean.setSubject(SUBJECT);
		bean.setContent(content);
		bean.setUrl(URL);
		return bean;
	}

	private static WeiboShareActivity start(ShareBean bean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class);
		intent.putExtra("shareBean", bean);
		return Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
	}
}
