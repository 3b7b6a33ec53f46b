/*
 * Plain holder for this envelope. result is false and msg and data are null until filled, and data
 * has a getter but no setter.
 */
package com.gartetor.to;

/**
 * {"result":true,"msg":"..","data":{T}}: the older envelope, whose result is a boolean.
 */
public class TDataOld<T> {

	private boolean result;
	private String msg;
	private T data;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}
}
