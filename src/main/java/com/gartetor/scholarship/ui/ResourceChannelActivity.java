/*
 * Holds one shared channel number used for newspaper resources.
 */
package com.gartetor.scholarship.ui;

/**
 * The resource channels.
 */
public class ResourceChannelActivity {

	public static final int CHANNEL_NEWSPAPER = 3;
}
