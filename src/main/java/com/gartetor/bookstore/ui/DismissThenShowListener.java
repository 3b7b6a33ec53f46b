/*
 * The same sequence runs for any button, since the which argument is ignored. The owner fragment
 * is stored but not read here.
 */
package com.gartetor.bookstore.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.chaoxing.core.widget.AlertDialogBuilder;

/**
 * Button listener that closes the tip builder, then shows a second dialog.
 */
class DismissThenShowListener implements DialogInterface.OnClickListener {
    final OpdsLibraryFragment owner;
    final AlertDialogBuilder tipDialog;
    final Dialog dialog;
    DismissThenShowListener(OpdsLibraryFragment owner, AlertDialogBuilder tipDialog, Dialog dialog) {
        this.owner = owner;
        this.tipDialog = tipDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tip is closed before the follow-up dialog is shown.
        tipDialog.dismiss();
        // this.dialog is the field, not the parameter of the same name. When it is null, the click
        // only closes the tip.
        if(this.dialog != null){
            this.dialog.show();
        }
    }
}
