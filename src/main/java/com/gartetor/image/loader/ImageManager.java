/*
 * Wraps the Universal Image Loader singleton behind one lazily created ImageManager. Each call
 * turns the app's own types into library types through the private to* helpers, where null input
 * becomes null, and then hands the work to the library. Display calls and loadImage run
 * asynchronously and report through listeners. loadImageSync calls block and return the bitmap.
 * Failures come back through ImageLoadingAdapter, which calls toLoadingException on this instance.
 */
package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.gartetor.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

public class ImageManager
{
    /**
     * Created by the first getInstance call and then reused for every later call.
     */
    private static ImageManager instance = null;
    private ImageLoader imageLoader;


    private ImageManager()
    {
        // Captures the library singleton once; every method of this class shares it.
        imageLoader = ImageLoader.getInstance();
    }


    /**
     * Synchronized so two threads making the first call at once cannot each create an instance.
     */
    public static synchronized ImageManager getInstance()
    {
        if (instance == null)
        {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * 获取ImageLoader。
     * 
     * @return ImageLoader。
     */
    protected ImageLoader getImageLoader()
    {
        // ScrollPauseListener reaches the raw library loader through this accessor.
        return imageLoader;
    }    
    
    /**
     * Passes no options or listener, so the library loads asynchronously and sets the result on
     * the view.
     */
    public void displayImage(String uri, ImageView imageView)
    {
        imageLoader.displayImage(uri, imageView);
    }
    
	/**
	 * A null options argument reaches the library as null, because toDisplayOptions maps null to
	 * null.
	 */
	public void displayImage(String uri, ImageView imageView, ImageOptions options) {
		imageLoader.displayImage(uri, imageView, toDisplayOptions(options));
	}
	
	public void displayImage(String uri, ImageView imageView, ImageOptions options, 
			LoadingListener listener,ProgressListener prolistener) {
		// Either listener may be null; the helpers then pass null and the library gets no callback
		// of that kind.
		imageLoader.displayImage(uri,imageView, toDisplayOptions(options),toLoadingListener(listener),toProgressListener(prolistener));
	}
	
	/**
	 * Blocks the calling thread until the library has loaded and decoded the image.
	 */
	public Bitmap loadImageSync(String uri) {
		return imageLoader.loadImageSync(uri);
	}
	
	public Bitmap loadImageSync(String uri, ImageDimensions targetSize) {
		// A null targetSize reaches the library as null through toImageSize.
		return imageLoader.loadImageSync(uri, toImageSize(targetSize));
	}
	
	public Bitmap loadImageSync(String uri, ImageOptions options) {
		return imageLoader.loadImageSync(uri, toDisplayOptions(options));
	}
	
	public Bitmap loadImageSync(String uri, ImageDimensions targetSize, ImageOptions options) {
		return imageLoader.loadImageSync(uri, toImageSize(targetSize), toDisplayOptions(options));
	}
	
	public Bitmap loadImageSyncFromFile(String filePath){
		if(StringUtils.isEmpty(filePath))
			return null;
		File file = new File(filePath);
		if(!file.exists())
			return null;
		return imageLoader.loadImageSync(Uri.fromFile(file).toString());
	}

	/**
	 * Same empty and missing-file guards as above, with display options added.
	 */
	public Bitmap loadImageSyncFromFile(String filePath, ImageOptions options) {
		if(StringUtils.isEmpty(filePath))
			return null;
		File file = new File(filePath);
		if(!file.exists())
			return null;
		return imageLoader.loadImageSync(Uri.fromFile(file).toString(), toDisplayOptions(options));
	}

	/**
	 * Same guards, with a target size added.
	 */
	public Bitmap loadImageSyncFromFile(String filePath, ImageDimensions targetSize) {
		if(StringUtils.isEmpty(filePath))
			return null;
		File file = new File(filePath);
		if(!file.exists())
			return null;
		return imageLoader.loadImageSync(Uri.fromFile(file).toString(), toImageSize(targetSize));
	}

	/**
	 * Same guards, with both a target size and display options added.
	 */
	public Bitmap loadImageSyncFromFile(String filePath, ImageDimensions targetSize, ImageOptions options) {
		if(StringUtils.isEmpty(filePath))
			return null;
		File file = new File(filePath);
		if(!file.exists())
			return null;
		return imageLoader.loadImageSync(Uri.fromFile(file).toString(), toImageSize(targetSize), toDisplayOptions(options));
	}

	/**
	 * Loads without a target view; the bitmap arrives only through the listener's onComplete.
	 */
	public void loadImage(String uri,LoadingListener listener) {
		imageLoader.loadImage(uri,toLoadingListener(listener));
	}

	public void loadImage(String uri, ImageOptions options, LoadingListener listener) {
		imageLoader.loadImage(uri, toDisplayOptions(options), toLoadingListener(listener));
	}

	public void loadImage(String uri, ImageOptions options, LoadingListener listener, ProgressListener progressListener) {
		// Passes a null target size, leaving the choice of decode size to the library.
		imageLoader.loadImage(uri, null, toDisplayOptions(options), toLoadingListener(listener), toProgressListener(progressListener));
	}

	public void loadImage(String uri, ImageDimensions targetSize, ImageOptions options, LoadingListener listener, ProgressListener progressListener) {
		imageLoader.loadImage(uri, toImageSize(targetSize), toDisplayOptions(options), toLoadingListener(listener), toProgressListener(progressListener));
	}

	/**
	 * Converts ImageOptions into the library's DisplayImageOptions. Only FadeInDisplay and
	 * RoundedDisplay become a library displayer. Any other DisplayEffect, or none, takes the
	 * second build, which never calls displayer(). Both the resource id and the drawable of each
	 * placeholder are passed on.
	 */
	private DisplayImageOptions toDisplayOptions(ImageOptions options) {
		if (options == null) {
			return null;
		}

		BitmapDisplayer displayer = null;
		if (options.getDisplayer() != null) {
			if (options.getDisplayer() instanceof FadeInDisplay) {
				// Example: new FadeInDisplay(300) becomes FadeInBitmapDisplayer(300).
				displayer = new FadeInBitmapDisplayer(((FadeInDisplay) options.getDisplayer()).getDurationMillis());
			} else if (options.getDisplayer() instanceof RoundedDisplay) {
				// Only radius and margin are carried over: RoundedDisplay(10, 2) becomes
				// RoundedBitmapDisplayer(10, 2), and the library displayer does the drawing.
				displayer = new RoundedBitmapDisplayer(((RoundedDisplay) options.getDisplayer()).getRadius(), ((RoundedDisplay) options.getDisplayer()).getMargin());
			}
		}
        if (displayer != null) 
        {
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(options.getLoadingResId())
                    .showImageOnLoading(options.getLoadingDrawable())
                    .showImageForEmptyUri(options.getEmptyUriResId())
                    .showImageForEmptyUri(options.getEmptyUriDrawable())
                    .showImageOnFail(options.getFailResId())
                    .showImageOnFail(options.getFailDrawable())
                    .delayBeforeLoading(options.getDelayBeforeLoading())
                    .decodingOptions(options.getDecodingOptions())
                    .cacheInMemory(options.isCacheInMemory())
                    .cacheOnDisk(options.isCacheOnDisk())
                    .displayer(displayer)
                    .build();
        }
        else
        {
            // Differs from the branch above only in leaving out the displayer call.
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(options.getLoadingResId())
                    .showImageOnLoading(options.getLoadingDrawable())
                    .showImageForEmptyUri(options.getEmptyUriResId())
                    .showImageForEmptyUri(options.getEmptyUriDrawable())
                    .showImageOnFail(options.getFailResId())
                    .showImageOnFail(options.getFailDrawable())
                    .delayBeforeLoading(options.getDelayBeforeLoading())
                    .decodingOptions(options.getDecodingOptions())
                    .cacheInMemory(options.isCacheInMemory())
                    .cacheOnDisk(options.isCacheOnDisk())
                    .build();
        }
	}

	private ImageLoadingListener toLoadingListener(LoadingListener listener) {
		// Hands this instance to the adapter as owner so that library failures can be mapped
		// through toLoadingException.
		return listener == null ? null : new ImageLoadingAdapter(this, listener);
	}
	private ImageLoadingProgressListener toProgressListener(ProgressListener progressListener) {
		return progressListener == null ? null : new ProgressLoadingAdapter(this, progressListener);
	}

	/**
	 * Maps each library failure type to the LoadingException type of the same name and keeps the
	 * original cause. A type not listed leaves the exception type null, and a null reason returns
	 * null.
	 */
	LoadingException toLoadingException(FailReason reason) {
		if (reason != null) {
			LoadingException.ExceptionType type = null;
			switch (reason.getType()) {
			case IO_ERROR:
				type = LoadingException.ExceptionType.IO_ERROR;
				break;
			case DECODING_ERROR:
				type = LoadingException.ExceptionType.DECODING_ERROR;
				break;
			case NETWORK_DENIED:
				type = LoadingException.ExceptionType.NETWORK_DENIED;
				break;
			case OUT_OF_MEMORY:
				type = LoadingException.ExceptionType.OUT_OF_MEMORY;
				break;
			case UNKNOWN:
				type = LoadingException.ExceptionType.UNKNOWN;
				break;
			default:
				break;
			}
			return new LoadingException(type, reason.getCause());
		}
		return null;
	}

	private ImageSize toImageSize(ImageDimensions imageDimensions) {
		// A null size maps to null. Width and height reach ImageSize exactly as ImageDimensions
		// stored them, already swapped for rotations that are not multiples of 180, so no rotation
		// is passed on to swap them again.
		return imageDimensions == null ? null : new ImageSize(imageDimensions.getWidth(), imageDimensions.getHeight());
	}
	
	/**
	 * Drops the entry for this exact string from both the memory and disk caches. For images
	 * loaded by loadImageSyncFromFile, the key is the file URI form, not the raw path.
	 */
	public void removeFromCache(String path){
		MemoryCacheUtils.removeFromCache(path, imageLoader.getMemoryCache());
        imageLoader.getDiskCache().remove(path);
	}
	
}
