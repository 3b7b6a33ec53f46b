/*
 * Posts a Tencent Weibo status through the server's t/add endpoint and signs each request with the
 * client id, token and openid of the held OAuthV2. The constructor's OAuthV2 has only the app key
 * and redirect URL, so setOAuth must first install a logged-in one, such as the one
 * WeiboTencentAuthActivity returns. After that, each sendShare leaves a text in message for
 * getMessage.
 */
package com.gartetor.weibo;

import android.graphics.drawable.BitmapDrawable;

import com.chaoxing.share.ShareKeys;
import com.gartetor.AppConfig;
import com.gartetor.util.HttpUtils;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tencent Weibo client: keeps the OAuth state and posts statuses (t/add) synchronously.
 */
public class TencentWeiboHelper implements WeiboDataSource, TencentManager {

	public static String API_URL = AppConfig.SERVER + "/tencent/api/t/add";

	private OAuthV2 oAuth;
	/**
	 * Shared across calls and overwritten by every sendShare, whether it succeeds or fails.
	 */
	private String message;

	public TencentWeiboHelper() {
		oAuth = new OAuthV2(ShareKeys.TENCENT_APP_KEY, ShareKeys.TENCENT_REDIRECT_URL);
	}

	public OAuthV2 getOAuth() {
		return oAuth;
	}

	public void setOAuth(OAuthV2 oAuth) {
		this.oAuth = oAuth;
	}

	/** The message of the last answer, or of the last failure. */
	public String getMessage() {
		return message;
	}

	@Override
	public boolean isValid(WeiboUserInfo account) {
		return account != null && account.isBinded();
	}

	@Override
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

	/** Posts text, with imgPath as the picture URL when it is one. Null when the post failed. */
	@Override
	public Map<String, Object> sendShare(String title, String text, String url, String imgPath, String extra, String description) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oauth_consumer_key", oAuth.getClientId()));
		params.add(new BasicNameValuePair("access_token", oAuth.getAccessToken()));
		params.add(new BasicNameValuePair("openid", oAuth.getOpenid()));
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("content", text));
		// Only a value starting with "http" (https included) is sent as pic_url; a local path is
		// left out, and the post goes as text only.
		if (imgPath != null && imgPath.startsWith("http")) {
			params.add(new BasicNameValuePair("pic_url", imgPath));
		}
		try {
			String response = HttpUtils.post(API_URL, params);
			if (response == null) {
				message = "no answer";
				return null;
			}
			JSONObject json = new JSONObject(response);
			message = json.optString("msg");
			// A missing ret reads as -1 and counts as failure; for example, {"ret":0,"msg":"ok"}
			// returns a map of ret 0 and msg "ok", while {"ret":4,"msg":"x"} returns null and
			// getMessage then gives "x".
			if (json.optInt("ret", -1) != 0) {
				return null;
			}
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("ret", 0);
			result.put("msg", message);
			return result;
		} catch (IOException e) {
			message = e.getMessage();
		} catch (JSONException e) {
			message = e.getMessage();
		}
		return null;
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
