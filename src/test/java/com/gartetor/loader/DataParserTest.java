/*
 * Runs each DataParser method over JSON set as a Result's raw data and checks the status, message
 * and data it leaves in that Result. The Parse interface and the parse helper let methods with the
 * same Context, Result, Class shape share one driver. assertFails applies the same two failure
 * cases to each method. Status is 1 on success and 0 on failure, and the message comes either from
 * the reply or from a fixed format-error string.
 */
package com.gartetor.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gartetor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 3: each DataParser shape on success, on result 0 and on malformed JSON. */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

	/**
	 * The payload type; each sample gives pages as the string "12", which must read as the int 12.
	 */
	public static class Book {
		String name;
		int pages;
	}

	/**
	 * parseResultStatus takes no class, so it is wrapped in a lambda that drops the class.
	 */
	interface Parse {
		void run(Context c, Result r, Class<?> clazz);
	}

	private final Context ctx = RuntimeEnvironment.getApplication();

	private Result parse(Parse p, String json) {
		Result r = new Result();
		r.setRawData(json);
		p.run(ctx, r, Book.class);
		return r;
	}

	/**
	 * A result of 0 takes its message from errorMsg. Truncated JSON also yields status 0, but with
	 * the format-error string.
	 */
	private void assertFails(Parse p, String formatError) {
		Result r = parse(p, "{\"result\":0,\"errorMsg\":\"denied\"}");
		assertEquals(0, r.getStatus());
		assertEquals("denied", r.getMessage());
		r = parse(p, "{\"result\":1,\"data\":[");
		assertEquals(0, r.getStatus());
		assertEquals(formatError, r.getMessage());
	}

	@Test
	public void eachShapeParsesItsPayloadAndReportsFailures() {
		String formatError = ctx.getString(R.string.exception_data_format_error);
		String book = "{\"name\":\"Odes\",\"pages\":\"12\"}";

		// The result may arrive as the string "1", and the message comes from msg.
		Result r = parse((c, res, k) -> DataParser.parseResultStatus(c, res), "{\"result\":\"1\",\"msg\":\"fine\"}");
		assertEquals(1, r.getStatus());
		assertEquals("fine", r.getMessage());
		assertFails((c, res, k) -> DataParser.parseResultStatus(c, res), formatError);

		r = parse(DataParser::parseObject, "{\"result\":1,\"msg\":\"m\",\"data\":" + book + "}");
		assertEquals(1, r.getStatus());
		assertEquals(12, ((Book) r.getData()).pages);
		assertFails(DataParser::parseObject, formatError);

		// parseList looks for the items under data.list and wraps them in a ListData.
		r = parse(DataParser::parseList, "{\"result\":1,\"data\":{\"list\":[" + book + "]}}");
		assertEquals("Odes", ((Book) ((ListData<?>) r.getData()).getList().get(0)).name);
		assertFails(DataParser::parseList, formatError);

		// parseArray reads data as a plain array, giving a List of Book.
		r = parse(DataParser::parseArray, "{\"result\":1,\"data\":[" + book + "," + book + "]}");
		assertEquals(2, ((List<?>) r.getData()).size());
		assertTrue(((List<?>) r.getData()).get(1) instanceof Book);
		assertFails(DataParser::parseArray, formatError);

		// The Msg variants read the payload from msg instead of data.
		r = parse(DataParser::parseMsgList, "{\"result\":1,\"msg\":[" + book + "]}");
		assertEquals(1, r.getStatus());
		assertTrue(((List<?>) r.getData()).get(0) instanceof Book);
		assertFails(DataParser::parseMsgList, formatError);

		r = parse(DataParser::parseMsgObject, "{\"result\":1,\"msg\":" + book + "}");
		assertEquals("Odes", ((Book) r.getData()).name);
		assertFails(DataParser::parseMsgObject, formatError);
	}

	@Test
	public void successWithoutPayloadFailsAndAMissingListBecomesEmpty() {
		String formatError = ctx.getString(R.string.exception_data_format_error);
		// Each of these methods treats success without any payload as a format error.
		Parse[] needPayload = { DataParser::parseObject, DataParser::parseList, DataParser::parseArray,
				DataParser::parseMsgList, DataParser::parseMsgObject };
		for (Parse p : needPayload) {
			Result r = parse(p, "{\"result\":1}");
			assertEquals(0, r.getStatus());
			assertEquals(formatError, r.getMessage());
		}
		// An empty data object, by contrast, is a success with an empty list.
		Result r = parse(DataParser::parseList, "{\"result\":1,\"data\":{}}");
		assertEquals(1, r.getStatus());
		assertTrue(((ListData<?>) r.getData()).getList().isEmpty());
	}
}
