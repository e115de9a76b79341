/*
 * Reads and writes single string values in a named, app-private SharedPreferences file; a key
 * never written reads as an empty string.
 */
package com.billing.sdkplus.prefs;

import android.content.Context;

public class PrefsHelper {
	public static String get(Context context, String key, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void put(Context context, String key, String value, String file) {
		// commit writes synchronously, and its success flag is not looked at.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
