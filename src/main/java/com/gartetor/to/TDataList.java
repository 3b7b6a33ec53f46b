/*
 * The items sit at getData().getList(), and either step may be null.
 */
package com.gartetor.to;

import com.gartetor.loader.SimpleData;

/**
 * {"result":1,"msg":"..","errorMsg":"..","data":{"list":[T]}}
 */
public class TDataList<T> extends SimpleData {

	private TList<T> data;

	public TList<T> getData() {
		return data;
	}

	public void setData(TList<T> data) {
		this.data = data;
	}
}
