/*
 * Fetches a JSON list on a support-library loader thread and parses it with the shared Gson into
 * TDataListOld<T>, with T's class given to the constructor. The Bundle supplies the URL and
 * optional form pairs; a POST is sent when pairs exist, otherwise a GET with cookies. Failures
 * come back as a TDataListOld whose result flag is false and whose message describes the cause.
 * Callers therefore check that flag instead of catching exceptions.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.chaoxing.core.util.StrUtil;
import com.gartetor.common.GsonFactory;
import com.gartetor.core.R;
import com.gartetor.util.ExceptionUtil;
import com.gartetor.util.HttpUtil;
import com.gartetor.to.TDataListOld;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

@Deprecated
public class DataListLoaderOld<T> extends AsyncTaskLoader<TDataListOld<T>> {
    
	private Context mContext;
	
    private String mUrl;
    
    private List<NameValuePair> mNameValuePairs;
    
    /**
     * Element type for the runtime TDataListOld<mClazz> descriptor, needed because T is erased.
     */
    private Class mClazz;
    
    private boolean mSaveCookies;
    
    /**
     * Only affects POST form encoding; left false by the four-argument constructor.
     */
    private boolean mParaUnEncodeUTF_8;

    public DataListLoaderOld(Context context, Bundle args, Class clazz, boolean saveCookies) {
        super(context);
        mContext = context;
        mUrl = args.getString("url");
        mNameValuePairs = (List<NameValuePair>) args
                .getSerializable("nameValuePairs");
        mClazz = clazz;
        mSaveCookies = saveCookies;
    }
    
    public DataListLoaderOld(Context context, Bundle args, Class clazz, boolean saveCookies,
    		boolean paraUnEncodeUTF_8) {
    	super(context);
    	mContext = context;
        mUrl = args.getString("url");
        mNameValuePairs = (List<NameValuePair>) args
                .getSerializable("nameValuePairs");
        mClazz = clazz;
        mSaveCookies = saveCookies;
        mParaUnEncodeUTF_8 = paraUnEncodeUTF_8;
    }


    @Override
    public TDataListOld<T> loadInBackground() {
        TDataListOld<T> data = null;
        try {
	        // A null or empty URL is reported before any network call is made.
	        if (StrUtil.isEmpty(mUrl)) {
	        	return generateErrorResult(mContext, null, 
						mContext.getString(R.string.exception_url_is_empty));
			}
			String content;
			// Any non-null pairs list, even an empty one, selects POST.
			if (mNameValuePairs == null) {
			    content = HttpUtil.getWithCookies(mUrl, mSaveCookies);
			} else {
			    content = HttpUtil.post(mUrl,
			            mNameValuePairs, mSaveCookies, mParaUnEncodeUTF_8);
			}
			
			// An empty body produces an error result with the data-is-empty message.
			if (StrUtil.isEmpty(content)) {
				return generateErrorResult(mContext, null, 
						mContext.getString(R.string.exception_data_is_empty));
			}
			Type type = type(TDataListOld.class, mClazz);
			// Gson's output is returned as it is; no empty-list defaults are filled in here.
			data = GsonFactory.getGson().fromJson(content, type);
        } catch (Exception e) {
			// Both network and parse exceptions end here and are turned into a failure result.
			e.printStackTrace();
			return generateErrorResult(mContext, e, null);
        }
        return data;
    }
    
    private TDataListOld<T> generateErrorResult(Context context, 
    		Exception exception, String info) {
		// Failure here is the boolean false rather than the integer code the other list loaders
		// use. An exception's message takes precedence over info.
		TDataListOld<T> result = new TDataListOld<T>();
		result.setResult(false);
		if (exception != null) {
			result.setMsg(ExceptionUtil.getMessage(context, exception));
		} else {
			result.setMsg(info);
		}
		return result;
	}

    @Override
    protected void onStartLoading() {
        // Each start reissues the request.
        forceLoad();
    }
    
    // Builds the generic type raw<args> used to parse the JSON response
    static ParameterizedType type(final Class raw, final Type... args) {
		// With mClazz set to String.class this reports TDataListOld<String> to Gson, with a null
		// owner type.
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}
	
			public Type[] getActualTypeArguments() {
				return args;
			}
	
			public Type getOwnerType() {
				return null;
			}
		};
	}
}
