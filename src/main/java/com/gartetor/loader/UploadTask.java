/*
 * Posts a multipart entity to one URL on a background thread and returns the response body inside
 * a Result. doInBackground checks the URL, calls upload, and stores either the text or an error.
 * It calls the completion listener from its finally block, so the listener runs on the worker
 * thread for success and failure alike. upload sends the WebView cookies for the URL, saves
 * response cookies at each redirect and on a 200 response, and shuts the connection manager down
 * afterwards, while onCancelled shuts down the same client to stop a request in progress.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.gartetor.core.R;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.net.URI;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadTask extends AsyncTask<String, Integer, Result> {
	
	public static final String ARGS_API_URL = "apiUrl";
		
	private Context mAppContext;
	
	private int mLoaderId;
	
	private String mUrl;
	
	/**
	 * Assigned inside upload and read by onCancelled from another thread, so it stays null until
	 * the upload begins.
	 */
	private DefaultHttpClient httpClient;
	
	private ProgressMultipartEntity mEntity;

	private OnCompleteListener onCompleteListener;

	public interface OnCompleteListener {
		/**
		 * Called on the worker thread before onPostExecute; status is false for an empty URL, an
		 * empty body or an exception.
		 */
		public void onCompleteInBackground(Context context, boolean status, int loaderId, Result data);
	}

	public UploadTask(Context context, int loaderId, String url, ProgressMultipartEntity entity) {
		mAppContext = context.getApplicationContext();
		mLoaderId = loaderId;
		mUrl = url;
		mEntity = entity;
	}

	@Override
	protected Result doInBackground(String... params) {
		Result result = new Result();
		result.setStatus(0);
		boolean status = true;
		try {
			if (StringUtils.isEmpty(mUrl)) {
				result = DataParser.processError(mAppContext, result, null, mAppContext
							.getString(R.string.exception_url_is_empty));
				status = false;
			} else {
				String rawData = upload(mUrl, mEntity);
				if (StringUtils.isEmpty(rawData)) {
					result = DataParser.processError(mAppContext, result, null, mAppContext
							.getString(R.string.exception_data_get_error));
					status = false;
				} else {
					result.setRawData(rawData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = DataParser.processError(mAppContext, result, e, null);
			status = false;
		} finally {
			if (onCompleteListener != null) {
				// Because this sits in finally, the listener sees the final Result even when an
				// exception was caught.
				onCompleteListener.onCompleteInBackground(mAppContext, status, mLoaderId, result);
			}
		}
		return result;
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private String upload(String url, MultipartEntity entity) throws Exception {
		String result = null;
		
		httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {         
            httppost.setEntity(entity); 
            
            HttpParams params = httpClient.getParams();  
            params.setParameter("http.protocol.content-charset", Charset.forName("UTF-8"));  
            HttpProtocolParams.setUserAgent(params, HttpUtils.USER_AGENT);  			
            // Attaches the WebView cookies stored for this URL so the upload runs in the same
            // session.
            httppost.addHeader("Cookie", CookieManager.getInstance().getCookie(url));
            // Save cookies on each redirect and remember the last URL
			final String[] redirectUrls = {url};
			httpClient.setRedirectHandler(new DefaultRedirectHandler(){
				@Override
				public URI getLocationURI(HttpResponse response,
						HttpContext context) throws ProtocolException {
				    // Cookies in a redirect response belong to the URL that was requested, so they
				    // are saved under the previous URL before the tracked URL moves to the
				    // Location target.
				    HttpUtils.saveCookies(redirectUrls[0], response);
					URI uri = super.getLocationURI(response, context);
					redirectUrls[0] = uri.toString();
					return uri;
				}	
			});
            HttpResponse response = httpClient.execute(httppost);
            // Only a 200 response yields a body; any other status logs the body and returns null,
            // which doInBackground reports as the data-get error.
            if (response.getStatusLine().getStatusCode() == 200) { 
                HttpUtils.saveCookies(redirectUrls[0], response);
            	result = EntityUtils.toString(response.getEntity());
            } else { 
            	Logger.d(EntityUtils.toString(response.getEntity())); 
            }
            if (response != null && response.getEntity() != null) { 
            	response.getEntity().consumeContent();
            }
		} finally {
			// Runs in finally so the connection is released even when execute or reading the body
			// throws.
			if (!httppost.isAborted()) {
				httppost.abort();
			}
			ClientConnectionManager manager = httpClient.getConnectionManager();
			if (manager != null) { 
				manager.shutdown(); 
			}
		}		
		return result;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}
}
