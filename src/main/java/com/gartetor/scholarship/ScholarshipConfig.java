/*
 * Two mutable static switches, both true unless code changes them.
 */
package com.gartetor.scholarship;

public class ScholarshipConfig {

	public static boolean favoriteEnabled = true;

	public static boolean showFooter = true;
}
