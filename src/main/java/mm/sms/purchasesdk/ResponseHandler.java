/*
 * Delivers results to the listener on its looper's thread. It clears the current request before
 * calling out, so a listener may start a new init or order from inside its callback.
 */
package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import mm.sms.purchasesdk.util.PurchaseConfig;

class ResponseHandler extends Handler {
	static final int INIT_FINISH = 0;
	static final int BILLING_FINISH = 1;

	ResponseHandler(SMSPurchase purchase, Looper looper) {
		super(looper);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Element 0 is always the listener; element 1, the order map, is present only for
		// BILLING_FINISH.
		Object[] result = (Object[]) msg.obj;
		OnSMSPurchaseListener listener = (OnSMSPurchaseListener) result[0];
		PurchaseConfig.endRequest();
		if (msg.what == INIT_FINISH) {
			listener.onInitFinish(msg.arg1);
		} else {
			listener.onBillingFinish(msg.arg1, (HashMap<String, String>) result[1]);
		}
	}
}
