/*
 * Holds an app key and a secret; ShareKeys.SINA_APP_KEY reads APP_KEY from here.
 */
package com.chaoxing.share;

public class Constants {

	public static final String APP_KEY = "share-sina-key";
	public static final String APP_SECRET = "share-sina-secret";
}
