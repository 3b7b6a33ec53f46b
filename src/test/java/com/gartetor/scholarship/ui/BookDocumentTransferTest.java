/*
 * Tests the BookDocumentTransfer form against the stub ContentServer. The captcha image loads from
 * the server, submit sends the email and code, and replies appear in alert dialogs. open passes
 * the same dxid as the document and book ids and waits for the captcha drawable. sessionCode
 * derives the expected captcha from the session cookie with ScholarshipContent.captcha.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.gartetor.AppConfig;
import com.gartetor.scholarship.R;
import com.gartetor.stub.ContentServer;
import com.gartetor.stub.ScholarshipContent;

@RunWith(RobolectricTestRunner.class)
public class BookDocumentTransferTest {

	private BookDocumentTransfer activity;
	private ImageView captcha;

	@Before
	public void setUp() throws Exception {
		open("10001");
	}

	private void open(String dxid) throws Exception {
		ContentServer.start();
		// The detail URL, documentId and bookId all carry the same dxid.
		Intent intent = new Intent().putExtra("detailUrl", AppConfig.SERVER + "/book/detail?dxid=" + dxid)
				.putExtra("documentId", dxid).putExtra("bookId", dxid).putExtra("classId", "1")
				.putExtra("sourceTag", "android");
		activity = Robolectric.buildActivity(BookDocumentTransfer.class, intent).setup().get();
		captcha = (ImageView) activity.findViewById(R.id.ivVerifyCode);
		JournalDetailActivityTest.waitFor(() -> captcha.getDrawable() != null);
	}

	private void send(String email, String code) throws Exception {
		((EditText) activity.findViewById(R.id.etEmail)).setText(email);
		((EditText) activity.findViewById(R.id.etVerifyCode)).setText(code);
		// Records the current dialog so the wait can spot a new one. It also skips ProgressDialog,
		// an AlertDialog subclass shown while sending, so the wait ends only on the reply.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.findViewById(R.id.btnSubmit).performClick();
		JournalDetailActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	private String reply() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private String sessionCode() {
		String cookie = CookieManager.getInstance().getCookie(AppConfig.SERVER);
		// Takes the text after "session=" (8 characters) up to the next ';'. For "a=1;
		// session=xyz; b=2" that gives "xyz".
		return ScholarshipContent.captcha(cookie.substring(cookie.indexOf("session=") + 8).split(";")[0]);
	}

	@Test
	public void captchaRefreshesOnTap() throws Exception {
		Drawable first = captcha.getDrawable();
		captcha.performClick();
		// A tap reloads the image, so the test waits for a different Drawable instance.
		JournalDetailActivityTest.waitFor(() -> captcha.getDrawable() != first);
		assertNotSame(first, captcha.getDrawable());
	}

	@Test
	public void wrongCaptchaReplyShowsThenRightOneIsSent() throws Exception {
		send("reader@example.org", "wrong");
		assertEquals("验证码错误。", reply());

		Drawable old = captcha.getDrawable();
		// Per the assertions, dismissing the wrong-code reply loads a new captcha and clears the
		// code field.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		JournalDetailActivityTest.waitFor(() -> captcha.getDrawable() != old);
		assertEquals("", ((EditText) activity.findViewById(R.id.etVerifyCode)).getText().toString());

		// The code is computed after the refresh, so it matches the captcha on screen.
		send("reader@example.org", sessionCode());
		assertTrue(reply(), reply().contains("已受理") && reply().contains("reader@example.org"));
	}

	@Test
	public void missingInputOrDeliveryAddressIsReported() throws Exception {
		// With both fields empty the check happens locally, and only a toast appears, with no
		// dialog.
		activity.findViewById(R.id.btnSubmit).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Enter the email and the code", ShadowToast.getTextOfLatestToast());

		// On the stub server dxid 10002 has no delivery address, so a valid submit still gets the
		// failure reply.
		open("10002");
		send("reader@example.org", "1234");
		assertEquals("获取文献传递地址失败", reply());
	}
}
