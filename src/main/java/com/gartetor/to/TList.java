/*
 * Holder for the "list" array. getList returns null until a list is set.
 */
package com.gartetor.to;

import java.util.List;

/**
 * {"list":[T]}
 */
public class TList<T> {

	private List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
