/*
 * Routes the edit-library dialog's positive button to the fragment's saveEditedLibrary, together
 * with the library being edited, the two input fields and the captured builder. The fragment then
 * either saves a new title directly, starts an OPDS load for a changed URL, or reports invalid
 * input.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.chaoxing.core.widget.AlertDialogBuilder;
import com.gartetor.bookstore.document.OpdsLibraryInfo;

class EditLibraryConfirmListener implements
        DialogInterface.OnClickListener {
    EditLibraryConfirmListener(OpdsLibraryFragment fragment, OpdsLibraryInfo info,
                               EditText nameInput, EditText urlInput, AlertDialogBuilder dialog) {
        this.fragment = fragment;
        this.info = info;
        this.nameInput = nameInput;
        this.urlInput = urlInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // saveEditedLibrary dismisses the dialog only on valid input.
        fragment.saveEditedLibrary(info, nameInput, urlInput, this.dialog);
    }

    final OpdsLibraryFragment fragment;
    final OpdsLibraryInfo info;
    final EditText nameInput;
    final EditText urlInput;
    final AlertDialogBuilder dialog;

}
