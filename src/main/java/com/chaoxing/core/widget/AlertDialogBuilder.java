/*
 * A title-less Dialog that is its own builder. The constructor inflates core_alert_dialog and
 * keeps its message, content and button views; each setter fills one of them, makes it visible and
 * returns this for chaining. Parts that are never set keep the visibility the layout gives them.
 * Button clicks reach the caller's DialogInterface listener with this dialog and BUTTON_POSITIVE
 * or BUTTON_NEGATIVE.
 */
package com.chaoxing.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartetor.core.R;

/**
 * A dialog with a message or a view and up to two buttons. A button's listener decides whether
 * the dialog closes; a button set with a null listener just closes it.
 */
public class AlertDialogBuilder extends Dialog {

	private final TextView messageView;
	private final FrameLayout contentView;
	private final Button positiveButton;
	private final Button negativeButton;

	public AlertDialogBuilder(Context context) {
		super(context);
		// Has to come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.core_alert_dialog);
		messageView = (TextView) findViewById(R.id.alertMessage);
		contentView = (FrameLayout) findViewById(R.id.alertContent);
		positiveButton = (Button) findViewById(R.id.alertPositive);
		negativeButton = (Button) findViewById(R.id.alertNegative);
	}

	public AlertDialogBuilder setView(View view) {
		// Clearing first means a second setView replaces the earlier view instead of stacking it.
		contentView.removeAllViews();
		contentView.addView(view);
		contentView.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		return setMessageText(getContext().getString(messageId));
	}

	public AlertDialogBuilder setMessage(String message) {
		return setMessageText(message);
	}

	public AlertDialogBuilder setMessageText(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(positiveButton, textId, listener, DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(negativeButton, textId, listener, DialogInterface.BUTTON_NEGATIVE);
		return this;
	}

	private void setButton(Button button, int textId, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null listener has to call dismiss itself if the dialog should close;
				// nothing here closes it after the callback.
				if (listener == null) {
					dismiss();
				} else {
					listener.onClick(AlertDialogBuilder.this, which);
				}
			}
		});
	}
}
