/*
 * Loads a URL on a loader background thread and deserializes the JSON reply as a TMsg whose
 * payload Gson builds as the class given to the constructor. It uses POST when the Bundle holds
 * nameValuePairs and GET otherwise. Every failure, from an empty URL to a thrown exception,
 * returns a TMsg whose result is ERROR_NET and whose errorMsg explains the cause.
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
import com.gartetor.to.TMsg;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

@Deprecated
public class MsgLoader<T> extends AsyncTaskLoader<TMsg<T>> {
	private Context mContext;

	private String mUrl;

	private List<NameValuePair> mNameValuePairs;

	private Class mClazz;

	private boolean mSaveCookies;
	
	/**
	 * Passed through to HttpUtils.post; it stays false with the four-argument constructor.
	 */
	private boolean mParaUnEncodeUTF_8;

	/**
	 * Result code set on every error result this loader builds, whether the URL was empty, the
	 * request failed or the reply could not be parsed.
	 */
	public static final int ERROR_NET = -20;

	public MsgLoader(Context context, Bundle bundle, Class clazz,
			boolean saveCookies) {
		super(context);

		this.mContext = context;

		mUrl = bundle.getString("url");
		mNameValuePairs = (List<NameValuePair>) bundle
				.getSerializable("nameValuePairs");

		mClazz = clazz;
		mSaveCookies = saveCookies;
	}
	
	public MsgLoader(Context context, Bundle bundle, Class clazz,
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
	public TMsg<T> loadInBackground() {
		TMsg<T> result = null;
		try {
			if (TextUtil.isEmpty(mUrl)) {
				return generateErrorResult(
						mContext,
						null,
						mContext
								.getString(R.string.exception_url_is_empty));
			}
			String json = null;
			// Only the presence of the pair list decides the method: an empty non-null list still
			// POSTs.
			if (mNameValuePairs == null) {
				json = HttpUtils.get(mUrl, mSaveCookies);
			} else {
				json = HttpUtils.post(mUrl, mNameValuePairs, mSaveCookies, mParaUnEncodeUTF_8);
			}
			if (TextUtil.isEmpty(json)) {
				return generateErrorResult(
						mContext,
						null,
						mContext
								.getString(R.string.exception_data_is_empty));
			}

			// T is erased at runtime, so the payload class is handed to Gson explicitly through a
			// ParameterizedType.
			ParameterizedType type = type(TMsg.class, mClazz);
			result = (TMsg<T>) GsonFactory.getGson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return generateErrorResult(mContext, e, null);
		}
		return result;
	}

	private TMsg<T> generateErrorResult(Context context, Exception e,
			String errorMsg) {
		TMsg<T> result = new TMsg();
		result.setResult(ERROR_NET);
		if (e != null) {
			errorMsg = ExceptionUtil.getErrorMessage(context, e);
		}
		result.setErrorMsg(errorMsg);
		return result;
	}

	@Override
	protected void onStartLoading() {
		// Each start runs a new background load; no earlier result is delivered first.
		forceLoad();
	}

	static ParameterizedType type(Class raw, Type... args) {
		return new MsgLoaderType(args, raw);
	}
}
