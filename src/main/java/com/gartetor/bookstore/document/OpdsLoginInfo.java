/*
 * An immutable sign-in for one catalogue URL; OpdsLoginDao builds it from a row and saves it back.
 */
package com.gartetor.bookstore.document;

public class OpdsLoginInfo {
	private String mainUrl;
	private String username;
	private String password;

	public OpdsLoginInfo(String mainUrl, String username, String password) {
		this.mainUrl = mainUrl;
		this.username = username;
		this.password = password;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
