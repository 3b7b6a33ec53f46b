/*
 * Sina client built around the SDK object held in sinaAuth, which the share screen replaces after
 * login. Only loadDetail and sendShare issue requests. Both requests are asynchronous and report
 * to this object's RequestListener callbacks, which only log. Every other data-source method
 * returns null or false, or does nothing.
 */
package com.gartetor.weibo;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.b;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class WeiboApiClient implements WeiboDataSource, RequestListener{

	private b sinaAuth;
	
	public WeiboApiClient(){
		setSinaAuth(new b());
	}
	
	
	@Override
	public boolean isValid(WeiboUserInfo account) {
		return false;
	}

	@Override
	public List<Map<String, Object>> loadRecords(int start, int count) {
		return null;
	}

	/**
	 * Starts the user lookup and returns null at once; the response only reaches onComplete's log.
	 */
	@Override
	public Map<String, Object> loadDetail(long id) {
		loadUserInfoAsync(id, this);
		return null;
	}
	
	/**
	 * 根据用户id获取用户信息，用回调方式获取数据
	 * @param uid
	 * @param requestListener 异步回调监听器
	 * @return
	 */
	public Map<String, Object> loadUserInfoAsync(long uid, RequestListener requestListener) {
		 //调用用户接口
		 com.weibo.sdk.android.api.p usersAPI = new com.weibo.sdk.android.api.p(sinaAuth);
		 usersAPI.a(uid, requestListener);	//异步请求
		 return null;
	}

	@Override
	public BitmapDrawable loadAvatar(String url) {
		return null;
	}

	/**
	 * The image path chooses the SDK call: a path starting with "http" goes to b, any other
	 * non-empty path goes to the five-argument a, and a null or empty path goes to the
	 * four-argument a with text only. The title, url, extra and description arguments are not
	 * sent.
	 */
	@Override
	public Map<String, Object> sendShare(String title, String text, String url, String imgPath, String extra, String description) {
		com.weibo.sdk.android.api.l weiboApi = new com.weibo.sdk.android.api.l(sinaAuth);
			if(imgPath != null && !imgPath.equals("")){
				if(imgPath.startsWith("http")){
					weiboApi.b(text, imgPath, null, null, this);
				}else{
					weiboApi.a(text, imgPath, null, null, this);
				}
			}else{
				weiboApi.a(text, null, null, this);
			}
		return null;
	}

	@Override
	public void updateAccount(WeiboUserInfo account) {}

	@Override
	public WeiboUserInfo getCurrentAccount() {
		return null;
	}

	@Override
	public Map<String, Object> getProfile() {
		return null;
	}


	public b getSinaAuth() {
		return sinaAuth;
	}


	public void setSinaAuth(b sinaAuth) {
		this.sinaAuth = sinaAuth;
	}


	@Override
	public void onComplete(String response) {
		Log.d("WeiboManagerActivity", "response = " + response);
	}


	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
	}


	@Override
	public void onError(WeiboException e) {
		e.printStackTrace();
	}
	
}
