/*
 * A dialog button listener that only dismisses the tip builder it was given. The owner fragment is
 * stored but never read.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;

import com.chaoxing.core.widget.AlertDialogBuilder;

class DismissListener implements DialogInterface.OnClickListener {
    final OpdsLibraryFragment owner;
    final AlertDialogBuilder tipDialog;
    DismissListener(OpdsLibraryFragment owner, AlertDialogBuilder tipDialog) {
        this.owner = owner;
        this.tipDialog = tipDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses through the builder, not through the DialogInterface argument.
        tipDialog.dismiss();
    }

}
