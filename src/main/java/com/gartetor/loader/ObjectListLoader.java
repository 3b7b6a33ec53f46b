/*
 * Fetches a JSON response in a background loader and turns it into a TDataList whose data is a
 * TList of objects of a class the caller supplies. loadInBackground picks a form POST, a multipart
 * POST or a GET, parses the whole response as the TDataList envelope, and can narrow to a nested
 * object named by field[0]. It then reads the array named by field[1] through Gson. A missing URL,
 * an empty response and any exception caught in loadInBackground end in an error TDataList with
 * result 0 instead of being thrown.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartetor.common.GsonFactory;
import com.gartetor.core.R;
import com.gartetor.util.ExceptionUtil;
import com.gartetor.util.DataUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtils;
import com.gartetor.to.TDataList;
import com.gartetor.to.TList;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectListLoader<T> extends AsyncTaskLoader<TDataList<T>> {
	
	private String mUrl;
	private List<NameValuePair> mNameValuePairs;
	private MultipartEntity mEntity;
	private Class mClazz;	
	/**
	 * Index 0 names an optional nested object that holds the list, and a blank value means the top
	 * level; index 1 names the array; an array shorter than two throws, and the catch turns that
	 * into an error result.
	 */
	private String[] mField;
	private boolean mSaveCookies;
	private Context mContext;
	private boolean mParaUnEncodeUTF_8;
	
	/**
	 * The flag is set after delegating, so the other constructors leave it false; it only affects
	 * the form-pair POST.
	 */
	public ObjectListLoader(Context context, Bundle bundle, Class clazz,	String[] field, boolean saveCookies, boolean ParaUnEncodeUTF_8) {
		this(context, bundle, null, clazz, field, saveCookies);
		this.mParaUnEncodeUTF_8 = ParaUnEncodeUTF_8;	
	}    	
	
    public ObjectListLoader(Context context, Bundle bundle, Class clazz,	String[] field, boolean saveCookies) {
    	this(context, bundle, null, clazz, field, saveCookies);
    }
    
    public ObjectListLoader(Context context, Bundle bundle, MultipartEntity entity, Class clazz,	String[] field, boolean saveCookies) {
		super(context);
		mContext = context;
		mUrl = bundle.getString("url");
		mNameValuePairs = (List<NameValuePair>) bundle.getSerializable("nameValuePairs");
		mEntity = entity;
		mClazz = clazz;
		mField = field;
		mSaveCookies = saveCookies;
	}

	@Override
	public TDataList<T> loadInBackground() {
		TDataList<T> result = null;
		String data;
		try {
			if (StringUtils.isEmpty(mUrl)) {
				result = generateErrorResult(mContext, null, mContext
						.getString(R.string.exception_url_is_empty));
			} else {
				
				// Form pairs take precedence: if both pairs and an entity are given, the entity is
				// ignored.
				if(mNameValuePairs != null) {
					data = HttpUtils.post(mUrl, mNameValuePairs, mSaveCookies, mParaUnEncodeUTF_8);					
				} else if(mEntity != null) {
					data = HttpUtils.postEntity(mUrl, mEntity, mSaveCookies);
				} else {
					data = HttpUtils.get(mUrl, mSaveCookies);
				}
				if (DataUtils.isEmpty(data)) {
					result = generateErrorResult(mContext, null, mContext
							.getString(R.string.exception_data_get_error));
				} else {
					// The envelope is parsed from the full response before data is narrowed, so
					// its top-level fields survive the narrowing.
					result = parseData(data, TDataList.class);
					TList<T> list = null;
					if(!StringUtils.isBlank(mField[0])) { 
						// Reassigning data makes the array lookup below read from the nested
						// object; with field {"page","rows"}, the rows come from
						// response.page.rows.
						data = new JSONObject(data).optString(mField[0]);
						list = parseData(data, TList.class);
					} else {
						list = new TList<T>();
					}
					// Gson needs a List<mClazz> Type to build typed elements instead of generic
					// maps, which is what Ptype supplies.
					list.setList(parseListData(new JSONObject(data).optString(mField[1]), mClazz));
					result.setData(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = generateErrorResult(mContext, e, null);
		}
		return result;
	}
	
	private TList<T> parseList(String data) {
		TList<T> result = new TList<T>();
		return result;
	}
	
	private TDataList<T> parseObject(String data) {
		TDataList<T> result = new TDataList<T>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			result.setResult(jsonObject.optInt("result"));
			result.setMsg(jsonObject.optString("msg"));
			result.setErrorMsg(jsonObject.optString("errorMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return result;
	}
	
	private TDataList<T> generateErrorResult(Context context, Exception e,
			String errorMsg) {
		TDataList<T> result = new TDataList<T>();
		// Result 0 marks failure; an exception's message, resolved through ExceptionUtil, takes
		// precedence over the passed text.
		result.setResult(0);
		if (e != null) {
			result.setErrorMsg(ExceptionUtil.getErrorMessage(context, e));
		} else {
			result.setErrorMsg(errorMsg);
		}
		return result;
	}


	@Override
    protected void onStartLoading() {
        // Each start issues a fresh request; no earlier result is delivered from cache.
        forceLoad();
    }
    
    // List<X> type used to deserialize a JSON array of X
    private static class Ptype<X> implements ParameterizedType{
	    /**
	     * A raw type of List plus this single argument makes Gson read a JSON array as List<X>;
	     * the owner is null because List is not a nested type.
	     */
	    private Class<?> wrapped;
	    public Ptype(Class<X> wrapped){
	        this.wrapped = wrapped; 
	    }
	    @Override
	    public Type[] getActualTypeArguments() {
	        return new Type[]{wrapped};
	    }
	    @Override
	    public Type getOwnerType() {
	        return null;
	    }
	    @Override
	    public Type getRawType() {
	        return List.class;
	    }   
	}

	public static <T> List<T> parseListData(String data, Class<T> tClass) throws JSONException {
		return GsonFactory.getGson().fromJson(data, new Ptype<T>(tClass));
	}

	public static <T> T parseData(String data, Class<T> clazz) throws JSONException {
		return GsonFactory.getGson().fromJson(data, clazz);
	}
}
