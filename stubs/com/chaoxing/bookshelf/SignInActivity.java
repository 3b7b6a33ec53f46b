/*
 * Stands in for the account sign-in service, which can't be had: the user name typed in signs
 * that user in (uid and user name kept through BookshelfManager.setLogin) and the screen
 * finishes with RESULT_OK.
 */
package com.chaoxing.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gartetor.bookstore.R;

public class SignInActivity extends Activity implements View.OnClickListener {

	private EditText userNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		userNameView = new EditText(this);
		userNameView.setId(android.R.id.edit);
		userNameView.setSingleLine();
		userNameView.setHint(R.string.opds_login_username);
		Button signInButton = new Button(this);
		signInButton.setId(android.R.id.button1);
		signInButton.setText(R.string.sign_in);
		signInButton.setOnClickListener(this);
		layout.addView(userNameView);
		layout.addView(signInButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		String userName = userNameView.getText().toString().trim();
		if (userName.length() > 0) {
			BookshelfManager.getInstance().setLogin(this, userName, userName);
			setResult(RESULT_OK);
			finish();
		}
	}
}
