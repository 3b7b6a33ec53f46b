/*
 * Minimal contract for a share platform: check an account; load records, details and avatars; post
 * a share; and read or update the current account and profile.
 */
package com.gartetor.weibo;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;
import java.util.Map;

/**
 * 微博数据源
 * 只包含最基础的方法
 *
 */
public interface WeiboDataSource {
	
	public abstract boolean isValid(WeiboUserInfo account);

	public abstract List<Map<String, Object>> loadRecords(int start, int count);

	public abstract Map<String, Object> loadDetail(long id);

	public abstract BitmapDrawable loadAvatar(String url);
	public abstract Map<String, Object> sendShare(String title, String text, String url, String imgPath, String extra, String description);
	
	public abstract void updateAccount(WeiboUserInfo account);

	public abstract WeiboUserInfo getCurrentAccount();

	public abstract Map<String, Object> getProfile();

}
