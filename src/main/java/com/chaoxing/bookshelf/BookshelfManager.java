/*
 * Single shared entry point that other screens use for the bookshelf. It reads and writes the
 * signed-in user in private preferences, binds the bookshelf service, and starts the bookshelf
 * screens by setting an action on an intent. Sign-in state is only a non-empty uid, so setLogin
 * with an empty or null uid counts as signed out for isLogin.
 */
package com.chaoxing.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.chaoxing.util.IntentActions;

/**
 * The bookstore's way into the bookshelf: the signed-in user (kept in the "bookshelf"
 * preferences under "uid" and "userName"), the bookshelf service, and the bookshelf's screens,
 * reached by their actions.
 */
public class BookshelfManager {

	public static final String ACTION_SEARCH = "com.chaoxing.intent.action.BOOKSHELF_SEARCH";
	public static final String ACTION_UPLOAD = "com.chaoxing.intent.action.BOOKSHELF_UPLOAD";
	public static final String ACTION_DISCUSSION = "com.chaoxing.intent.action.BOOK_DISCUSSION";
	public static final String ACTION_REFRESH = "com.chaoxing.intent.action.BOOKSHELF_REFRESH";

	private static final BookshelfManager instance = new BookshelfManager();

	/**
	 * Only setBookshelfService assigns this field; it stays null until a caller passes on the
	 * binder from its ServiceConnection.
	 */
	private IBinder bookshelfService;

	public static BookshelfManager getInstance() {
		return instance;
	}

	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("bookshelf", Context.MODE_PRIVATE);
	}

	public boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getUid(context));
	}

	public String getUid(Context context) {
		return preferences(context).getString("uid", null);
	}

	public String getUserName(Context context) {
		return preferences(context).getString("userName", null);
	}

	public boolean bindBookshelfService(Context context, ServiceConnection connection) {
		// BIND_AUTO_CREATE starts BookshelfService if it is not already running; false comes back
		// when the bind cannot be made.
		return context.bindService(new Intent(context, BookshelfService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void unbindBookshelfService(Context context, ServiceConnection connection) {
		context.unbindService(connection);
	}

	public void setBookshelfService(IBinder service) {
		bookshelfService = service;
	}

	public void setLogin(Context context, String uid, String userName) {
		// commit writes synchronously, so isLogin is already true when this returns with a
		// non-empty uid.
		preferences(context).edit().putString("uid", uid).putString("userName", userName).commit();
	}

	/** Uploads go to the user's account: with nobody signed in, the sign-in screen is started instead. */
	public boolean interceptUpload(Activity activity, int requestCode) {
		// false lets the caller go on with the upload; true means sign-in was started and the
		// answer comes back in onActivityResult under requestCode.
		if (isLogin(activity)) {
			return false;
		}
		activity.startActivityForResult(new Intent(activity, SignInActivity.class), requestCode);
		return true;
	}

	public void startUpload(Activity activity, Intent intent) {
		// The caller's intent keeps its target and extras; only its action is replaced, and
		// BookshelfActivity reads that action to enter upload mode.
		intent.setAction(ACTION_UPLOAD);
		activity.startActivity(intent);
	}

	public void startSearch(Context context, Intent intent, int requestCode) {
		intent.setAction(ACTION_SEARCH);
		// Only an Activity can wait for a result; from any other context the search starts in a
		// new task and requestCode is not used.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void refresh(Activity activity) {
		activity.sendBroadcast(new Intent(ACTION_REFRESH));
	}

	public void open(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(IntentActions.ACTION_BOOKSHELF);
			// CLEAR_TOP brings back a bookshelf already in the task and closes the screens above
			// it, instead of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}

	public void openBookDiscussion(Activity activity, String ssnum, String title, String bookCls) {
		Intent intent = new Intent(ACTION_DISCUSSION);
		intent.putExtra("ssnum", ssnum);
		intent.putExtra("title", title);
		intent.putExtra("bookCls", bookCls);
		activity.startActivity(intent);
	}
}
