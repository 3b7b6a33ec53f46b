/*
 * An abstract AsyncTask typed on Object throughout that declares no members of its own.
 */
package com.gartetor.task;

import android.os.AsyncTask;

public abstract class MyAsyncTask extends AsyncTask<Object, Object, Object> {
}
