/*
 * Row for one cloud-disk entry: a type icon, a title, a size-and-owner line, a state button and a
 * delete button. For directories the state button shows an arrow and does nothing. For files, bind
 * asks BookDao whether a local book with the same MD5 and title exists and shows either a done
 * icon or an add button. Tapping the add button hands the file, with this view as download
 * listener, to the injected CloudFileDownloader. The only callback that changes the row is
 * onStart, which flips it to the done icon. setBookDao must be called before binding a file, and
 * onFinishInflate must run before any bind.
 */
package com.gartetor.cloud.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaoxing.core.util.ViewUtils;
import com.chaoxing.core.ResourceUtils;
import com.chaoxing.dao.BookDao;
import com.chaoxing.document.Book;
import com.chaoxing.download.DownloadListener;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileDownloader;

import java.util.List;

public class CloudFileView extends RelativeLayout implements View.OnClickListener, DownloadListener {

    private ImageView coverView;
    private TextView titleView;
    private TextView sizeView;
    private ImageView stateView;
    private TextView deleteView;

    private CloudFile cloudFile;
    private CloudFileDownloader fileDownload;
    private BookDao bookDao;
    private OnDeleteListener onDeleteListener;

    public CloudFileView(Context context) {
        this(context, null);
    }

    public CloudFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudFileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (ImageView) ViewUtils.findView(this,
                ResourceUtils.getId(getContext(), "ivCover"));
        titleView = (TextView) ViewUtils.findView(this,
                ResourceUtils.getId(getContext(), "tvTitle"));
        sizeView = (TextView) ViewUtils.findView(this,
                ResourceUtils.getId(getContext(), "tvSize"));

        stateView = (ImageView) ViewUtils.findView(this,
                ResourceUtils.getId(getContext(), "ivState"));

        deleteView = (TextView) ViewUtils.findView(this,
                ResourceUtils.getId(getContext(), "tvDelete"));
        deleteView.setOnClickListener(this);
    }

    /**
     * Rebinding a reused row resets every view it touches, including the stateView click listener,
     * which each branch either sets or clears.
     */
    public void bind(CloudFile cloudFile) {
        if (!cloudFile.equals(this.cloudFile)) {
            this.cloudFile = cloudFile;
        }
        titleView.setText(cloudFile.getName());
        setCover(cloudFile);

        // Directories get no type icon: resource 0 clears the image set by setCover. They get an
        // arrow with no click listener, so tapping it does not start a download.
        if (cloudFile.isDirectory()) {
            coverView.setImageResource(0);
            stateView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                    "right_arrow"));
            stateView.setOnClickListener(null);
        } else {
            setCover(cloudFile);
            setDownloadState(isDownloaded(cloudFile.getMd5(),
                    cloudFile.getName()));
        }
        titleView.setText(cloudFile.getName());

        // Joins size and owner with four spaces, and hides the line when both are empty. For
        // example, size "2.0MB" with no owner shows "2.0MB    ", while neither gives GONE.
        String sizeText = "";
        if (!TextUtils.isEmpty(cloudFile.getSize())) {
            sizeText = cloudFile.getSize() + "    ";
        }
        if (!TextUtils.isEmpty(cloudFile.getOwner())) {
            sizeText += "来自: " + cloudFile.getOwner();
        }
        if (!TextUtils.isEmpty(sizeText)) {
            sizeView.setText(sizeText);
            sizeView.setVisibility(VISIBLE);
        } else {
            sizeView.setVisibility(GONE);
        }
    }

    private void setCover(CloudFile cloudFile) {
        // Maps the type code that Book.getBookType returns for the suffix to an icon. Codes 6 and
        // 9 share one icon, and any unlisted code falls back to the icon used for code 1.
        int type = Book.getBookType(cloudFile.getSuffix());
        switch (type) {
            case 12:
                coverView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                        "cloud_ic_pdf"));
                break;
            case 4:
                coverView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                        "cloud_ic_txt"));
                break;
            case 1:
                coverView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                        "cloud_ic_epub"));
                break;
            case 6:
            case 9:
                coverView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                        "cloud_ic_word"));
                break;
            default:
                coverView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                        "cloud_ic_epub"));
                break;
        }
    }

    /**
     * True only when the MD5 is non-empty and some stored book with that MD5 also has exactly this
     * title. A null or empty MD5 counts as not downloaded without touching bookDao.
     */
    private boolean isDownloaded(String md5, String title) {
        if (!TextUtils.isEmpty(md5)) {
            List<Book> list = bookDao.getByMd5(md5);
            for (Book book : list) {
                if (book.title.equals(title)) {
                    // 当MD5相同时，还要判断书名是否相同
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The listener is attached only in the not-done state, so a downloaded file's icon ignores
     * taps and cannot be queued again from this row.
     */
    private void setDownloadState(boolean isDone) {
        if (isDone) {
            stateView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                    "opds_downloaded"));
            stateView.setOnClickListener(null);
        } else {
            stateView
                    .setImageResource(ResourceUtils.getDrawableId(getContext(), "channel_btn_add"));
            stateView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // stateView only reaches here while setDownloadState has this listener attached. With no
        // downloader injected, the tap does nothing.
        if (v.equals(stateView)) {
            if (fileDownload != null) {
                fileDownload.download(cloudFile, this);
            }
        } else if (v.equals(deleteView) && onDeleteListener != null) {
            // Delete taps are forwarded with the bound file; with no listener set they are
            // ignored.
            onDeleteListener.onDelete(cloudFile);
        }
    }

    public CloudFile getCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(CloudFile cloudFile) {
        this.cloudFile = cloudFile;
    }

    public CloudFileDownloader getFileDownload() {
        return fileDownload;
    }

    public void setFileDownload(CloudFileDownloader fileDownload) {
        this.fileDownload = fileDownload;
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public void setBookDao(BookDao bookDao) {
        this.bookDao = bookDao;
    }

    @Override
    public void onPause(String key) {

    }

    @Override
    public void onStart(String key) {
        // Marks the row done as soon as the download starts, which also removes the click listener
        // so repeat taps cannot start a second download.
        setDownloadState(true);
    }

    @Override
    public void onComplete(String key) {

    }

    @Override
    public boolean onPrepare(String key, Context context, long neededSize, long totalSize) {
        return false;
    }

    @Override
    public void onProgress(String key, long downloaded, long totalSize, long downloadSpeed) {

    }

    @Override
    public void onError(String key, Throwable t) {

    }

    @Override
    public void onWait(String key) {

    }

    @Override
    public void onStop() {

    }

    /**
     * The listener receives the bound CloudFile, not this view.
     */
    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(CloudFile cloudFile);
    }
}
