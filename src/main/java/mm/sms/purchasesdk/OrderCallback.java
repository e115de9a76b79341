/*
 * Posts results to the response handler's thread instead of calling the listener directly. Each
 * message carries the result code in arg1. It carries the listener, plus the order map for
 * billing, in an Object array that ResponseHandler unpacks by position.
 */
package mm.sms.purchasesdk;

import android.os.Handler;

import java.util.HashMap;

public class OrderCallback {
	private final OnSMSPurchaseListener listener;
	private final Handler responseHandler;

	public OrderCallback(OnSMSPurchaseListener listener, Handler taskHandler, Handler responseHandler) {
		this.listener = listener;
		this.responseHandler = responseHandler;
	}

	public void onInitFinish(int code) {
		responseHandler.obtainMessage(ResponseHandler.INIT_FINISH, code, 0, new Object[] { listener })
				.sendToTarget();
	}

	public void notifyFinish(int code, HashMap<String, String> info) {
		responseHandler.obtainMessage(ResponseHandler.BILLING_FINISH, code, 0,
				new Object[] { listener, info }).sendToTarget();
	}
}
