/*
 * A Gson TypeAdapter that writes the Boolean unchanged and reads through Lenient.text, so a JSON
 * boolean arrives as "1" or "0" before the comparison.
 */
package com.gartetor.common.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads true, 1, "true" and "1" as true; anything else, null and "" included, as false.
 */
public class BooleanAdapter extends TypeAdapter<Boolean> {

	@Override
	public void write(JsonWriter out, Boolean value) throws IOException {
		out.value(value);
	}

	@Override
	public Boolean read(JsonReader in) throws IOException {
		String text = Lenient.text(in);
		return "1".equals(text) || "true".equalsIgnoreCase(text);
	}
}
