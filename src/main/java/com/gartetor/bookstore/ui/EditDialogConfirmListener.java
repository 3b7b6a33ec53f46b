/*
 * The confirm click passes the EditText views themselves, not their text, along with the tag and
 * the page entry. The builder is dismissed only after updateEntry returns.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.chaoxing.core.widget.AlertDialogBuilder;

/**
 * Confirm handler for the sign-in dialog. It passes the user name, the password and the tag to
 * updateEntry.
 */
class EditDialogConfirmListener implements DialogInterface.OnClickListener {
    final OpdsSiteActivity activity;
    /**
     * The tag is passed on unchecked, unlike in LoadMoreCancelListener, which acts only on String
     * tags.
     */
    final Object tag;
    final OpdsSiteActivity.PageEntry entry;
    final EditText usernameInput;
    final EditText passwordInput;
    final AlertDialogBuilder dialog;
    EditDialogConfirmListener(OpdsSiteActivity activity, Object tag, OpdsSiteActivity.PageEntry entry, EditText usernameInput, EditText passwordInput, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.tag = tag;
        this.entry = entry;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.updateEntry(tag, entry, usernameInput, passwordInput);
        dialog.dismiss();
    }
}
