/*
 * Stand-in for the Renren SDK's RennClient, which can't be had: one client per process. login()
 * asks the token endpoint of the content-server stand-in on this machine (TOKEN_URL) for a token
 * on a worker thread and tells the LoginListener on the main thread. The token is kept in
 * shared preferences, as the SDK keeps it.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

	private SharedPreferences prefs;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String apiKey;
	private String secretKey;
	private String scope;
	private String tokenType;
	private LoginListener loginListener;

	private RennClient() {
	}

	public static synchronized RennClient getInstance(Context context) {
		if (instance == null) {
			instance = new RennClient();
		}
		instance.prefs = context.getApplicationContext().getSharedPreferences("renren_sdk", Context.MODE_PRIVATE);
		return instance;
	}

	public void init(String appId, String apiKey, String secretKey) {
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

	/**
	 * The activity is ignored and no sign-in screen is shown: the token comes straight from a
	 * client_credentials request, unlike the SDK, which shows the Renren sign-in page.
	 */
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
					JSONObject user = json.getJSONObject("user");
					synchronized (RennClient.this) {
						prefs.edit().putString("access_token", json.getString("access_token"))
								.putLong("expires_in", json.optLong("expires_in")).putLong("uid", user.getLong("id"))
								.putString("name", user.optString("name")).commit();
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
		prefs.edit().clear().commit();
	}

	public synchronized String getAccessToken() {
		return prefs.getString("access_token", null);
	}

	public synchronized long getExpiresIn() {
		return prefs.getLong("expires_in", 0);
	}

	public synchronized Long getUid() {
		return prefs.getLong("uid", 0);
	}

	public synchronized String getUserName() {
		return prefs.getString("name", null);
	}

	public RennService getRennService() {
		return new RennService(this, handler);
	}
}
