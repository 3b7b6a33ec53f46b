/*
 * Gives read and write access to the OAuthV2 state that a Tencent client posts with.
 */
package com.gartetor.weibo;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * The Tencent client as the share screen sees it; TencentWeiboHelper is the one implementation.
 */
public interface TencentManager {

	OAuthV2 getOAuth();

	void setOAuth(OAuthV2 oAuth);
}
