/*
 * An exception whose message is the name of its ExceptionType, so a log line shows the category
 * while getType lets callers branch on it.
 */
package com.gartetor.image.loader;

/**
 * Why an image could not be loaded, with the loader's cause.
 */
public class LoadingException extends Exception {

	public enum ExceptionType {
		IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
	}

	private final ExceptionType type;

	public LoadingException(ExceptionType type, Throwable cause) {
		super(String.valueOf(type), cause);
		this.type = type;
	}

	public ExceptionType getType() {
		return type;
	}
}
