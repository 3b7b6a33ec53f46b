/*
 * Only groups two interfaces. Rows register and unregister for one upload's events, and the list
 * side tracks rows through attach and detach and hears of completion or stop.
 */
package com.gartetor.cloud.upload;

import com.chaoxing.upload.entity.UploadFileInfo;

/** What a list of uploads and its rows tell each other. */
public class UploadListAdapter {

	/** A row that follows one upload's events while it is registered. */
	public interface UploadItem {

		void registerListener();

		void unregisterListener();
	}

	/** Told by the rows when they enter or leave the window and when their upload ends or stops. */
	public interface EventAdapter {

		void onUploadCompleted(UploadFileInfo info);

		void onUploadStopped(UploadFileInfo info);

		void attach(UploadItem item);

		void detach(UploadItem item);
	}
}
