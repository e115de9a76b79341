/*
 * Stores the order's identifying fields in the private sms_identify preferences file through the
 * context held by PurchaseConfig, so PurchaseConfig.setContext must have run first.
 */
package mm.sms.purchasesdk.fingerprint;

import android.content.Context;

import mm.sms.purchasesdk.util.PurchaseConfig;

public class IdentifyApp {
	public static void saveSMS(String appKey, String payCode, String sid, String cpId, String userData) {
		PurchaseConfig.getContext().getSharedPreferences("sms_identify", Context.MODE_PRIVATE).edit()
				.putString("appKey", appKey).putString("payCode", payCode).putString("sid", sid)
				.putString("cpId", cpId).putString("userData", userData).commit();
	}
}
