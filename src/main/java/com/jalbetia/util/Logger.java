/*
 * Passes tag and message unchanged to android.util.Log.d.
 */
package com.jalbetia.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
