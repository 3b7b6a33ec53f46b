/*
 * Holds one platform's login as the DAO stores it, with one field per table column.
 */
package com.gartetor.weibo;

/**
 * The account of one platform (1 Sina, 2 Tencent, 3 Renren, 4 Weixin). Bound while a token is
 * stored.
 */
public class WeiboUserInfo {

	private String id;
	private int platform;
	private String username;
	private String token;
	private String secret;
	/**
	 * Absolute expiry in epoch milliseconds, as RenrenLoginListener computes it.
	 */
	private long expiresTime;
	/**
	 * RenrenLoginListener sets this to 1 after a Renren login; the DAO keeps it in the open
	 * column.
	 */
	private int open;

	/**
	 * A non-empty token alone makes the account bound; expiresTime is not checked here.
	 */
	public boolean isBinded() {
		return token != null && token.length() > 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}
}
