/*
 * data has only a getter. json is transient, so Gson-style serializers skip it; it stays null
 * until setJson is called.
 */
package com.gartetor.to;

import com.gartetor.loader.SimpleData;

/**
 * {"result":1,"msg":"..","errorMsg":"..","data":{T}}, plus the raw reply it was read from.
 */
public class TData<T> extends SimpleData {

	private T data;

	private transient String json;

	public T getData() {
		return data;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
