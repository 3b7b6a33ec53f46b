/*
 * Downloads a verify code image on a background thread and shows it in the helper's image view on
 * the UI thread.
 */
package com.gartetor.scholarship.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.gartetor.util.HttpUtils;

class VerifyCodeLoadTask extends AsyncTask<Void, Void, Bitmap> {

	final VerifyCodeHelper vcHelper;
	final String imageUrl;
	
	VerifyCodeLoadTask(VerifyCodeHelper vcHelper, String imageUrl) {
		this.vcHelper = vcHelper;
		this.imageUrl = imageUrl;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return downloadBitmap(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}
	
	protected Bitmap downloadBitmap(Void... params) {
		byte[] data = null;
		// A failed request leaves data null, which gives a null bitmap; decodeByteArray also
		// returns null for bytes it cannot decode.
		try {
			data = HttpUtils.getBytes(imageUrl, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap bmp = null;
		if (data != null) {
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bmp;
	}
	
	protected void showBitmap(Bitmap bitmap) {
		// A null bitmap leaves the previously shown image in place.
		if (bitmap != null) {
			vcHelper.verifyCodeImage.setImageBitmap(bitmap);
		}
	}
	
}
