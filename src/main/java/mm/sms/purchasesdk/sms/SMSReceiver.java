/*
 * Handles the two broadcasts fired by the billing SMS's pending intents. The sent result goes to
 * SmsSyncManager, which ends the order. Any other action, such as the delivery report, is only
 * logged.
 */
package mm.sms.purchasesdk.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mm.sms.purchasesdk.sync.SmsSyncManager;
import mm.sms.purchasesdk.util.Logger;

public class SMSReceiver extends BroadcastReceiver {
	public static final String ACTION_SEND = "mm.sms.purchasesdk.SMS_SENT";
	public static final String ACTION_RESULT = "mm.sms.purchasesdk.SMS_DELIVERED";
	private static final String TAG = SMSReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_SEND.equals(intent.getAction())) {
			// getResultCode carries the radio's outcome for the send, Activity.RESULT_OK on
			// success.
			SmsSyncManager.getInstance().onSent(getResultCode());
		} else {
			Logger.log(TAG, "delivery report " + getResultCode());
		}
	}
}
