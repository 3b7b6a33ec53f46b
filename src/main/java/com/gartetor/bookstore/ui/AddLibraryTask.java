/*
 * Follows the OPDS load started by saveNewLibrary. It shows the fragment's progress indicator
 * before the load and hides it afterwards. It then either adds the loaded library under the user's
 * name, or reports failure and shows the add dialog again so the user can correct the input.
 */
package com.gartetor.bookstore.ui;

import android.app.Dialog;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.task.SimpleTaskListener;

class AddLibraryTask extends SimpleTaskListener {
	AddLibraryTask(OpdsLibraryFragment fragment, String name, Dialog dialog) {
		this.fragment = fragment;
		this.name = name;
		this.dialog = dialog;
	}

	@Override
	public void onPreExecute() {
		if (null != fragment.callback) {
			fragment.callback.showProgress(true, fragment.getString(R.string.config_data_please_wait));
		}
	}

	@Override
	public void onPostExecute(Object obj) {
		OpdsLibraryInfo opdsInfo = (OpdsLibraryInfo) obj;
		if (null != fragment.callback)
			fragment.callback.showProgress(false, null);
		// A null result means the load failed, so the dialog that saveNewLibrary dismissed is
		// shown again.
		if (opdsInfo != null) {
			fragment.addLibrary(name, opdsInfo);
		} else {
			NetworkNotifier.showMessage(fragment.getActivity(), R.string.add_opds_site_faild);
			dialog.show();
		}
	}

	final OpdsLibraryFragment fragment;
	final String name;
	final Dialog dialog;
}
