/*
 * Runs an HTTP request on a loader background thread and turns the JSON reply into a TDataOld
 * whose payload Gson builds as the class given to the constructor. The URL and optional name-value
 * pairs come from the Bundle keys "url" and "nameValuePairs": pairs present means POST, absent
 * means GET. An empty URL, an empty reply or any thrown exception comes back as a TDataOld with
 * result false and a message, instead of an exception reaching the caller.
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
import com.gartetor.to.TDataOld;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

@Deprecated
public class DataLoaderOld<T> extends AsyncTaskLoader<TDataOld<T>> {
	private Context mContext;

	private String mUrl;

	private List<NameValuePair> mNameValuePairs;

	/**
	 * Payload class, kept as a raw Class so it can serve as the type argument of TDataOld when the
	 * Gson type is built.
	 */
	private Class mClazz;

	private boolean mSaveCookies;

	/**
	 * Passed unchanged to HttpUtils.post; the four-argument constructor leaves it false.
	 */
	private boolean mParaUnEncodeUTF_8;

	public DataLoaderOld(Context context, Bundle bundle, Class clazz,
						 boolean saveCookies) {
		super(context);

		this.mContext = context;

		mUrl = bundle.getString("url");
		mNameValuePairs = (List<NameValuePair>) bundle
				.getSerializable("nameValuePairs");

		mClazz = clazz;
		mSaveCookies = saveCookies;
	}

	public DataLoaderOld(Context context, Bundle bundle, Class clazz,
						 boolean saveCookies, boolean isUTF8) {
		super(context);

		this.mContext = context;

		mUrl = bundle.getString("url");
		mNameValuePairs = (List<NameValuePair>) bundle
				.getSerializable("nameValuePairs");

		mClazz = clazz;
		mSaveCookies = saveCookies;
		mParaUnEncodeUTF_8 = isUTF8;
	}

	@Override
	public TDataOld<T> loadInBackground() {
		TDataOld<T> result = null;
		try {
			if (TextUtil.isEmpty(mUrl)) {
				return generateErrorResult(
						mContext,
						null,
						mContext
								.getString(R.string.exception_url_is_empty));
			}
			String json = null;
			// Only a null pair list selects GET; an empty but non-null list still sends a POST.
			if (mNameValuePairs == null) {
				json = HttpUtils.get(mUrl, mSaveCookies);
			} else {
				json = HttpUtils.post(mUrl, mNameValuePairs, mSaveCookies,
						mParaUnEncodeUTF_8);
			}
			if (TextUtil.isEmpty(json)) {
				return generateErrorResult(
						mContext,
						null,
						mContext
								.getString(R.string.exception_data_is_empty));
			}

			// T is erased at runtime, so Gson is handed TDataOld<mClazz> explicitly through the
			// helper at the end of the class.
			ParameterizedType type = type(TDataOld.class, mClazz);
			
			result = (TDataOld<T>) GsonFactory.getGson().fromJson(json,
					type);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception's text is translated by ExceptionUtil, so the caller sees a message
			// rather than a stack trace.
			return generateErrorResult(mContext, e, null);
		}
		
		return result;
	}

	private TDataOld<T> generateErrorResult(Context context, Exception e,
                                          String msg) {
		TDataOld result = new TDataOld();
		result.setResult(false);
		if (e != null) {
			msg = ExceptionUtil.getErrorMessage(context, e);
		}
		result.setMsg(msg);
		return result;
	}

	@Override
	protected void onStartLoading() {
		// Every start of the loader runs a fresh background load; no earlier result is delivered
		// first.
		forceLoad();
	}
	static ParameterizedType type(Class raw, Type... args) {
		return new DataLoaderOldType(args, raw);
	}
}
