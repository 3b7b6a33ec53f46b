/*
 * These are the callbacks ShareHelper makes once a row is chosen, and every one defaults to doing
 * nothing. ShareHelper ORs the boolean results, so a screen only has to override the one method it
 * handles for the share to count as done. ShareHelper always passes true for each enable, logined
 * and isAppInstalled argument.
 */
package com.chaoxing.share;

import com.chaoxing.share.document.ShareBean;

/**
 * What ShareHelper calls when a platform is chosen. Each screen overrides the methods it uses;
 * a share method left alone returns false (not shared).
 */
public interface ShareListener {

	default boolean onShareToWeixin(boolean enable, boolean logined, boolean isAppInstalled) {
		return false;
	}

	default boolean onShareToWeixinTimeline(boolean enable, boolean logined, boolean isAppInstalled) {
		return false;
	}

	default boolean onShareToSina(boolean enable, boolean logined, boolean isAppInstalled) {
		return false;
	}

	default void onShareResult(boolean success) {
	}

	default boolean onPlatformShare(boolean toWeixin, boolean toCircle) {
		return false;
	}

	default boolean onOtherShare(int platform) {
		return false;
	}

	default void onShareFinished(boolean success, String message) {
	}

	default boolean shareByWeixinFriend() {
		return false;
	}

	default boolean shareByWeixinFriends() {
		return false;
	}

	default boolean shareByYixin() {
		return false;
	}

	/**
	 * Null, the default, means that an unclaimed row starts no share activity.
	 */
	default ShareBean getShareBean() {
		return null;
	}
}
