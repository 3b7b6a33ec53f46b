/*
 * Stand-in for the Sina Weibo Android SDK's request parameters (obfuscated name kept), which
 * can't be had: an ordered list of keys and values.
 */
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.List;

public class h {

	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public void a(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String key(int index) {
		return keys.get(index);
	}

	public String value(int index) {
		return values.get(index);
	}
}
