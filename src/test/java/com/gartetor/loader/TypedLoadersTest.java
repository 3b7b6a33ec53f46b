/*
 * Runs each typed loader against a local HTTP server that serves fixed JSON envelopes, and checks
 * that each one finds the book object where its envelope puts it and reports failures in its own
 * shape. server() sets up every reply path before a test, and each test opens it in
 * try-with-resources so it is closed afterwards. Failure checks go through assertFailures, which
 * takes a lambda mapping a URL to a {code, text} pair. The of() overloads build that pair, so
 * loaders with different result types are compared the same way.
 */
package com.gartetor.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.gartetor.core.R;
import com.gartetor.loader.DataParserTest.Book;
import com.gartetor.testutil.LocalServer;
import com.gartetor.to.TData;
import com.gartetor.to.TDataOld;
import com.gartetor.to.TMsg;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.Function;

/** Job 4: the typed loaders parse their envelopes and report failures their own way. */
@RunWith(RobolectricTestRunner.class)
public class TypedLoadersTest {

	/**
	 * Fixture object that every envelope embeds; the assertions look for its name "Odes" and its
	 * pages value 12.
	 */
	private static final String BOOK = "{\"name\":\"Odes\",\"pages\":12}";

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Loaders read the target address from the "url" key; callers add other keys, such as
	 * nameValuePairs, to the returned Bundle.
	 */
	private static Bundle args(String url) {
		Bundle b = new Bundle();
		b.putString("url", url);
		return b;
	}

	private static LocalServer server() throws Exception {
		// /one sends result as the string "1" while the others send the number 1. /empty and /bad
		// both answer 200, so their failures come from the body (empty, or JSON cut off inside an
		// array) and not from the HTTP status.
		return new LocalServer()
				.reply("/list", 200, "{\"result\":1,\"msg\":\"ok\",\"data\":{\"list\":[" + BOOK + "]}}")
				.reply("/one", 200, "{\"result\":\"1\",\"data\":" + BOOK + "}")
				.reply("/msg", 200, "{\"result\":1,\"msg\":" + BOOK + "}")
				.reply("/msgs", 200, "{\"result\":1,\"msg\":[" + BOOK + "]}")
				.reply("/top", 200, "{\"result\":1,\"items\":[" + BOOK + "]}")
				.reply("/empty", 200, "")
				.reply("/bad", 200, "{\"result\":1,\"data\":[");
	}

	@Test
	public void eachLoaderParsesItsEnvelope() throws Exception {
		try (LocalServer s = server()) {
			// The last constructor argument is false in these reads; the form-posting test passes
			// true together with form pairs.
			var list = new DataListLoader<Book>(ctx, args(s.url("/list")), Book.class, false).loadInBackground();
			assertEquals("Odes", list.getData().getList().get(0).name);
			var listNew = new DataListLoaderNew<Book>(ctx, args(s.url("/list")), Book.class, false).loadInBackground();
			assertEquals(12, listNew.getData().getList().get(0).pages);
			var listOld = new DataListLoaderOld<Book>(ctx, args(s.url("/list")), Book.class, false).loadInBackground();
			assertTrue(listOld.isResult());
			assertEquals("Odes", listOld.getData().getList().get(0).name);
			// DataLoaderOld reads a single object from data, and isResult is true even though /one
			// gives result as a string.
			var old = new DataLoaderOld<Book>(ctx, args(s.url("/one")), Book.class, false).loadInBackground();
			assertTrue(old.isResult());
			assertEquals("Odes", old.getData().name);
			var dep = new DepDataLoader<Book>(ctx, args(s.url("/one")), Book.class, false).loadInBackground();
			assertEquals(1, dep.getResult());
			assertEquals(12, dep.getData().pages);
			// getJson keeps the raw response text, so it starts exactly as the /one reply does.
			assertTrue(dep.getJson().startsWith("{\"result\":\"1\""));
			var msg = new MsgLoader<Book>(ctx, args(s.url("/msg")), Book.class, false).loadInBackground();
			assertEquals("Odes", msg.getMsg().name);
			var msgs = new MsgListLoader<Book>(ctx, args(s.url("/msgs")), Book.class, false).loadInBackground();
			assertEquals("Odes", msgs.getMsg().get(0).name);

			// The key path {"data","list"} walks into data and then list, while msg "ok" is still
			// read from the top level of the envelope.
			var nested = new ObjectListLoader<Book>(ctx, args(s.url("/list")), Book.class,
					new String[] { "data", "list" }, false).loadInBackground();
			assertEquals("ok", nested.getMsg());
			assertEquals("Odes", nested.getData().getList().get(0).name);
			// An empty first key makes the loader take the list straight from the top level, here
			// under "items" in the /top reply.
			var top = new ObjectListLoader<Book>(ctx, args(s.url("/top")), Book.class,
					new String[] { "", "items" }, false).loadInBackground();
			assertEquals(12, top.getData().getList().get(0).pages);
		}
	}

