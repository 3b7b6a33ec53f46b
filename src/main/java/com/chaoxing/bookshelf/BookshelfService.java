/*
 * A bound service that gives every client the same plain Binder, which offers no calls of its own.
 */
package com.chaoxing.bookshelf;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BookshelfService extends Service {

	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
