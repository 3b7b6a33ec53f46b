/*
 * A Gson TypeAdapter that writes the value unchanged and reads through Lenient.number. floatValue
 * rounds to the nearest float and gives infinity when the number is too large.
 */
package com.gartetor.common.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a number or a numeric string; null and "" read as 0.
 */
public class FloatAdapter extends TypeAdapter<Float> {

	@Override
	public void write(JsonWriter out, Float value) throws IOException {
		out.value(value);
	}

	@Override
	public Float read(JsonReader in) throws IOException {
		return Lenient.number(in).floatValue();
	}
}
