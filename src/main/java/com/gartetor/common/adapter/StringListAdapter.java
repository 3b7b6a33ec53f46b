/*
 * A Gson TypeAdapter whose read builds the list through newList, which subclasses override to
 * change the list type. Each element is read with a StringAdapter.
 */
package com.gartetor.common.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an array of strings or numbers into an ArrayList (it serves ArrayList fields too). ""
 * reads as an empty list, null as null.
 */
public class StringListAdapter extends TypeAdapter<List<String>> {

	private final StringAdapter elements = new StringAdapter();

	/** The list the elements are read into. */
	protected List<String> newList() {
		return new ArrayList<String>();
	}

	@Override
	public void write(JsonWriter out, List<String> value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		out.beginArray();
		for (String s : value) {
			out.value(s);
		}
		out.endArray();
	}

	@Override
	public List<String> read(JsonReader in) throws IOException {
		JsonToken token = in.peek();
		if (token == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		List<String> list = newList();
		// A scalar instead of an array becomes a one-element list, so "a" gives [a] and 5 gives
		// [5]; only an empty string gives an empty list.
		if (token != JsonToken.BEGIN_ARRAY) {
			String text = elements.read(in);
			if (!text.isEmpty()) {
				list.add(text);
			}
			return list;
		}
		in.beginArray();
		while (in.hasNext()) {
			// A null element inside the array is added as null.
			list.add(elements.read(in));
		}
		in.endArray();
		return list;
	}
}
