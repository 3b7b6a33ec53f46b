/*
 * Reacts to the start and the result of an add-site task. Before the task runs, it shows a wait
 * indicator through the owning fragment's callback. Afterwards it hides that indicator and then
 * either rebuilds the library or reports a failure and shows the input dialog again.
 */
package com.gartetor.bookstore.ui;

import android.app.Dialog;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.task.SimpleTaskListener;
import com.gartetor.util.NetworkNotifier;

class AddOpdsSiteTask extends SimpleTaskListener {
    final OpdsLibraryFragment owner;
    final String siteName;
    final String siteUrl;
    final OpdsLibraryInfo libraryInfo;
    final Dialog dialog;
    AddOpdsSiteTask(OpdsLibraryFragment owner, String siteName, String siteUrl, OpdsLibraryInfo libraryInfo, Dialog dialog) {
        this.owner = owner;
        this.siteName = siteName;
        this.siteUrl = siteUrl;
        this.libraryInfo = libraryInfo;
        this.dialog = dialog;
    }

    @Override
    public void onPreExecute() {
        // The callback can be null, and then the progress display is simply skipped.
        if (owner.callback != null) {
            owner.callback.showProgress(true, owner.getString(R.string.config_data_please_wait));
        }
    }

    @Override
    public void onPostExecute(Object result) {
        OpdsLibraryInfo library = (OpdsLibraryInfo) result;
        if (owner.callback != null) {
            owner.callback.showProgress(false, null);
        }
        // A non-null result counts as success. The rebuild then gets the name, URL and info
        // captured at construction.
        if (library != null) {
            owner.rebuildLibrary(siteName, siteUrl, libraryInfo);
        } else {
            NetworkNotifier.showMessage(owner.getActivity(), R.string.add_opds_site_faild);
            // On failure the dialog passed in is shown again, after the message.
            dialog.show();
        }
    }
}
