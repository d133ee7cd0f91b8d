/*
 * Stand-in for SMSSDK's resource helper: looks up the app's own string resources by name.
 * (Not a resource class; the app's only R class stays com.jalbetia.R.)
 */
package cn.smssdk.framework.utils;

import android.content.Context;

public class R {

	/** The app's string resource id of that name, or 0 when there is none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
