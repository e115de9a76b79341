/*
 * Pre-purchase checks of network and SIM, each returning a code the caller compares against
 * PurchaseCode.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

class PurchaseChecker {
	static int checkNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network, or one not connected, gives NETWORK_ERR; success is 0, which is none
		// of the PurchaseCode constants.
		return info != null && info.isConnected() ? 0 : PurchaseCode.NETWORK_ERR;
	}

	static int checkSim(Context context) {
		int state = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
		// Any SIM state other than READY, such as absent, gives NOSIM_ERR.
		return state == TelephonyManager.SIM_STATE_READY ? PurchaseCode.SIM_OK : PurchaseCode.NOSIM_ERR;
	}
}
