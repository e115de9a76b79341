/*
 * Debug-level logging that stays silent until setDebug(true); the flag is process-wide and starts
 * false.
 */
package com.billing.sdkplus.log;

import android.util.Log;

public class LogUtil {
	private static boolean debug;

	public static void setDebug(boolean debug) {
		LogUtil.debug = debug;
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
