/*
 * A CallbackAsyncTask with no overrides, so all of its behavior is inherited.
 */
package com.gartetor.bookstore.task;

import com.gartetor.task.CallbackAsyncTask;

public class BookCoverTask extends CallbackAsyncTask {
}
