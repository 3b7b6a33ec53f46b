/*
 * Forwards the add-library dialog's positive button to the fragment's saveNewLibrary, passing the
 * two input fields and the captured builder so the fragment can validate, start the load and
 * dismiss.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.chaoxing.core.widget.AlertDialogBuilder;

class AddLibraryConfirmListener implements DialogInterface.OnClickListener {
	AddLibraryConfirmListener(OpdsLibraryFragment fragment,
                              EditText nameInput, EditText urlInput, AlertDialogBuilder dialog) {
		this.fragment = fragment;
		this.nameInput = nameInput;
		this.urlInput = urlInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The builder, not the onClick argument, is passed on so it can be dismissed now and shown
		// again later.
		fragment.saveNewLibrary(nameInput, urlInput, this.dialog);
	}

	final OpdsLibraryFragment fragment;
	final EditText nameInput;
	final EditText urlInput;
	final AlertDialogBuilder dialog;
}
