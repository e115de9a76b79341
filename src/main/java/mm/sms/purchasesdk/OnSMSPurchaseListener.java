/*
 * Receives the SMS SDK's results: an init code, and a billing code with the order's map.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap<String, String> info);
}
