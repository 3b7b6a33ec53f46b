package com.gartetor.cloud.view;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.util.BitmapUtils;
import com.gartetor.image.loader.EmptyLoadingListener;

/**
 * Shows a downloaded cover on the card while the card still shows that cover, and saves it at the
 * cache path, so later binds load it from disk. A null bitmap is ignored.
 */
class CoverLoadListener extends EmptyLoadingListener {

    final CloudDiskView cloudDiskView;
    final String coverPath;

    CoverLoadListener(CloudDiskView cloudDiskView, String coverPath) {
        this.cloudDiskView = cloudDiskView;
        this.coverPath = coverPath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap src) {
        if (src != null) {
            if (imageUri.equals(cloudDiskView.getCloudFile().getCover())) {
                cloudDiskView.coverView.setImageBitmap(src);
            }
            BitmapUtils.saveBitmap(src, coverPath);
        }
    }
}
