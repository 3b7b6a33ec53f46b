/*
 * Performs a GET on the Bundle's "url" in the background and deserializes the reply as a TMsgList
 * whose elements Gson builds as the given class. An empty URL, an empty reply or any exception
 * yields a TMsgList with result 0 and an error message from generateErrorResult, rather than a
 * thrown error.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.chaoxing.core.util.TextUtil;
import com.gartetor.common.GsonFactory;
import com.gartetor.core.R;
import com.gartetor.util.ExceptionUtil;
import com.gartetor.util.HttpUtils;
import com.gartetor.to.TMsgList;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@Deprecated
public class MsgListLoader<T> extends AsyncTaskLoader<TMsgList<T>> {
	private Context mContext;

	private String mUrl;

	private Class mClazz;

	/**
	 * Passed to HttpUtils.get as its cookie flag.
	 */
	private boolean mSupportCookie;

	public MsgListLoader(Context context, Bundle bundle, Class clazz,
			boolean supportCookie) {
		super(context);

		this.mContext = context;
		// Only the url key is read. This loader never posts, so any nameValuePairs in the Bundle
		// are ignored.
		mUrl = bundle.getString("url");
		mClazz = clazz;
		mSupportCookie = supportCookie;
	}

	@Override
	public TMsgList<T> loadInBackground() {
		TMsgList result = null;
		try {
			if (TextUtil.isEmpty(mUrl)) {
				return generateErrorResult(
						mContext,
						null,
						mContext
								.getString(R.string.exception_url_is_empty));
			}
			String json = HttpUtils.get(mUrl, mSupportCookie);
			if (TextUtil.isEmpty(json)) {
				return generateErrorResult(
						mContext,
						null,
						mContext
								.getString(R.string.exception_data_is_empty));
			}

			// The element class must be supplied explicitly because T is erased at runtime.
			ParameterizedType type = type(TMsgList.class, mClazz);
			result = (TMsgList) GsonFactory.getGson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return generateErrorResult(mContext, e, null);
		}
		return result;
	}

	private TMsgList<T> generateErrorResult(Context context, Exception e,
			String errorMsg) {
		TMsgList<T> result = new TMsgList();
		// Failures use result 0, and ExceptionUtil.getErrorMessage supplies the text for exceptions.
		result.setResult(0);
		if (e != null) {
			errorMsg = ExceptionUtil.getErrorMessage(context, e);
		}
		result.setErrorMsg(errorMsg);
		return result;
	}

	@Override
	protected void onStartLoading() {
		// Each start triggers a fresh load instead of redelivering an earlier result.
		forceLoad();
	}

	static ParameterizedType type(Class raw, Type... args) {
		return new MsgListLoaderType(args, raw);
	}
}
