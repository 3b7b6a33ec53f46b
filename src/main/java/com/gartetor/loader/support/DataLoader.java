/*
 * Loads raw response text for one API URL in a background loader and wraps it in a Result for the
 * caller to parse. With an OnLoadingListener set, that listener alone fills the Result and no
 * request is made. Otherwise the loader may sleep, then posts form parameters, posts a multipart
 * entity or issues a GET, and passes the text to the OnCompleteListener. Errors become Results
 * from DataParser.processError, and the URL and, by log mode, the raw text are logged after each
 * request attempt.
 */
package com.gartetor.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartetor.core.R;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtils;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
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
		
	private Context mContext;
	
	private String mUrl;
	
	private List<NameValuePair> mParameters; 
	
	private MultipartEntity mEntity;
	
	/**
	 * Milliseconds to sleep before the request; zero or a negative value means no delay.
	 */
	private long delayTime;
	
	private int mLogMode = LOG_MODE_NONE;
	
	private OnLoadingListener onLoadingListener;
	
	public interface OnLoadingListener {
		public void onLoadingInBackground(DataLoader loader, Result result);
	}
	
	private OnCompleteListener onCompleteListener;
	
	public interface OnCompleteListener {
		public void onCompleteInBackground(int loaderId, Result result);
	}

	public DataLoader(Context context, Bundle bundle) {
		this(context, bundle, null);
	}
	
	public DataLoader(Context context, Bundle bundle, MultipartEntity entity) {
		// Constructors without a log mode log the raw response as plain text.
		this(context, bundle, entity, LOG_MODE_STRING);
	}
	
	public DataLoader(Context context, Bundle bundle, MultipartEntity entity, int logMode) {
		super(context);
		mContext = context.getApplicationContext();
		// With a null bundle the URL stays null, which yields the url-is-empty error instead of a
		// request.
		if (bundle != null) {
			mUrl = bundle.getString(ARGS_API_URL);
			mParameters = (List<NameValuePair>) 
					bundle.getSerializable(ARGS_PARAMETERS);
		}
		mEntity = entity;
		mLogMode = logMode;
	}
	
	@Override
	public Result loadInBackground() {
		Result result = new Result();
		result.setStatus(0);
		if (onLoadingListener != null) {
			// The listener replaces the whole network path, so the delay, the request and the
			// logging are all skipped.
			onLoadingListener.onLoadingInBackground(DataLoader.this, result);
		} else {
			try {
				if (StringUtils.isEmpty(mUrl)) {
					// Returning from inside try still runs the finally block, so the URL is logged
					// even on this path.
					return DataParser.processError(mContext, result, null, mContext
								.getString(R.string.exception_url_is_empty));
				} else {
					if (delayTime > 0) {
						try {
							Thread.sleep(delayTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String rawData = null;
					// Parameters take precedence over an entity when both are present.
					if (mParameters != null) {
						rawData = HttpUtils.post(mUrl, mParameters);					
					} else if (mEntity != null) {
						rawData = HttpUtils.postEntity(mUrl, mEntity);
					} else {
						rawData = HttpUtils.get(mUrl);
					}
					if (StringUtils.isEmpty(rawData)) {
						return DataParser.processError(mContext, result, null, mContext
								.getString(R.string.exception_data_get_error));
					} else {
						result.setRawData(rawData);
						if (onCompleteListener != null) {
							// Reached only with non-empty data; it runs on the loader thread,
							// before the Result is delivered.
							onCompleteListener.onCompleteInBackground(DataLoader.this.getId(), result);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return DataParser.processError(mContext, result, e, null);
			} finally {
				Logger.i("API URL : " + mUrl);
				// Raw data is null on every error path, so a failed request logs only its URL.
				if (result.getRawData() != null) {
					if (mLogMode == LOG_MODE_STRING) {
						Logger.i(result.getRawData());
					} else if (mLogMode == LOG_MODE_JSON) {
						Logger.json(result.getRawData());
					}
				}
			}
		}
		return result;
	}

	@Override
    protected void onStartLoading() {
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

	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}	
}
