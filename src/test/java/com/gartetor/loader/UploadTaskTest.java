/*
 * Tests UploadTask by sending a one-part multipart entity to a local server. It captures both the
 * Result returned by the task and the values the completion listener receives. The success test
 * goes through a 303 redirect and checks the cookies sent and the cookies kept. The failure test
 * covers an empty URL and a 500 reply.
 */
package com.gartetor.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;

import com.gartetor.core.R;
import com.gartetor.testutil.LocalServer;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Job 2: multipart upload with the WebView cookies, through a redirect. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Holds status, id and result from the most recent listener call. The failure test uploads
	 * twice, so each assertion reads the latest call.
	 */
	private final Object[] heard = new Object[3];

	private Result upload(String url) throws Exception {
		ProgressMultipartEntity entity = new ProgressMultipartEntity();
		entity.addPart("note", new StringBody("page one", ContentType.TEXT_PLAIN));
		// The id 5 passed here is what the listener reports back as heard[1].
		UploadTask task = new UploadTask(ctx, 5, url, entity);
		task.setOnCompleteListener((c, status, id, r) -> {
			heard[0] = status;
			heard[1] = id;
			heard[2] = r;
		});
		// Blocks up to 20 seconds for the task's result; if it takes longer, get throws
		// TimeoutException and the test fails.
		return task.execute().get(20, TimeUnit.SECONDS);
	}

	@Test
	public void uploadSendsCookiesKeepsNewOnesAndReportsTheBody() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// /up answers 303 to /done and sets step=1, and /done sets done=2. The final assertion
			// needs both, so cookies set on the redirect hop are kept as well as those on the
			// final reply.
			server.reply("/up", 303, "", "Location", server.url("/done"), "Set-Cookie", "step=1")
					.reply("/done", 200, "stored", "Set-Cookie", "done=2");
			String url = server.url("/up");
			CookieManager.getInstance().setCookie(url, "sid=abc");

			Result result = upload(url);

			// The first recorded request is the original POST to /up, not the redirected one.
			LocalServer.Request post = server.requests.get(0);
			assertEquals("POST", post.method);
			assertEquals("sid=abc", post.cookie);
			assertTrue(post.body.contains("page one"));
			assertEquals("stored", result.getRawData());
			assertEquals(true, heard[0]);
			assertEquals(5, heard[1]);
			assertEquals(result, heard[2]);
			String cookies = CookieManager.getInstance().getCookie(url);
			assertTrue(cookies, cookies.contains("step=1") && cookies.contains("done=2"));
		}
	}

	@Test
	public void emptyUrlAndServerErrorReportFailure() throws Exception {
		// An empty URL fails with exception_url_is_empty without any server running.
		Result result = upload("");
		assertEquals(false, heard[0]);
		assertEquals(ctx.getString(R.string.exception_url_is_empty), result.getMessage());

		try (LocalServer server = new LocalServer().reply("/up", 500, "broken")) {
			result = upload(server.url("/up"));
			assertEquals(false, heard[0]);
			// A 500 reply leaves the raw data null even though the server sent the body "broken".
			assertNull(result.getRawData());
			assertEquals(ctx.getString(R.string.exception_data_get_error), result.getMessage());
		}
	}
}
