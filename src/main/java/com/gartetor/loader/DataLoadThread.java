/*
 * Runs one HTTP request on a plain background thread and reports the raw response text to a
 * listener, without parsing it. The constructor reads the URL and optional form parameters from a
 * Bundle and keeps the application context. run sends a POST with parameters, else a POST with a
 * multipart entity, else a GET. Every outcome, including an empty URL, an empty body or an
 * exception, ends in the finally block. That block logs the raw body if there is one, then calls
 * the listener on this same thread, so the listener must be set before start().
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;

import com.gartetor.core.R;
import com.gartetor.util.StringUtil;
import com.gartetor.util.HttpUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public class DataLoadThread extends Thread {
    
    /**
     * Bundle keys read by the constructor. A null Bundle leaves the URL null, which
     * loadInBackground reports as an empty-URL error.
     */
    public static final String ARGS_API_URL = "apiUrl";
    
    public static final String ARGS_PARAMETERS = "parameters";
    
    /**
     * Log modes for the raw body: nothing, plain text, or pretty-printed JSON. The field defaults
     * to NONE, but the shorter constructors pass STRING.
     */
    public static final int LOG_MODE_NONE = 0;
    
    public static final int LOG_MODE_STRING = 1;
    
    public static final int LOG_MODE_JSON = 2;
    
    private OnCompleteListener onCompleteListener;
    
    private Context mAppContext;
	
    private String mUrl;
    
    private List<NameValuePair> mParameters;
    
    private MultipartEntity mEntity;
    
    /**
     * Id handed back to the listener unchanged, so one listener can tell several threads apart.
     */
    private int mLoaderId;
    
    private int mLogMode = LOG_MODE_NONE;
	
	public DataLoadThread(Context context, int loaderId, Bundle args) {
        this(context, loaderId, args, null);
    }
	
	public DataLoadThread(Context context, int loaderId, Bundle args, 
            MultipartEntity entity) {
        this(context, loaderId, args, entity, LOG_MODE_STRING);
    }
	
	public DataLoadThread(Context context, int loaderId, Bundle args,
			MultipartEntity entity, int logMode) {
	    // Keeping the application context means a long request does not hold on to the caller's
	    // Activity.
	    mAppContext = context.getApplicationContext();
	    mLoaderId = loaderId;
		if (args != null) {
		    mUrl = args.getString(ARGS_API_URL);
	        mParameters = (List<NameValuePair>) args
	                .getSerializable(ARGS_PARAMETERS);
		}
        mEntity = entity;
        mLogMode = logMode;
    }

	@Override
	public void run() {
	    loadInBackground();
	}

    private void loadInBackground() {
        Result result = new Result();
        // Starts at status 0; DataParser.processError may replace the whole Result on failure.
        result.setStatus(0);
        boolean success = true;
        try {
            if (StringUtil.isEmpty(mUrl)) {
                result = DataParser.processError(mAppContext, result, null,
                        mAppContext.getString(R.string.exception_url_is_empty));
                success = false;
                // Returning here still runs the finally block, so the listener hears about the
                // empty URL with success false.
                return;
            }
			String content;
			if (mParameters != null) {
			    content = HttpUtil.post(mUrl, mParameters);
			} else if (mEntity != null) {
            	content = HttpUtil.post(mUrl, mEntity);
            } else {
			    content = HttpUtil.get(mUrl);
			}

            if (StringUtil.isEmpty(content)) {
                result = DataParser.processError(mAppContext, result, null,
                        mAppContext.getString(R.string.exception_data_get_error));
                success = false;
                return;
            } else {
                // The raw body is set only on success, so the logging below fires only for a
                // non-empty response.
                result.setRawData(content);
            }
        } catch (Exception e) {
			e.printStackTrace();
			result = DataParser.processError(mAppContext, result, e, null);
			success = false;
        } finally {
            if (result.getRawData() != null) {
                switch (mLogMode) {
                    case LOG_MODE_STRING:
                        Logger.i(result.getRawData());
                        break;
                    case LOG_MODE_JSON:
                        Logger.json(result.getRawData());
                        break;
                }
            }
            // Called on the worker thread, not the main thread; the listener must post any UI work
            // itself.
            if (onCompleteListener != null) {
                onCompleteListener.onCompleteInBackground(mAppContext, success, 
                        mLoaderId, result);
            }
        }
    }

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }



    public static interface OnCompleteListener {
        
        /**
         * result holds the raw body on success, or whatever processError returned on failure.
         */
        public void onCompleteInBackground(Context appContext, boolean success, 
                int loaderId, Result result);
    }
}
