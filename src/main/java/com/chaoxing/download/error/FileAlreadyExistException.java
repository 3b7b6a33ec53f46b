/*
 * A checked exception that carries only a message, passed on to Exception.
 */
package com.chaoxing.download.error;

public class FileAlreadyExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String message) {
		super(message);
	}
}
