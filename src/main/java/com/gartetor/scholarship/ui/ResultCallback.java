/*
 * Callback that receives a single string result through onResult.
 */
package com.gartetor.scholarship.ui;

public interface ResultCallback {
	
	public void onResult(String result);
	
}
