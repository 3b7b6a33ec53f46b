/*
 * text does the token handling that every adapter shares, and number builds a BigDecimal on top of
 * it.
 */
package com.gartetor.common.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Reads for the adapters: a number may come as a string, and null or "" count as zero.
 */
final class Lenient {

	private Lenient() {
	}

	/** The token as trimmed text, or null for null and "". A boolean reads as "1" or "0". */
	static String text(JsonReader in) throws IOException {
		JsonToken token = in.peek();
		if (token == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		if (token == JsonToken.BOOLEAN) {
			return in.nextBoolean() ? "1" : "0";
		}
		// nextString also accepts number tokens and returns their text, so 12 and "12" read alike;
		// arrays and objects make it throw.
		String text = in.nextString().trim();
		return text.isEmpty() ? null : text;
	}

	static BigDecimal number(JsonReader in) throws IOException {
		String text = text(in);
		if (text == null) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			// Wrapped so that Gson reports a bad number such as "abc" as a syntax error.
			throw new JsonSyntaxException(e);
		}
	}
}
