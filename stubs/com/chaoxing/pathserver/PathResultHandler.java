/*
 * Stand-in for the host reader's path-result handler: turns a path request's error code into a
 * message for the user.
 */
package com.chaoxing.pathserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class PathResultHandler extends Handler {

	public static final int ERROR_NO_BOOK = 1;
	public static final int ERROR_NETWORK = 2;

	private final Context context;

	public PathResultHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		String text;
		if (msg.what == ERROR_NO_BOOK) {
			text = "找不到这本书的页面";
		} else if (msg.what == ERROR_NETWORK) {
			text = "无法连接路径服务器";
		} else {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
