/*
 * LoadingListener whose four callbacks all do nothing. A subclass can override only the callbacks
 * it needs and leave the rest silent.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyLoadingListener implements LoadingListener {

    @Override
    public void onStarted(String path, View view) {
        
    }

    @Override
    public void onFailed(String path, View view, LoadingException error) {
        
    }

    @Override
    public void onComplete(String path, View view, Bitmap bitmap) {
        
    }

    @Override
    public void onCancelled(String path, View view) {
        
    }

}
