/*
 * A global nightMode value and the server base URL, which is read once when the class loads.
 */
package com.gartetor;

public class AppConfig {

	public static int nightMode;

	/** Base URL of the content server; the system property "content.server" sets it. */
	public static final String SERVER = System.getProperty("content.server", "http://127.0.0.1:8765");
}
