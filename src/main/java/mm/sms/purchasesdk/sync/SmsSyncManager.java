/*
 * Holds the one order waiting for its sent result and ends it at most once per register. onSent
 * reports ORDER_OK for RESULT_OK and SMS_ERR for any other code. It then forgets the callback and
 * the pending order, so a repeated sent broadcast for the same SMS does nothing.
 */
package mm.sms.purchasesdk.sync;

import android.app.Activity;
import android.os.Handler;

import mm.sms.purchasesdk.OrderCallback;
import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.util.PurchaseConfig;

public class SmsSyncManager {
	private static final SmsSyncManager instance = new SmsSyncManager();
	private OrderCallback callback;

	public static SmsSyncManager getInstance() {
		return instance;
	}

	public synchronized void register(Handler taskHandler, Handler responseHandler, OrderCallback callback) {
		this.callback = callback;
	}

	public synchronized void onSent(int resultCode) {
		if (callback == null) {
			return;
		}
		callback.notifyFinish(resultCode == Activity.RESULT_OK ? PurchaseCode.ORDER_OK : PurchaseCode.SMS_ERR,
				PurchaseConfig.getPendingOrder());
		callback = null;
		PurchaseConfig.setPendingOrder(null);
	}
}
