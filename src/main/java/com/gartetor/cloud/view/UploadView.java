/*
 * Row for one local file being uploaded, showing its type icon, title, a progress bar, a status
 * line and a delete button. It listens to UploadManager for the upload id in its UploadFileInfo,
 * joining through registerListener and leaving through unregisterListener or clear. Listener
 * callbacks write the new status, lengths and time into that info and post a MSG_ code to an
 * UploadHandler. The handler redraws the row and tells the event adapter about completion, pause
 * and error. bind also reads the state stored in the info, so a rebound row shows the last known
 * state.
 */
package com.gartetor.cloud.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chaoxing.core.ResourceUtils;
import com.chaoxing.document.Book;
import com.chaoxing.download.DownloadListener;
import com.chaoxing.upload.UploadManager;
import com.chaoxing.upload.entity.UploadFileInfo;
import com.gartetor.cloud.upload.UploadListAdapter;

import java.io.File;

public class UploadView extends LinearLayout implements View.OnClickListener, DownloadListener,
        UploadListAdapter.UploadItem {
    /**
     * Message codes posted to handler by the listener callbacks; UploadHandler switches on them.
     */
    public static final int MSG_START = 0;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_COMPLETE = 2;
    public static final int MSG_PAUSED = 3;
    public static final int MSG_RESUME = 4;
    public static final int MSG_PAUSE = 5;
    public static final int MSG_WAIT = 6;
    public static final int MSG_ERROR = 7;
    public static final int MSG_UPDATE_LENGTH = 8;
    /**
     * These values are stored through UploadFileInfo.setCompleted and read back by bind and
     * setState; UploadHandler passes them to setState.
     */
    static final int STATE_UPLOADING = 0;
    static final int STATE_COMPLETED = 1;
    static final int STATE_PAUSED = 2;
    static final int STATE_WAITING = 3;
    static final int STATE_ERROR = 4;
    /**
     * Shared with UploadHandler, which reads it for progress and passes it to the event adapter;
     * it is null after clear.
     */
    UploadFileInfo uploadFileInfo;
    UploadListAdapter.EventAdapter eventAdapter;
    ProgressBar progressBar;
    /**
     * Set only by the two-argument constructor, which the one-argument one delegates to; most
     * resource lookups here use it.
     */
    private Context context = null;
    protected final String TAG = UploadView.class.getSimpleName();
    private ImageView coverView;
    private TextView titleView;
    TextView sizeView;
    private ImageView stateView;
    private TextView deleteView;
    private OnDeleteListener onDeleteListener;
    /**
     * Created when the view is built, so it uses the looper of the thread that constructs the
     * view. All redraws happen there, whichever thread calls the listener methods.
     */
    Handler handler = new UploadHandler(this);

    public void clear() {
        // Unregisters before dropping the info, because unregisterListener needs its upid and
        // skips when the info is null.
        unregisterListener();
        uploadFileInfo = null;
    }

    public UploadView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (ImageView) this.findViewById(ResourceUtils.getId(this.context,
                "ivCover"));
        titleView = (TextView) this.findViewById(ResourceUtils.getId(this.context,
                "tvTitle"));
        sizeView = (TextView) this.findViewById(ResourceUtils.getId(this.context,
                "tvSize"));
        progressBar = (ProgressBar) this.findViewById(ResourceUtils
                .getId(this.context, "pbUpload"));
        progressBar.setMax(100);
        progressBar.setProgress(0);
        stateView = (ImageView) this.findViewById(ResourceUtils.getId(this.context,
                "ivState"));
        deleteView = (TextView) this.findViewById(
                ResourceUtils.getId(getContext(), "tvDelete"));
        deleteView.setOnClickListener(this);
    }

    public void setBook(UploadFileInfo uploadFileInfo) {
        this.uploadFileInfo = uploadFileInfo;
    }

    public UploadFileInfo getBook() {
        return uploadFileInfo;
    }

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A completed upload hides the progress bar; any other state shows it at the current
     * percentage. setState and setCover then redraw the rest, so the row reflects the stored info
     * before any new callback arrives.
     */
    public void bind(UploadFileInfo uploadFile) {
        setBook(uploadFile);
        titleView.setText(uploadFile.getTitle());

        if (uploadFile.getCompleted() == STATE_COMPLETED) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(getUploadProgress());
            progressBar.setVisibility(View.VISIBLE);
        }
        setState(uploadFile.getCompleted());
        setCover(uploadFile);
    }

    private String getLoadSizeText() {
        // The size comes from the local file, so a missing file has length 0 and shows "0B".
        File file = new File(uploadFileInfo.getLocalPath());
        long size = file.length();
        return formatSize(size) + " " + formatDate(uploadFileInfo.getUploadTime());
    }

    private void setCover(UploadFileInfo uploadFile) {
        File file = new File(uploadFile.getLocalPath());
        int type = getFileType(file);
        switch (type) {
            case 12:
                coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_pdf"));
                break;
            case 5:
                coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_pdzx"));
                break;
            case 0:
                coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_pdz"));
                break;
            case 4:
                coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_txt"));
                break;
            case 1:
                coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_epub"));
                break;
            case 6:
            case 9:
                coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_word"));
                break;
            default:
                coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_epub"));
                break;
        }
    }

    /**
     * Passes the extension with its dot, e.g. ".pdf" for book.pdf, to Book.getBookType. A path
     * that is not an existing file, or a name without a dot, gives -1, which lands in setCover's
     * default case.
     */
    private int getFileType(File file) {
        int type = -1;
        if (file.isFile()) {
            String fileName = file.getName();
            int index = fileName.lastIndexOf('.');
            if (index > -1) {
                type = Book.getBookType(fileName.substring(index));
            }
        }
        return type;
    }

    public void setEventAdapter(UploadListAdapter.EventAdapter eventAdapter) {
        this.eventAdapter = eventAdapter;
    }

    /**
     * Integer division gives one truncated decimal digit. For 1536 bytes, the quotient is 1 and
     * 512*10/1024 = 5, giving "1.5KB". 2621440 gives "2.5MB", and anything under 1024 stays in
     * bytes, e.g. "1023B".
     */
    protected String formatSize(long size) {
        if (size / 1024 > 0) {
            if (size / (1024 * 1024) > 0) {
                return size / (1024 * 1024) + "."
                        + (size % (1024 * 1024) * 10) / (1024 * 1024) + "MB";
            } else {
                return size / 1024 + "." + (size % 1024 * 10) / 1024 + "KB";
            }
        } else {
            return size + "B";
        }
    }

    /**
     * Formats epoch milliseconds as a calendar day in the device's default time zone.
     */
    protected String formatDate(long date) {
        return DateFormat.format("yyyy-MM-dd", date).toString();
    }

    /**
     * Values outside the STATE_ constants leave both views unchanged. The paused and waiting texts
     * come from string resources through the resource-id overload of setText.
     */
    final void setState(int state) {
        if (state == STATE_COMPLETED) {
            stateView.setImageBitmap(null);
            sizeView.setText(getLoadSizeText());
        } else if (state == STATE_UPLOADING) {
            stateView.setImageResource(ResourceUtils.getDrawableId(context,
                    "state_uploading"));
            sizeView.setText(getUploadProgressText());
        } else if (state == STATE_PAUSED) {
            stateView.setImageResource(ResourceUtils.getDrawableId(context, "state_pause"));
            sizeView.setText(ResourceUtils.getStringId(context, "upload_paused"));
        } else if (state == STATE_WAITING) {
            stateView.setImageResource(ResourceUtils.getDrawableId(context, "state_waiting"));
            sizeView.setText(ResourceUtils.getStringId(this.context, "upload_waiting"));
        } else if (state == STATE_ERROR) {
            stateView.setImageResource(ResourceUtils.getDrawableId(context, "state_pause"));
            sizeView.setText("上传出错");
        }
    }

    @Override
    public void onStart(String upid) {
        // Stores the state before posting, so a rebind shows uploading even before the handler
        // runs.
        uploadFileInfo.setCompleted(STATE_UPLOADING);
        handler.sendEmptyMessage(MSG_START);
    }

    public void pauseUpload(String upid) {
        // Clears the uploaded length, so the redraw posted with MSG_PAUSED shows the bar at 0.
        uploadFileInfo.setCompleted(STATE_PAUSED);
        uploadFileInfo.setUploadedLength(0);
        handler.sendEmptyMessage(MSG_PAUSED);
    }

    @Override
    public void onProgress(String upid, long uploaded, long fileSize, long speed) {
        // Reports for any other upid are ignored.
        if (upid.equals(uploadFileInfo.getUpid())) {
            uploadFileInfo.setFileLength((int) fileSize);
            uploadFileInfo.setUploadedLength((int) uploaded);
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    @Override
    public void onComplete(String upid) {
        if (upid.equals(uploadFileInfo.getUpid())) {
            uploadFileInfo.setCompleted(STATE_COMPLETED);
            uploadFileInfo.setUploadTime(System.currentTimeMillis());
            handler.sendEmptyMessage(MSG_COMPLETE);
            // Pending progress, paused and resume messages are removed after MSG_COMPLETE is
            // posted. None of them can then be handled later and turn the finished row back to
            // uploading or paused; MSG_COMPLETE itself stays queued.
            handler.removeMessages(MSG_PROGRESS);
            handler.removeMessages(MSG_PAUSED);
            handler.removeMessages(MSG_RESUME);
        }
    }

    @Override
    public void onPause(String upid) {
        if (upid.equals(uploadFileInfo.getUpid())) {
            // Like onError, this resets the uploaded length to 0, so the bar restarts from empty.
            uploadFileInfo.setUploadedLength(0);
            uploadFileInfo.setCompleted(STATE_PAUSED);
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    @Override
    public void onError(String upid, Throwable t) {
        if (upid.equals(uploadFileInfo.getUpid())) {
            uploadFileInfo.setUploadedLength(0);
            uploadFileInfo.setCompleted(STATE_ERROR);
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    @Override
    public void onWait(String upid) {
        if (upid.equals(uploadFileInfo.getUpid())) {
            // Only posts the message; the stored state is left as it was.
            handler.sendEmptyMessage(MSG_WAIT);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onPrepare(String serverName, Context context, long hasSize, long length) {
        // Stores the total length so progress has a denominator, then redraws in the uploading
        // state; the return value is always false.
        uploadFileInfo.setFileLength((int) length);
        handler.sendEmptyMessage(MSG_UPDATE_LENGTH);
        return false;
    }

    /**
     * Percentage of bytes sent, truncated: 250 of 1000 gives 25000/1000 = 25. A zero file length
     * returns 0 instead of dividing by zero.
     */
    public int getUploadProgress() {
        return uploadFileInfo.getFileLength() == 0 ? 0 : (int) (((float) (uploadFileInfo
                .getUploadedLength() * 100L) / uploadFileInfo.getFileLength()));
    }

    public String getUploadProgressText() {
        // A completed upload shows the total size followed by a space. Otherwise it shows
        // "sent/total"; for example, 512000 of 2097152 bytes gives "500.0KB/2.0MB".
        if (uploadFileInfo.getCompleted() == STATE_COMPLETED) {
            return formatSize(uploadFileInfo.getFileLength()) + " ";
        } else {
            return formatSize(uploadFileInfo.getUploadedLength()) + "/"
                    + formatSize(uploadFileInfo.getFileLength());
        }
    }

    @Override
    public void registerListener() {
        // Registration is keyed by upid and skipped when no info is bound.
        if (uploadFileInfo != null)
            UploadManager.addListener(uploadFileInfo.getUpid(), this);
    }

    @Override
    public void unregisterListener() {
        if (uploadFileInfo != null)
            UploadManager.removeListener(uploadFileInfo.getUpid(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach are reported only when an event adapter is set, so it must be set
        // before the view joins a window for the attach call to happen.
        if (eventAdapter != null) {
            eventAdapter.attach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventAdapter != null) {
            eventAdapter.detach(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Delete taps pass the bound info, which is null after clear.
        if (v.equals(deleteView) && onDeleteListener != null) {
            onDeleteListener.onDelete(uploadFileInfo);
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(UploadFileInfo fileInfo);
    }
}
