/*
 * Stand-in for the host reader's path-server callback: told the raw answer and the parsed
 * PathResponse of a path request.
 */
package com.chaoxing.pathserver;

public abstract class PathCallback {

	protected abstract void onResponse(String res, PathResponse pathResponse);
}
