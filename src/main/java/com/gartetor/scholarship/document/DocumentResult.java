/*
 * An immutable pair. requestTransfer builds it from the reply's code and message, or from -1 and a
 * fixed text on failure, and FavoriteManager.get reads it back from its table.
 */
package com.gartetor.scholarship.document;

/** The answer to a document transfer request: a code (0 done, 1 accepted, else failed) and its text. */
public class DocumentResult {

	private int code;
	private String message;

	public DocumentResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
