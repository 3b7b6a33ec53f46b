/*
 * Loads a paged JSON list off the main thread as a support-library loader and parses it into
 * TDataList<T>, with T's class passed in at construction. Constructors read the URL and optional
 * form pairs from a Bundle. loadInBackground then picks POST with pairs, POST with a multipart
 * entity, or GET, parses the body with the shared Gson, and fills in empty list containers. Any
 * failure yields a TDataList built by generateErrorResult instead of an exception.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartetor.common.GsonFactory;
import com.gartetor.core.R;
import com.gartetor.util.TextUtil;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ExceptionUtil;
import com.gartetor.util.HttpUtil;
import com.gartetor.to.TDataList;
import com.gartetor.to.TList;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

@Deprecated
public class DataListLoader<T> extends AsyncTaskLoader<TDataList<T>> {
    
	protected Context mContext;
	
    protected String mUrl;
    
    protected List<NameValuePair> mNameValuePairs;
    
    protected MultipartEntity mEntity;
    
    /**
     * Element class used to build the TDataList<mClazz> descriptor for Gson, because T itself is
     * erased at runtime.
     */
    private Class mClazz;
    
    protected boolean mSaveCookies;
    
    /**
     * Passed to HttpUtil.post only for form-pair requests; it stays false unless the five-argument
     * constructor is used.
     */
    protected boolean mParaUnEncodeUTF_8;

    public DataListLoader(Context context, Bundle args, Class clazz, boolean saveCookies) {
        super(context);
        mContext = context;
        mUrl = args.getString("url");
        mNameValuePairs = (List<NameValuePair>) args
                .getSerializable("nameValuePairs");
        mClazz = clazz;
        mSaveCookies = saveCookies;
    }
    
    /**
     * The only constructor that sets mEntity; the entity is used only when the Bundle carries no
     * nameValuePairs.
     */
    public DataListLoader(Context context, Bundle args, MultipartEntity entity, 
    		Class clazz, boolean saveCookies) {
    	super(context);
    	mContext = context;
        mUrl = args.getString("url");
        mNameValuePairs = (List<NameValuePair>) args
                .getSerializable("nameValuePairs");
        mEntity = entity;
        mClazz = clazz;
        mSaveCookies = saveCookies;
    }
    
    public DataListLoader(Context context, Bundle args, Class clazz, boolean saveCookies,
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
    public TDataList<T> loadInBackground() {
        TDataList<T> data = null;
        try {
            if (StringUtil.isEmpty(mUrl)) {
                return generateErrorResult(mContext, null, mContext.getString(R.string.exception_url_is_empty));
            }
            String content;
            // Form pairs win over the multipart entity, so if both are set the entity is ignored;
            // with neither, a GET with cookies is sent.
            if (mNameValuePairs != null) {
                content = HttpUtil.post(mUrl,
                        mNameValuePairs, mSaveCookies, mParaUnEncodeUTF_8);
            } else if (mEntity != null) {
            	content = HttpUtil.post(mUrl, mEntity, mSaveCookies);
            } else {
                content = HttpUtil.getWithCookies(mUrl, mSaveCookies);
            }

            if (TextUtil.isEmpty(content)) {
                return generateErrorResult(mContext, null, mContext.getString(R.string.exception_data_get_error));
            }
            Type type = type(TDataList.class, mClazz);
            data = GsonFactory.getGson().fromJson(content, type);
            
            // Callers always get a non-null TList holding a non-null list, so a reply whose data
            // or list field is missing or null reads as an empty list.
            if (data.getData() == null) {
			    data.setData(new TList<T>());
			}
			if (data.getData().getList() == null) {
			    data.getData().setList(new ArrayList<T>());
			}
        } catch (Exception e) {
			e.printStackTrace();
			return generateErrorResult(mContext, e, null);
        }
        return data;
    }
    
    /**
     * Builds a failure result with result code 0. A non-null exception takes precedence over info
     * for the message. Protected, so subclasses may replace it.
     */
    protected TDataList<T> generateErrorResult(Context context, 
    		Exception exception, String info) {
		TDataList<T> result = new TDataList<T>();
		result.setResult(0);
		if (exception != null) {
			result.setErrorMsg(ExceptionUtil.getErrorMessage(context, exception));
		} else {
			result.setErrorMsg(info);
		}
		return result;
	}

    @Override
    protected void onStartLoading() {
        // Starts a new request on every start instead of delivering an earlier result.
        forceLoad();
    }
    
    // Builds the generic type raw<args> used to parse the JSON response
    static ParameterizedType type(final Class raw, final Type... args) {
		// Gson needs the full generic type: with mClazz set to String.class this describes
		// TDataList<String>. No owner type is reported.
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
