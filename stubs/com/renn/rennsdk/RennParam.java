/*
 * Stand-in for the Renren SDK's request parameter base class, which can't be had: an API path
 * and its parameters.
 */
package com.renn.rennsdk;

import java.util.Map;

public abstract class RennParam {

	public abstract String getPath();

	public abstract Map<String, String> toMap();
}
