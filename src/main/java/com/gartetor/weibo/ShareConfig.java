/*
 * Global share settings; APK_URL is the link shared when a share has no URL of its own.
 */
package com.gartetor.weibo;

public class ShareConfig {

	public static boolean FLAG_ENABLED = true;
	
	public static String APK_URL = "http://apk.download.example/apis/other/apk.jspx?apkid=m1";
}
