/*
 * Binds a verify code input and image, reads the typed code, and reloads the image in the
 * background from a fixed URL.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConstants;

public class VerifyCodeHelper {
	
	private EditText verifyCodeInput;
	/**
	 * Package-private so that the load task can set the downloaded image.
	 */
	ImageView verifyCodeImage; 

	/**
	 * One of the bindViews methods must run first, because the other methods use the bound views.
	 */
	public void bindViews(Activity activity) {
		verifyCodeInput = (EditText) activity.findViewById(R.id.etVerifyCode);
		verifyCodeImage = (ImageView) activity.findViewById(R.id.ivVerifyCode);
		verifyCodeImage.setOnClickListener(new VerifyCodeClickListener(this));
	}
	
	public void bindViews(View view) {
		verifyCodeInput = (EditText) view.findViewById(R.id.etVerifyCode);
		verifyCodeImage = (ImageView)view.findViewById(R.id.ivVerifyCode);
		verifyCodeImage.setOnClickListener(new VerifyCodeRefreshListener(this));
	}
	
	public String getVerifyCode() {
		return verifyCodeInput.getText().toString();
	}
	
	public void refreshVerifyCode() {
		loadVerifyCode(ScholarshipConstants.VERIFY_CODE_URL);
		verifyCodeInput.setText("");
	}
	
	public void loadVerifyCode(String url) {
		// A new task is created for each call, since an AsyncTask instance can execute only once.
		new VerifyCodeLoadTask(this, url).execute();
	}
	
}
