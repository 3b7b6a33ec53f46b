/*
 * Holds a Sina SDK object and configures the Renren client for this context. Every data-source
 * method is a placeholder that returns null or false, or does nothing.
 */
package com.gartetor.weibo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.chaoxing.share.ShareKeys;
import com.renn.rennsdk.RennClient;
import com.weibo.sdk.android.b;

import java.util.List;
import java.util.Map;

public class WeiboDataManager implements WeiboDataSource {
	
	private static final String TAG = WeiboDataManager.class.getSimpleName();
	private Context context;
	private b sinaAuth;
	private RennClient rennClient;


	
	/**
	 * Initialises the client returned by RennClient.getInstance with the app id and keys from
	 * ShareKeys, the permission scope and the bearer token type.
	 */
	public WeiboDataManager(Context context) {
		this.context = context;
		sinaAuth = new b();
	        
		//init renrenClient
		rennClient = RennClient.getInstance(context);
        rennClient.init(ShareKeys.RENREN_APP_ID, ShareKeys.RENREN_API_KEY, ShareKeys.RENREN_SECRET_KEY);   
		// The scope is one space-separated string; every piece except the last ends with a space
		// so adjacent permissions do not run together.
		rennClient.setScope("read_user_blog " +
				"read_user_photo " +
				"read_user_status " +
				"read_user_album " +
				"read_user_comment " +
				"read_user_share " +
				"publish_blog " +
				"publish_share " +
				"send_notification " +
				"photo_upload " +
				"status_update " +
				"create_album " +
				"publish_comment " +
				"publish_feed");     
        rennClient.setTokenType("bearer");
	}
	
	
	public boolean isValid(WeiboUserInfo account) {
		return false;
	}
	

	public List<Map<String, Object>> loadRecords(int start, int count) {
		return null;
	}

	@Override
	public Map<String, Object> loadDetail(long id) {
		return null;
	}

	@Override
	public BitmapDrawable loadAvatar(String url) {
		return null;
	}

	@Override
	public Map<String, Object> sendShare(String title, String text, String url, String imgPath, String extra, String description) {
		return null;
	}

	public b getSinaAuth() {
		return sinaAuth;
	}

	public void setSinaAuth(b sinaAuth) {
		this.sinaAuth = sinaAuth;
	}

	@Override
	public void updateAccount(WeiboUserInfo account) {
	}

	@Override
	public WeiboUserInfo getCurrentAccount() {
		return null;
	}

	@Override
	public Map<String, Object> getProfile() {
		return null;
	}
	
}
