/*
 * Envelope whose int result defaults to 0 and whose payload sits in msg; msg can be read but this
 * class gives it no setter.
 */
package com.gartetor.to;

/**
 * {"result":1,"errorMsg":"..","msg":{T}}: the payload travels in msg.
 */
public class TMsg<T> {

	private int result;
	private String errorMsg;
	private T msg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public T getMsg() {
		return msg;
	}
}
