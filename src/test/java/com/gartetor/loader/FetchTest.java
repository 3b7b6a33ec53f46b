/*
 * Runs the same HTTP checks through four ways of fetching: the two DataLoader classes,
 * DataLoadThread and LoaderHelper. Each one takes a Bundle holding the URL under apiUrl and
 * optional form pairs under parameters, plus an optional multipart entity, and returns a Result.
 * The tests check the request the LocalServer saw and the body returned as raw data. They also
 * check that failures come back as status 0 with a message rather than as an exception.
 */
package com.gartetor.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.gartetor.core.R;
import com.gartetor.testutil.LocalServer;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** Job 1: fetch a URL into a Result through each of the four fetchers. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	interface Fetch {
		Result run(Bundle args, MultipartEntity entity);
	}

	/**
	 * Builds a fresh list on each call, in a fixed order: both DataLoaders, then the thread, then
	 * LoaderHelper.
	 */
	private List<Fetch> fetchers() {
		List<Fetch> list = new ArrayList<>();
		list.add((a, e) -> new DataLoader(ctx, a, e).loadInBackground());
		list.add((a, e) -> new com.gartetor.loader.support.DataLoader(ctx, a, e).loadInBackground());
		list.add((a, e) -> {
			Object[] out = new Object[2];
			// The thread reports through its listener, so it is started and joined for up to 20
			// seconds before its result is read.
			DataLoadThread thread = new DataLoadThread(ctx, 7, a, e);
			thread.setOnCompleteListener((appCtx, success, id, r) -> {
				// Checks that the listener gets back id 7 and that success is true exactly when
				// raw data is present.
				out[0] = id == 7 && success == (r.getRawData() != null);
				out[1] = r;
			});
			thread.start();
			try {
				thread.join(20000);
			} catch (InterruptedException ie) {
				throw new AssertionError(ie);
			}
			// Also fails if the join timed out before the listener ran, since out[0] would still
			// be null.
			assertEquals(true, out[0]);
			return (Result) out[1];
		});
		// LoaderHelper has a URL-only overload and a multipart one; it never reads parameters.
		list.add((a, e) -> e != null ? new LoaderHelper().load(ctx, a.getString("apiUrl"), e)
				: new LoaderHelper().load(ctx, a.getString("apiUrl")));
		return list;
	}

	/**
	 * pairs alternate name and value, so "q", "x y" makes one pair. parameters is stored only when
	 * pairs are given, which keeps a plain call a GET.
	 */
	static Bundle args(String url, String... pairs) {
		Bundle b = new Bundle();
		b.putString("apiUrl", url);
		if (pairs.length > 0) {
			ArrayList<NameValuePair> list = new ArrayList<>();
			for (int i = 0; i < pairs.length; i += 2) {
				list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
			}
			b.putSerializable("parameters", list);
		}
		return b;
	}

	static MultipartEntity multipart(String text) {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("note", new StringBody(text, ContentType.TEXT_PLAIN));
		return entity;
	}

	@Test
	public void getFormPostAndMultipartPostReturnTheBody() throws Exception {
		try (LocalServer server = new LocalServer().reply("/api", 200, "{\"result\":1}")) {
			String url = server.url("/api");
			for (Fetch f : fetchers()) {
				assertEquals("{\"result\":1}", f.run(args(url), null).getRawData());
				// No parameters and no entity give a GET.
				assertEquals("GET", server.last().method);

				// An entity turns the request into a multipart POST that carries the part's text.
				assertEquals("{\"result\":1}", f.run(args(url), multipart("hello")).getRawData());
				assertEquals("POST", server.last().method);
				assertTrue(server.last().contentType.startsWith("multipart/form-data"));
				assertTrue(server.last().body.contains("hello"));
			}
			// LoaderHelper takes no pairs; the other three post them as a form.
			for (Fetch f : fetchers().subList(0, 3)) {
				assertEquals("{\"result\":1}", f.run(args(url, "q", "x y"), null).getRawData());
				assertEquals("POST", server.last().method);
				assertTrue(server.last().contentType.startsWith("application/x-www-form-urlencoded"));
				// Decoding the body makes the check pass whether the space was sent as + or %20.
				assertEquals("q=x y", URLDecoder.decode(server.last().body, "UTF-8"));
			}
		}
	}

	@Test
	public void emptyUrlEmptyReplyAndRefusedConnectionGiveAMessageNotAThrow() throws Exception {
		// The server is closed once its URL is taken, so a connection to that port is refused.
		String dead;
		try (LocalServer gone = new LocalServer()) {
			dead = gone.url("/x");
		}
		try (LocalServer server = new LocalServer().reply("/empty", 200, "")) {
			for (Fetch f : fetchers()) {
				assertFailed(f.run(args(""), null), ctx.getString(R.string.exception_url_is_empty));
				// A 200 reply with an empty body counts as a failure, not as a success with empty
				// data.
				assertFailed(f.run(args(server.url("/empty")), null),
						ctx.getString(R.string.exception_data_get_error));
				Result refused = f.run(args(dead), null);
				// The refusal text depends on the exception, so the test checks only the failure's
				// shape and that the message is not empty.
				assertFailed(refused, refused.getMessage());
				assertTrue(refused.getMessage().length() > 0);
			}
		}
	}

	/**
	 * A failed Result has status 0, no raw data and the given message.
	 */
	private static void assertFailed(Result r, String message) {
		assertEquals(0, r.getStatus());
		assertNull(r.getRawData());
		assertEquals(message, r.getMessage());
	}

	@Test
	public void loadingListenerReplacesTheRequestAndCompleteListenerHearsOnlySuccess() throws Exception {
		try (LocalServer server = new LocalServer().reply("/api", 200, "ok").reply("/empty", 200, "")) {
			List<Result> heard = new ArrayList<>();
			for (String path : new String[] { "/api", "/empty" }) {
				// Built without an entity.
				DataLoader loader = new DataLoader(ctx, args(server.url(path)));
				loader.setOnCompleteListener((id, r) -> heard.add(r));
				com.gartetor.loader.support.DataLoader support =
						new com.gartetor.loader.support.DataLoader(ctx, args(server.url(path)));
				support.setOnCompleteListener((id, r) -> heard.add(r));
				// The complete listener hears only the /api result; the empty reply is not
				// reported to it.
				assertEquals(path.equals("/api"), heard.contains(loader.loadInBackground()));
				assertEquals(path.equals("/api"), heard.contains(support.loadInBackground()));

				// With a loading listener set, the listener fills the Result itself and no request
				// is sent.
				loader.setOnLoadingListener((l, r) -> r.setRawData("local"));
				assertEquals("local", loader.loadInBackground().getRawData());
				support.setOnLoadingListener((l, r) -> r.setRawData("local"));
				assertEquals("local", support.loadInBackground().getRawData());
			}
			// Both loaders reported /api once each.
			assertEquals(2, heard.size());
			// Four requests: one per loader per path, all from the first loads; the loads driven
			// by the loading listener add none.
			assertEquals(4, server.requests.size());
		}
	}
}
