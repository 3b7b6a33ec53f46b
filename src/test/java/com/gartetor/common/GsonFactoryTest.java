/*
 * Feeds hand-written JSON through the shared Gson from GsonFactory and checks how it fills the
 * fields of Reply. The first test covers lenient conversions: numbers written as strings, blank
 * and null values, 1 and 0 as booleans, numbers read into strings, and the concrete list class
 * chosen for each declared collection type. The second test shows where that leniency stops.
 */
package com.gartetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** Job 5: the shared Gson reads loosely typed replies. */
public class GsonFactoryTest {

	static class Reply {
		int count;
		Integer boxed;
		long size;
		float ratio;
		double price;
		boolean ok, on, off, yes, none;
		Boolean boxedFlag;
		String name, code;
		List<String> tags;
		ArrayList<String> ids;
		LinkedList<String> names;
	}

	@Test
	public void numbersAsStringsEmptyValuesAndOneZeroBooleans() {
		Reply r = GsonFactory.getGson().fromJson("{\"count\":\"12\",\"boxed\":\"\",\"size\":\"9000000000\","
				+ "\"ratio\":\" 1.5 \",\"price\":null,\"ok\":1,\"on\":\"true\",\"off\":0,\"yes\":\"1\","
				+ "\"none\":\"\",\"boxedFlag\":true,\"name\":7,\"code\":null,"
				+ "\"tags\":[\"a\",2],\"ids\":[1,2],\"names\":[\"x\"]}", Reply.class);
		assertEquals(12, r.count);
		// An empty string becomes 0 even for the boxed Integer, not null.
		assertEquals(Integer.valueOf(0), r.boxed);
		// 9000000000 exceeds int range, so this checks that the long field parses the full value.
		assertEquals(9000000000L, r.size);
		assertEquals(1.5f, r.ratio, 0f);
		// A JSON null leaves the primitive at its default 0.
		assertEquals(0d, r.price, 0d);
		assertTrue(r.ok && r.on && r.yes && r.boxedFlag);
		// 0 and an empty string both read as false.
		assertFalse(r.off || r.none);
		assertEquals("7", r.name);
		assertNull(r.code);
		assertEquals(Arrays.asList("a", "2"), r.tags);
		// A field declared as List is filled with an ArrayList, while the LinkedList field keeps
		// its declared class.
		assertEquals(ArrayList.class, r.tags.getClass());
		assertEquals(Arrays.asList("1", "2"), r.ids);
		assertEquals(LinkedList.class, r.names.getClass());
	}

	@Test
	public void aWordWhereANumberBelongsIsASyntaxError() {
		try {
			// A non-numeric string for an int field must throw JsonSyntaxException rather than
			// fall back to 0.
			GsonFactory.getGson().fromJson("{\"count\":\"many\"}", Reply.class);
			fail();
		} catch (JsonSyntaxException expected) {
		}
	}
}
