package com.gartetor.bookstore.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.chaoxing.core.widget.AlertDialogBuilder;

/**
 * Confirm handler for the edit dialog. It passes both EditTexts and the tag to updateEntry.
 */
class EditDialogConfirmListener implements DialogInterface.OnClickListener {
    final OpdsSiteActivity activity;
    final Object tag;
    final OpdsSiteActivity.PageEntry entry;
    final EditText titleEdit;
    final EditText urlEdit;
    final AlertDialogBuilder dialog;
    EditDialogConfirmListener(OpdsSiteActivity activity, Object tag, OpdsSiteActivity.PageEntry entry, EditText titleEdit, EditText urlEdit, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.tag = tag;
        this.entry = entry;
        this.titleEdit = titleEdit;
        this.urlEdit = urlEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // updateEntry runs before dismiss, so the fields are read while the dialog is still open.
        activity.updateEntry(tag, entry, titleEdit, urlEdit);
        dialog.dismiss();
    }
}
