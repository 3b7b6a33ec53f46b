/*
 * A Gson TypeAdapter that reads through Lenient.number. intValue drops the fraction and keeps the
 * low 32 bits, so "2.7" reads as 2 and 4294967297 reads as 1.
 */
package com.gartetor.common.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a number or a numeric string; null and "" read as 0.
 */
public class IntegerAdapter extends TypeAdapter<Integer> {

	@Override
	public void write(JsonWriter out, Integer value) throws IOException {
		out.value(value);
	}

	@Override
	public Integer read(JsonReader in) throws IOException {
		return Lenient.number(in).intValue();
	}
}
