/*
 * Extends the SimpleData envelope with a typed data list, read through getData.
 */
package com.gartetor.loader;

import java.util.List;

/**
 * {"result":1,"msg":"..","errorMsg":"..","data":[T]}
 */
public class ArrayDataReply<T> extends SimpleData {

	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
