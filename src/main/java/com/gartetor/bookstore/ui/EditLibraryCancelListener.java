/*
 * Dismisses the edit-library dialog when its negative button is pressed. The builder passed at
 * construction is dismissed, not the DialogInterface given to onClick, and no library data is
 * changed.
 */
package com.gartetor.bookstore.ui;

import android.content.DialogInterface;

import com.chaoxing.core.widget.AlertDialogBuilder;

class EditLibraryCancelListener implements DialogInterface.OnClickListener {
    public EditLibraryCancelListener(OpdsLibraryFragment fragment,
                                     AlertDialogBuilder dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }

    final OpdsLibraryFragment fragment;
    final AlertDialogBuilder dialog;

}