	@Test
	public void formPairsArePostedWithTheStoredCookies() throws Exception {
		try (LocalServer s = server()) {
			// The cookie is stored only in CookieManager; the assertion below shows the loader
			// reads it from there and sends it with the request.
			CookieManager.getInstance().setCookie(s.url("/one"), "sid=abc");
			Bundle b = args(s.url("/one"));
			ArrayList<NameValuePair> pairs = new ArrayList<>();
			pairs.add(new BasicNameValuePair("id", "7"));
			// With the flag true, the pairs under "nameValuePairs" go out as a form-encoded POST
			// body, so [id=7] becomes "id=7".
			b.putSerializable("nameValuePairs", pairs);
			assertEquals(1, new DepDataLoader<Book>(ctx, b, Book.class, true).loadInBackground().getResult());
			assertEquals("POST", s.last().method);
			assertEquals("id=7", s.last().body);
			assertEquals("sid=abc", s.last().cookie);
		}
	}

	/**
	 * Prefers errorMsg over msg when it is non-null, so loaders that put their failure text in
	 * either field are compared the same way.
	 */
	private static Object[] of(SimpleData d) {
		return new Object[] { d.getResult(), d.getErrorMsg() != null ? d.getErrorMsg() : d.getMsg() };
	}

	/**
	 * TDataOld reports success as a boolean, so its code is compared against false rather than 0.
	 */
	private static Object[] of(TDataOld<?> d) {
		return new Object[] { d.isResult(), d.getMsg() };
	}

	private static Object[] of(TMsg<?> d) {
		return new Object[] { d.getResult(), d.getErrorMsg() };
	}

	/** Runs one loader against an empty and a malformed reply; it answers {code, text}. */
	private void assertFailures(LocalServer s, Function<String, Object[]> loader, Object code, int emptyText) {
		// The empty and the malformed reply must give the same code. Only the text differs: the
		// empty case expects emptyText, and the malformed case always expects
		// exception_data_format_error.
		Object[] empty = loader.apply(s.url("/empty"));
		assertEquals(code, empty[0]);
		assertEquals(ctx.getString(emptyText), empty[1]);
		Object[] bad = loader.apply(s.url("/bad"));
		assertEquals(code, bad[0]);
		assertEquals(ctx.getString(R.string.exception_data_format_error), bad[1]);
	}

	@Test
	public void failuresComeBackAsTheirCodeSays() throws Exception {
		// Loaders disagree on the text for an empty body: some report a get error and others
		// report that there is no data, so each call names its own.
		int getError = R.string.exception_data_get_error;
		int noData = R.string.exception_data_is_empty;
		try (LocalServer s = server()) {
			assertFailures(s, u -> of(new DataListLoader<Book>(ctx, args(u), Book.class, false).loadInBackground()), 0, getError);
			assertFailures(s, u -> of(new DataListLoaderNew<Book>(ctx, args(u), Book.class, false).loadInBackground()), 0, noData);
			assertFailures(s, u -> of(new DataListLoaderOld<Book>(ctx, args(u), Book.class, false).loadInBackground()), false, noData);
			assertFailures(s, u -> of(new DataLoaderOld<Book>(ctx, args(u), Book.class, false).loadInBackground()), false, noData);
			assertFailures(s, u -> of(new DepDataLoader<Book>(ctx, args(u), Book.class, false).loadInBackground()), 0, getError);
			// MsgLoader reports its own ERROR_NET code for these failures even though the server
			// answered 200.
			assertFailures(s, u -> of(new MsgLoader<Book>(ctx, args(u), Book.class, false).loadInBackground()), MsgLoader.ERROR_NET, noData);
			assertFailures(s, u -> of(new MsgListLoader<Book>(ctx, args(u), Book.class, false).loadInBackground()), 0, noData);
			assertFailures(s, u -> of(new ObjectListLoader<Book>(ctx, args(u), Book.class, new String[] { "data", "list" }, false)
					.loadInBackground()), 0, getError);

			// Even when parsing fails, DepDataLoader keeps the raw body it received.
			TData<Book> dep = new DepDataLoader<Book>(ctx, args(s.url("/bad")), Book.class, false).loadInBackground();
			assertEquals("{\"result\":1,\"data\":[", dep.getJson());
		}
	}
}
