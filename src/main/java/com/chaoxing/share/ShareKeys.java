/*
 * App keys, ids, secrets and a redirect URL for three share platforms; SINA_APP_KEY reads
 * Constants.APP_KEY, so the two always hold the same value.
 */
package com.chaoxing.share;

public class ShareKeys {

	public static final String SINA_APP_KEY = Constants.APP_KEY;

	public static final String TENCENT_APP_KEY = "share-tencent-key";
	public static final String TENCENT_REDIRECT_URL = "http://www.redirect.example/tencent";

	public static final String RENREN_APP_ID = "share-renren-id";
	public static final String RENREN_API_KEY = "share-renren-key";
	public static final String RENREN_SECRET_KEY = "share-renren-secret";
}
