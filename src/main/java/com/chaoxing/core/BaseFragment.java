/*
 * Base fragment whose default Back handling intercepts nothing and closes the hosting activity.
 */
package com.chaoxing.core;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	/** Whether onBackPressed has something of this fragment to undo before the screen closes. */
	public boolean interceptBackPressed() {
		return false;
	}

	public void onBackPressed() {
		getActivity().finish();
	}
}
