/*
 * Base of ArrayDataReply and ListDataReply, which add a data field to these three envelope fields.
 * result starts at 0, which does not count as success.
 */
package com.gartetor.loader;

/**
 * The reply envelope {"result":1,"msg":"..","errorMsg":".."}; result 1 means success.
 */
public class SimpleData {

	private int result;
	private String msg;
	private String errorMsg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
