package com.gartetor.bookstore.ui;

import android.content.DialogInterface;

import com.chaoxing.core.widget.AlertDialogBuilder;

/**
 * Closes the stored builder whichever button was pressed.
 */
class DismissListener implements DialogInterface.OnClickListener {
    final OpdsLibraryFragment owner;
    final AlertDialogBuilder progressDialog;
    DismissListener(OpdsLibraryFragment owner, AlertDialogBuilder progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked DialogInterface is not the one dismissed here.
        progressDialog.dismiss();
    }

}
