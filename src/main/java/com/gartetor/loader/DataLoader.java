/*
 * Performs one HTTP request as a framework AsyncTaskLoader and delivers a Result holding the raw
 * response text, leaving parsing to the caller or listeners. The URL and form parameters come from
 * a Bundle. loadInBackground either hands the work entirely to an OnLoadingListener, or sends a
 * POST with parameters, a POST with a multipart entity, or a GET. On success an OnCompleteListener
 * sees the result on the loader thread before it is delivered. DataParser.processError turns
 * failures into a Result. Listeners must be set before the load starts to take part.
 */
package com.gartetor.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.gartetor.core.R;
import com.gartetor.util.StringUtil;
import com.gartetor.util.HttpUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public class DataLoader extends AsyncTaskLoader<Result> {
    
    public static final String ARGS_API_URL = "apiUrl";
    
    public static final String ARGS_PARAMETERS = "parameters";
    
    public static final int LOG_MODE_NONE = 0;
    
    public static final int LOG_MODE_STRING = 1;
    
    public static final int LOG_MODE_JSON = 2;
    
    private OnLoadingListener onLoadingListener;
    
    private OnCompleteListener onCompleteListener;
    
    private Context mContext;
	
    private String mUrl;
    
    private List<NameValuePair> mParameters;
    
    private MultipartEntity mEntity;
    
    /**
     * Chooses how the raw body is logged. The two- and three-argument constructors pass STRING, so
     * NONE applies only when given explicitly.
     */
    private int mLogMode = LOG_MODE_NONE;
	
	public DataLoader(Context context, Bundle args) {
        this(context, args, null);
    }
	
	public DataLoader(Context context, Bundle args, 
            MultipartEntity entity) {
        this(context, args, entity, LOG_MODE_STRING);
    }
	
	public DataLoader(Context context, Bundle args,
			MultipartEntity entity, int logMode) {
		super(context);
		// Holds only the application context, because the loader can outlive the Activity that
		// created it.
		mContext = context.getApplicationContext();
		if (args != null) {
		    mUrl = args.getString(ARGS_API_URL);
	        mParameters = (List<NameValuePair>) args
	                .getSerializable(ARGS_PARAMETERS);
		}
        mEntity = entity;
        mLogMode = logMode;
    }


    @Override
    public Result loadInBackground() {
        Result result = new Result();
        result.setStatus(0);
        // A set loading listener replaces the whole request. It receives this loader and a fresh
        // status-0 Result to fill, and that same object is returned with no URL check and no
        // logging.
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingInBackground(this, result);
            return result;
        }
        Result errorResult = null;
        try {
            if (StringUtil.isEmpty(mUrl)) {
                return DataParser.processError(mContext, result, null,
                        mContext.getString(R.string.exception_url_is_empty));
            }
			String content;
			// Parameters take precedence over the entity; with neither, a plain GET is sent.
			if (mParameters != null) {
			    content = HttpUtil.post(mUrl, mParameters);
			} else if (mEntity != null) {
            	content = HttpUtil.post(mUrl, mEntity);
            } else {
			    content = HttpUtil.get(mUrl);
			}

            if (StringUtil.isEmpty(content)) {
                return DataParser.processError(mContext, result, null,
                        mContext.getString(R.string.exception_data_get_error));
            } else {
                result.setRawData(content);
                // Runs on the loader's background thread with the LoaderManager id, letting the
                // listener work on the raw data before delivery.
                if (onCompleteListener != null) {
                    onCompleteListener.onCompleteInBackground(getId(), result);
                }
                return result;
            }
        } catch (Exception e) {
			e.printStackTrace();
			// Only this catch path assigns errorResult. Every other path inside try has already
			// returned, so the final return is reached only after an exception.
			errorResult = DataParser.processError(mContext, result, e, null);
        } finally {
            // finally also runs for the early returns, so the URL is logged on every attempt,
            // including the empty-URL case. The body is logged only when present.
            Logger.i("API URL : " + mUrl);
            if (result.getRawData() != null) {
                switch (mLogMode) {
                    case LOG_MODE_NONE:
                        // nothing to do
                        break;
                    case LOG_MODE_STRING:
                        Logger.i(result.getRawData());
                        break;
                    case LOG_MODE_JSON:
                        Logger.json(result.getRawData());
                        break;
                }
            }
        }
        return errorResult;
    }

    @Override
    protected void onStartLoading() {
        // No cached result is reused; each start runs the request again.
        forceLoad();
    }



    public OnLoadingListener getOnLoadingListener() {
        return onLoadingListener;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public static interface OnLoadingListener {
        
        /**
         * The listener must fill result itself, because whatever it leaves there is what the
         * loader delivers.
         */
        public void onLoadingInBackground(DataLoader loader, Result result);
    }
    
    public static interface OnCompleteListener {
        
        /**
         * id is the loader's id from getId().
         */
        public void onCompleteInBackground(int id, Result result);
    }
}
