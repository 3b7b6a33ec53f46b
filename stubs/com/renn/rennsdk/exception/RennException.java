/*
 * Stand-in for the Renren SDK's RennException, which can't be had.
 */
package com.renn.rennsdk.exception;

public class RennException extends Exception {

	private static final long serialVersionUID = 1L;

	public RennException(String message) {
		super(message);
	}
}
