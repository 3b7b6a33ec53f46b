/*
 * Card that shows a cloud file's name, optional description and cover image. Binding first tries
 * the cover from its local cache path on disk. On a miss it shows a default drawable and starts a
 * network load; its CoverLoadListener later sets the bitmap and writes it to that same path, so
 * the next bind finds it locally. Child views are looked up in onFinishInflate, so bind only works
 * on an inflated card.
 */
package com.gartetor.cloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaoxing.core.util.ViewUtils;
import com.chaoxing.core.ResourceUtils;
import com.gartetor.file.FileUtil;
import com.gartetor.cloud.CloudFile;
import com.gartetor.image.loader.ImageManager;

public class CloudDiskView extends RelativeLayout {

    /**
     * Package-private so CoverLoadListener can put the loaded bitmap on it.
     */
    ImageView coverView;
    private TextView titleView;
    private TextView descriptionView;

    /**
     * CoverLoadListener reads this back to check that the card still holds the file whose cover
     * finished loading, since a reused card may have been rebound meanwhile.
     */
    private CloudFile cloudFile;

    private ImageManager imageLoader = ImageManager.getInstance();

    public CloudDiskView(Context context) {
        this(context, null);
    }

    public CloudDiskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudDiskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (ImageView) ViewUtils.findView(this,
                ResourceUtils.getId(getContext(), "ivCover"));
        titleView = (TextView) ViewUtils.findView(this,
                ResourceUtils.getId(getContext(), "tvTitle"));
        descriptionView = (TextView) ViewUtils.findView(this,
                ResourceUtils.getId(getContext(), "tvDescription"));
    }

    public void bind(CloudFile cloudFile) {
        if (!cloudFile.equals(this.cloudFile)) {
            this.cloudFile = cloudFile;
        }
        titleView.setText(cloudFile.getName());
        // An empty or null description hides the line with GONE rather than leaving blank space.
        if (TextUtils.isEmpty(cloudFile.getDescription())) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(cloudFile.getDescription());
        }

        // Computed once and handed to the listener, which saves the downloaded bitmap here for the
        // synchronous disk read on later binds.
        final String coverPath = FileUtil.getLocalPath(cloudFile.getCover());
        Bitmap src = imageLoader.loadImageSyncFromFile(FileUtil.getLocalPath(cloudFile
                .getCover()));
        if (src != null) {
            coverView.setImageBitmap(src);
        } else {
            coverView.setImageResource(ResourceUtils.getDrawableId(getContext(),
                    "cloud_disk_default"));
            imageLoader.loadImage(cloudFile.getCover(),
                    new CoverLoadListener(this, coverPath));
        }
    }

    public CloudFile getCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(CloudFile cloudFile) {
        this.cloudFile = cloudFile;
    }

}
