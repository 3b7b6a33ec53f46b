/*
 * Fetches raw reply text for DataParser: each load method returns a Result that holds either the
 * text or an error message. Status is set to 0 before any request and is never raised here. A
 * successful fetch therefore still reads as 0 until a DataParser parse method evaluates the text.
 */
package com.gartetor.loader;

import android.content.Context;

import com.gartetor.core.R;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.StringUtils;

import org.apache.http.entity.mime.MultipartEntity;

public class LoaderHelper {

	public Result load(Context context, String url) {
		// A null context throws here, before the try block, so it is not turned into an error
		// Result.
		context = context.getApplicationContext();

		Result result = new Result();
		result.setStatus(0);

		try {
			if (StringUtils.isEmpty(url)) {
				return DataParser.processError(context, result, null, context
						.getString(R.string.exception_url_is_empty));
			}

			// A plain GET with no cookie flag, unlike the loader classes.
			String rawData = HttpUtils.get(url);
			if (StringUtils.isEmpty(rawData)) {
				return DataParser.processError(context, result, null, context
						.getString(R.string.exception_data_get_error));
			} else {
				result.setRawData(rawData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return DataParser.processError(context, result, e, null);
		}
		return result;
	}

	public Result load(Context context, String url, MultipartEntity entity) {
		context = context.getApplicationContext();

		Result result = new Result();
		result.setStatus(0);

		try {
			if (StringUtils.isEmpty(url)) {
				return DataParser.processError(context, result, null, context
						.getString(R.string.exception_url_is_empty));
			}

			// Posts the multipart entity. The URL check above runs first, so an empty URL never
			// sends it.
			String rawData = HttpUtils.postEntity(url, entity);
			if (StringUtils.isEmpty(rawData)) {
				return DataParser.processError(context, result, null, context
						.getString(R.string.exception_data_get_error));
			} else {
				result.setRawData(rawData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return DataParser.processError(context, result, e, null);
		}
		return result;
	}
}
