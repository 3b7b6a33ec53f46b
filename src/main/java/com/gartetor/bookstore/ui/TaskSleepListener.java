/*
 * Background action that blocks its worker thread for one second using SystemClock.sleep, which
 * ignores interrupts, and so delays whatever the task runs afterwards.
 */
package com.gartetor.bookstore.ui;

import android.os.SystemClock;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;
import com.gartetor.task.CallbackAsyncTask;

class TaskSleepListener  implements CallbackAsyncTask.BackgroundAction{
	@Override
	public void execute() 
    {
        SystemClock.sleep(1000);
    }
    TaskSleepListener(BookDetailFragment detail)
    {
        this.detail = detail;
    }

    final BookDetailFragment detail;
}
