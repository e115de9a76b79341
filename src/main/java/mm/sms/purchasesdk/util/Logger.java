/*
 * Debug logging that is off until init() and has no way here to be turned off again.
 */
package mm.sms.purchasesdk.util;

import android.util.Log;

public class Logger {
	private static boolean enabled;

	public static void init() {
		enabled = true;
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
