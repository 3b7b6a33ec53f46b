/*
 * A Gson TypeAdapter relying on nextString accepting number tokens, so 3.5 reads as "3.5".
 * Booleans read as "true" or "false", and an object or array makes nextString throw.
 */
package com.gartetor.common.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a string, a number or a boolean as its text; null stays null.
 */
public class StringAdapter extends TypeAdapter<String> {

	@Override
	public void write(JsonWriter out, String value) throws IOException {
		out.value(value);
	}

	@Override
	public String read(JsonReader in) throws IOException {
		JsonToken token = in.peek();
		if (token == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		if (token == JsonToken.BOOLEAN) {
			return String.valueOf(in.nextBoolean());
		}
		return in.nextString();
	}
}
