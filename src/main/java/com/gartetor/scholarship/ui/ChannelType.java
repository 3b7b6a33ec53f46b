/*
 * Integer channel codes used by the rest of the program.
 */
package com.gartetor.scholarship.ui;

public class ChannelType {

	public static final int VIDEO = 4;
	public static final int THESIS = 5;
}
