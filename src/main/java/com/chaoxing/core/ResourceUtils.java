/*
 * Looks up resource ids by name at run time in the app's own package, each helper fixing the
 * resource type. getIdentifier returns 0 when no resource of that type and name exists.
 */
package com.chaoxing.core;

import android.content.Context;

public class ResourceUtils {

	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, "drawable", name);
	}

	public static int getStringId(Context context, String name) {
		return getResourceId(context, "string", name);
	}
}
