/*
 * Click listener that reloads the verify code image from the fixed verify code URL each time its
 * view is clicked.
 */
package com.gartetor.scholarship.ui;

import android.view.View;

import com.gartetor.scholarship.ScholarshipConstants;

class VerifyCodeClickListener implements View.OnClickListener {
	
	final VerifyCodeHelper vcHelper;
	
	VerifyCodeClickListener(VerifyCodeHelper vcHelper) {
		this.vcHelper = vcHelper;
	}

	@Override
	public void onClick(View v) {
		vcHelper.loadVerifyCode(ScholarshipConstants.VERIFY_CODE_URL);
	}
	
}
