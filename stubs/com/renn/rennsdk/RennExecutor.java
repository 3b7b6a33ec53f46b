/*
 * Stand-in for the Renren SDK's RennExecutor, which can't be had: its CallBack interface.
 */
package com.renn.rennsdk;

public class RennExecutor {

	public interface CallBack {
		void onSuccess(RennResponse response);

		void onFailed(String errorCode, String errorMessage);
	}
}
