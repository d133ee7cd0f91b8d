/*
 * Stand-in for the LitePal library's LitePalApplication: it only keeps the Context that the
 * app hands over, so the small SQLite store in org.litepal.crud can open its database.
 */
package org.litepal;

import android.content.Context;

public class LitePalApplication {

	private static Context sContext;

	/** Keeps the application context for the store. */
	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		if (sContext == null) {
			throw new IllegalStateException("LitePalApplication.initialize(Context) was not called");
		}
		return sContext;
	}
}
