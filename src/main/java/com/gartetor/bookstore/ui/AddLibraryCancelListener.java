/*
 * Dismisses the add-library dialog when its negative button is pressed, using the builder captured
 * at construction rather than the DialogInterface passed to onClick.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;

import com.chaoxing.core.widget.AlertDialogBuilder;

class AddLibraryCancelListener implements DialogInterface.OnClickListener {
	AddLibraryCancelListener(OpdsLibraryFragment fragment,
			AlertDialogBuilder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		this.dialog.dismiss();
	}

	final OpdsLibraryFragment fragment;
	final AlertDialogBuilder dialog;
}
