/*
 * Extends the SimpleData envelope with data as a ListData, whose list holds the items.
 */
package com.gartetor.loader;

/**
 * {"result":1,"msg":"..","errorMsg":"..","data":{"list":[T]}}
 */
public class ListDataReply<T> extends SimpleData {

	private ListData<T> data;

	public ListData<T> getData() {
		return data;
	}
}
