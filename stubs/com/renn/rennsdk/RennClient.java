/*
 * Stand-in for the Renren SDK's RennClient, which can't be had: one client per process. login()
 * asks the token endpoint of the content-server stand-in on this machine (TOKEN_URL) for a token
 * on a worker thread and tells the LoginListener on the main thread.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartetor.AppConfig;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class RennClient {

	public static String TOKEN_URL = AppConfig.SERVER + "/renren/oauth/token";

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	private static RennClient instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;
	private String apiKey;
	private String secretKey;
	private String scope;
	private String tokenType;
	private LoginListener loginListener;
	private String accessToken;
	private long expiresIn;
	private long uid;
	private String userName;

	private RennClient() {
	}

	public static synchronized RennClient getInstance(Context context) {
		if (instance == null) {
			instance = new RennClient();
		}
		return instance;
	}

	public void init(String appId, String apiKey, String secretKey) {
		this.appId = appId;
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void login(Activity activity) {
		final LoginListener listener = loginListener;
		new Thread() {
			@Override
			public void run() {
				boolean ok;
				try {
					Map<String, String> params = new LinkedHashMap<String, String>();
					params.put("grant_type", "client_credentials");
					params.put("client_id", apiKey);
					params.put("client_secret", secretKey);
					params.put("scope", scope);
					params.put("token_type", tokenType);
					JSONObject json = new JSONObject(RennService.post(TOKEN_URL, params));
					synchronized (RennClient.this) {
						accessToken = json.getString("access_token");
						expiresIn = json.optLong("expires_in");
						JSONObject user = json.getJSONObject("user");
						uid = user.getLong("id");
						userName = user.optString("name");
					}
					ok = true;
				} catch (Exception e) {
					ok = false;
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (success) {
							listener.onLoginSuccess();
						} else {
							listener.onLoginCanceled();
						}
					}
				});
			}
		}.start();
	}

	public synchronized void logout() {
		accessToken = null;
		expiresIn = 0;
		uid = 0;
		userName = null;
	}

	public synchronized boolean isLogin() {
		return accessToken != null;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	public synchronized long getExpiresIn() {
		return expiresIn;
	}

	public synchronized Long getUid() {
		return uid;
	}

	public synchronized String getUserName() {
		return userName;
	}

	public String getAppId() {
		return appId;
	}

	public RennService getRennService() {
		return new RennService(this, handler);
	}
}
