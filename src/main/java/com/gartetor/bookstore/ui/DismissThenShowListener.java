package com.gartetor.bookstore.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.chaoxing.core.widget.AlertDialogBuilder;

/**
 * Button listener that closes the progress builder, then shows a second dialog.
 */
class DismissThenShowListener implements DialogInterface.OnClickListener {
    final OpdsLibraryFragment owner;
    final AlertDialogBuilder progressDialog;
    final Dialog dialog;
    DismissThenShowListener(OpdsLibraryFragment owner, AlertDialogBuilder progressDialog, Dialog dialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        progressDialog.dismiss();
        // The field is used here, not the clicked dialog parameter. A null field only dismisses.
        if(this.dialog != null){
            this.dialog.show();
        }
    }
}
