/*
 * Shows a list dialog of share targets and turns the tapped row into listener calls. The listener
 * settles rows 0 and 1 at once, and the outcome goes to onShareResult and then to onShareFinished.
 * Later rows are offered to the listener; when no method claims one, the listener's ShareBean is
 * tagged with a platform number and handed to a share activity as an Intent extra.
 */
package com.chaoxing.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.chaoxing.share.document.ShareBean;

/**
 * A choice of platforms. Weixin shares are done by the listener at once and their result is
 * reported back; Sina, Tencent and Renren go to the listener, or else the listener's ShareBean
 * goes to the share screen.
 */
public class ShareHelper {

	private final Activity activity;
	private final ShareListener listener;

	public ShareHelper(Activity activity, ShareListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.share_to)
				.setItems(R.array.share_platforms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(which);
					}
				})
				.show();
	}

	public void showShareDialog() {
		show();
	}

	private void share(int which) {
		// The single | does not short-circuit, so all three methods always run, and any true makes
		// the result true; with every default the result is false.
		if (which == 0) {
			reportResult(listener.onShareToWeixin(true, true, true)
					| listener.onPlatformShare(true, false)
					| listener.shareByWeixinFriend());
		} else if (which == 1) {
			reportResult(listener.onShareToWeixinTimeline(true, true, true)
					| listener.onPlatformShare(true, true)
					| listener.shareByWeixinFriends());
		} else {
			// Row 2 gives platform 1, the only platform offered to onShareToSina; |= still calls
			// onOtherShare after that call returns true.
			int platform = which - 1;
			boolean handled = platform == 1 && listener.onShareToSina(true, true, true);
			handled |= listener.onOtherShare(platform);
			ShareBean bean = listener.getShareBean();
			if (!handled && bean != null) {
				bean.setPlatform(platform);
				Intent intent = new Intent().setClassName(activity, "com.gartetor.weibo.WeiboShareActivity");
				intent.putExtra("shareBean", bean);
				activity.startActivity(intent);
			}
		}
	}

	private void reportResult(boolean success) {
		listener.onShareResult(success);
		listener.onShareFinished(success, null);
	}
}
