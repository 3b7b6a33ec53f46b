/*
 * Overrides only newList, so every parsing rule of StringListAdapter applies unchanged.
 */
package com.gartetor.common.adapter;

import java.util.LinkedList;
import java.util.List;

/**
 * StringListAdapter for LinkedList fields.
 */
public class StringLinkedListAdapter extends StringListAdapter {

	@Override
	protected List<String> newList() {
		return new LinkedList<String>();
	}
}
