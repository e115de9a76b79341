/*
 * Runs purchase work on its own looper thread. A message with what 0 and an OrderCallback makes
 * process either report init at once or send the billing SMS. start() must come before init(),
 * since getLooper only returns a looper once the thread runs. An order's result comes later
 * through SmsSyncManager when the sent broadcast arrives, or at once as SMS_ERR if sending throws.
 */
package mm.sms.purchasesdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.SmsManager;

import java.util.HashMap;

import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.sync.SmsSyncManager;
import mm.sms.purchasesdk.util.PurchaseConfig;

class PurchaseTaskThread extends HandlerThread {
	// 计费短信的接收号码
	private static final String BILLING_NUMBER = "10658000";
	private Handler handler;
	private Handler responseHandler;

	PurchaseTaskThread(String name) {
		super(name);
	}

	void init() {
		handler = new Handler(getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					process((OrderCallback) msg.obj);
				}
			}
		};
	}

	void setResponseHandler(Handler responseHandler) {
		this.responseHandler = responseHandler;
	}

	Handler getHandler() {
		return handler;
	}

	private void process(OrderCallback callback) {
		// Request 0 is an init, which needs no SMS; any other value is handled as an order.
		if (PurchaseConfig.getRequest() == 0) {
			callback.onInitFinish(PurchaseCode.INIT_OK);
			return;
		}
		HashMap<String, String> order = PurchaseConfig.getPendingOrder();
		try {
			// Registering before sending lets a sent broadcast that comes back quickly still find
			// this callback.
			SmsSyncManager.getInstance().register(handler, responseHandler, callback);
			Context context = PurchaseConfig.getContext();
			// Fields are joined with '#': with app1, 300001, count 1 and user1, SMSPurchaseTest
			// sees app1#300001#1#<orderId>#user1.
			String text = PurchaseConfig.getCpId() + "#" + PurchaseConfig.getPayCode() + "#"
					+ PurchaseConfig.getOrderCount() + "#" + order.get("orderId") + "#" + order.get("userdata");
			SmsManager.getDefault().sendTextMessage(BILLING_NUMBER, null, text, broadcast(context, SMSReceiver.ACTION_SEND),
					broadcast(context, SMSReceiver.ACTION_RESULT));
		} catch (Exception e) {
			e.printStackTrace();
			callback.notifyFinish(PurchaseCode.SMS_ERR, order);
		}
	}

	private static PendingIntent broadcast(Context context, String action) {
		// setPackage keeps the broadcast inside this app, so only its own receiver gets the sent
		// and delivery results.
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
