/*
 * Applies upload status changes to an UploadView on the handler's looper. UploadView's listener
 * callbacks update its UploadFileInfo and post a MSG_ code here. Each case then sets the state
 * icon and text, shows the size line and refreshes the progress bar from that info. For
 * completion, pause and error it also notifies the view's event adapter. Unknown codes are
 * ignored.
 */
package com.gartetor.cloud.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class UploadHandler extends Handler {

    final UploadView uploadView;

    UploadHandler(UploadView uploadView) {
        this.uploadView = uploadView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UploadView.MSG_START:
                uploadView.setState(UploadView.STATE_UPLOADING);
                uploadView.sizeView.setVisibility(View.VISIBLE);
                uploadView.progressBar.setProgress(uploadView
                        .getUploadProgress());
                break;
            case UploadView.MSG_PROGRESS:
                // uploadView.handler is this handler, so this drops any progress messages still
                // queued. Each case reads the current progress from the info, so one redraw covers
                // a burst of updates.
                uploadView.handler.removeMessages(UploadView.MSG_PROGRESS);
                uploadView.sizeView.setVisibility(View.VISIBLE);
                uploadView.setState(UploadView.STATE_UPLOADING);
                uploadView.progressBar.setProgress(uploadView
                        .getUploadProgress());
                break;
            case UploadView.MSG_COMPLETE:
                uploadView.progressBar.setVisibility(View.GONE);
                // The event adapter is told before the row is redrawn; setState then shows the
                // file's on-disk size and upload date.
                uploadView.eventAdapter.onUploadCompleted(uploadView.uploadFileInfo);
                uploadView.setState(UploadView.STATE_COMPLETED);
                break;
            case UploadView.MSG_PAUSED:
                uploadView.sizeView.setVisibility(View.VISIBLE);
                uploadView.setState(UploadView.STATE_PAUSED);
                uploadView.progressBar.setProgress(uploadView
                        .getUploadProgress());
                break;
            case UploadView.MSG_RESUME:
                uploadView.progressBar.setProgress(uploadView
                        .getUploadProgress());
                uploadView.sizeView.setVisibility(View.VISIBLE);
                uploadView.setState(UploadView.STATE_UPLOADING);
                break;
            // MSG_PAUSE comes from the listener's onPause and also reports the stop to the
            // adapter, while MSG_PAUSED, posted by pauseUpload, only redraws.
            case UploadView.MSG_PAUSE:
                uploadView.sizeView.setVisibility(View.VISIBLE);
                uploadView.setState(UploadView.STATE_PAUSED);
                uploadView.progressBar.setProgress(uploadView
                        .getUploadProgress());
                uploadView.eventAdapter.onUploadStopped(uploadView.uploadFileInfo);
                break;
            case UploadView.MSG_WAIT:
                uploadView.setState(UploadView.STATE_WAITING);
                break;
            case UploadView.MSG_ERROR:
                uploadView.setState(UploadView.STATE_ERROR);
                uploadView.sizeView.setVisibility(View.VISIBLE);
                uploadView.eventAdapter.onUploadStopped(uploadView.uploadFileInfo);
                break;
            case UploadView.MSG_UPDATE_LENGTH:
                uploadView.progressBar
                        .setProgress(uploadView.getUploadProgress());
                uploadView.sizeView.setVisibility(View.VISIBLE);
                uploadView.setState(UploadView.STATE_UPLOADING);
                break;
            default:
                break;
        }
    }
}
