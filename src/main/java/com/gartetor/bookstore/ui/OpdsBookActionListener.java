/*
 * Handles actions chosen on an OPDS entry, reaching the activity through the item click listener
 * that created it. Opening loads the entry's link as a page and sets the current page's title.
 * Login does the same when the credential store is missing or already holds a credential for the
 * current catalog path, and otherwise prompts for sign-in. Delete removes that credential and goes
 * back. External open hands the link to the system with a VIEW intent.
 */
package com.gartetor.bookstore.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.util.OpdsEntry;
import com.gartetor.util.HashUtils;

class OpdsBookActionListener implements OpdsBookOperations.ActionListener {
    final OpdsSiteItemClickListener listener;

    OpdsBookActionListener(OpdsSiteItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onOpen(OpdsEntry entry) {
        // The title is set after loadPage returns, on whatever currentPage() gives at that point.
        listener.activity.loadPage(listener.activity.currentUrl(), entry.getLink().getLinkhref(), true, null);
        listener.activity.currentPage().titleView.setText(entry.getTitle());
    }

    @Override
    public void onDetail(OpdsEntry entry) {
        listener.activity.showBookDetail(entry);
    }

    @Override
    public void onLogin(OpdsEntry entry) {
        // Credentials are keyed by the hash of the catalog's current path. With a null store, the
        // else branch loads the page without any prompt.
        if (listener.activity.credentialStore != null
                && listener.activity.credentialStore.getCredential(HashUtils.hash(listener.activity.catalog.currentPath())) == null) {
            listener.activity.promptLogin(listener.activity.getString(R.string.opds_login_title), entry, null);
        } else {
            listener.activity.loadPage(listener.activity.currentUrl(), entry.getLink().getLinkhref(), true, null);
            listener.activity.currentPage().titleView.setText(entry.getTitle());
        }
    }

    @Override
    public void onDelete(OpdsEntry entry) {
        // With no credential store nothing is deleted. The result is only logged, and the page
        // goes back either way.
        if (listener.activity.credentialStore != null
                && listener.activity.credentialStore.deleteCredential(HashUtils.hash(listener.activity.catalog.currentPath()))) {
            Log.e(listener.activity.logTag, "delete success");
        } else {
            Log.e(listener.activity.logTag, "delete failed");
        }
        listener.activity.onBackPressed();
    }

    @Override
    public void onOpenExternal(OpdsEntry entry) {
        // Any exception from parsing or starting the activity, such as no app handling the URI, is
        // printed and swallowed. This method reads the linkhref field directly, where the others
        // call getLinkhref().
        try {
            Uri uri = Uri.parse(entry.getLink().linkhref);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            listener.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
