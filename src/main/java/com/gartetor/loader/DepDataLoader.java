/*
 * Loads a URL in the background and deserializes the JSON reply as TData with a payload of the
 * class passed in, then stores the raw reply text on the returned object. It picks one of three
 * requests: a form POST of the Bundle's name-value pairs, a multipart POST of a MultipartEntity,
 * or a GET. Failures become a TData with result 0 and an error message built by
 * generateErrorResult, which subclasses may override.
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
import com.gartetor.util.StringUtils;
import com.gartetor.to.TData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

@Deprecated
public class DepDataLoader<T> extends AsyncTaskLoader<TData<T>> {
	private Context mContext;

	private String mUrl;

	private List<NameValuePair> mNameValuePairs;

	private Class mClazz;

	private boolean mSaveCookies;

	private boolean mParaUnEncodeUTF_8;

	/**
	 * Set only by the multipart constructor, and ignored whenever the Bundle also supplies
	 * name-value pairs.
	 */
	private MultipartEntity mEntity;

	public DepDataLoader(Context context, Bundle bundle, Class clazz,
			boolean saveCookies) {
		super(context);

		this.mContext = context;

		mUrl = bundle.getString("url");
		mNameValuePairs = (List<NameValuePair>) bundle
				.getSerializable("nameValuePairs");

		mClazz = clazz;
		mSaveCookies = saveCookies;
	}
	
	public DepDataLoader(Context context, Bundle bundle, MultipartEntity entity,
			Class clazz, boolean saveCookies) {
		super(context);

		this.mContext = context;

		mUrl = bundle.getString("url");
		// The Bundle is still read for pairs here, so a Bundle carrying nameValuePairs makes the
		// request a form POST and the entity is never sent.
		mNameValuePairs = (List<NameValuePair>) bundle
				.getSerializable("nameValuePairs");
		mEntity = entity;

		mClazz = clazz;
		mSaveCookies = saveCookies;
	}

	public DepDataLoader(Context context, Bundle bundle, Class clazz,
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
	public TData<T> loadInBackground() {
		TData<T> result = null;
		// Declared outside the try so the raw reply can be attached after the catch. It is null
		// when the request itself threw.
		String json = null;
		try {
			if (StringUtils.isEmpty(mUrl)) {
				return generateErrorResult(
						mContext,
						null,
						mContext
								.getString(R.string.exception_url_is_empty));
			}

			// The order of checks decides the request: pairs first, then the entity, then a plain
			// GET.
			if (mNameValuePairs != null) {
				json = HttpUtils.post(mUrl, mNameValuePairs, mSaveCookies,
						mParaUnEncodeUTF_8);
			} else if (mEntity != null) {
				json = HttpUtils.postEntity(mUrl, mEntity, mSaveCookies);
			}else {
				json = HttpUtils.get(mUrl, mSaveCookies);
			}
			// An empty reply gets the data-get-error message rather than the data-is-empty one,
			// and this early return skips setJson.
			if (TextUtil.isEmpty(json)) {
				return generateErrorResult(
						mContext,
						null,
						mContext
								.getString(R.string.exception_data_get_error));
			}

			ParameterizedType type = type(TData.class, mClazz);
			result = (TData<T>) GsonFactory.getGson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			result = generateErrorResult(mContext, e, null);
		}

		// Results built in the catch also carry the text, so a reply that failed to parse can
		// still be inspected.
		result.setJson(json);
		return result;
	}

	protected TData<T> generateErrorResult(Context context, Exception e,
			String msg) {
		TData result = new TData();
		result.setResult(0);
		if (e != null) {
			msg = ExceptionUtil.getErrorMessage(context, e);
		}
		result.setErrorMsg(msg);
		return result;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	static ParameterizedType type(Class raw, Type... args) {
		return new DepDataLoaderType(args, raw);
	}
}
