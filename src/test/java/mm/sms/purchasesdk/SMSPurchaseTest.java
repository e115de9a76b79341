/*
 * Robolectric tests of the SMS SDK's init checks, order flow, result texts and receiver
 * registration. The class is the listener and queues each result as text. sentSms waits for the
 * task thread to send into Robolectric's SmsManager. answer fires that SMS's sent PendingIntent
 * with a chosen result code, then runs the main looper.
 */
package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSPurchaseTest implements OnSMSPurchaseListener {
	private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final SMSPurchase purchase = SMSPurchase.getInstance();
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	public void onInitFinish(int code) {
		results.add("init " + code);
	}

	public void onBillingFinish(int code, HashMap<String, String> info) {
		results.add(code + " " + info);
	}

	private String result() throws InterruptedException {
		return results.poll(10, TimeUnit.SECONDS);
	}

	public static TextSmsParams sentSms() throws InterruptedException {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Polls up to 200 times at 50 ms, about 10 seconds, because the SMS is sent on the task
		// thread; returns null if none came.
		for (int i = 0; i < 200 && sms.getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(50);
		}
		return sms.getLastSentTextMessageParams();
	}

	// plays the phone's radio
	public static void answer(Activity activity, TextSmsParams sms, int resultCode) throws Exception {
		sms.getSentIntent().send(activity, resultCode, null);
		// Idling the main looper delivers the broadcast and runs whatever was posted to that
		// looper in turn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String order(String userdata, int sentResult) throws Exception {
		purchase.setAppInfo(" app1 ", "key1");
		// Clearing the last SMS makes sentSms wait for this order's message instead of returning
		// an earlier one.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		purchase.smsOrder(activity, "300001", this, userdata);
		TextSmsParams sms = sentSms();
		// A second order while the first awaits its sent result must be refused with a toast, not
		// queued.
		purchase.smsOrder(activity, "300002", this);
		assertEquals("尊敬的用户，已有其他支付请求正在发送。", ShadowToast.getTextOfLatestToast());
		answer(activity, sms, sentResult);
		// A second sent result for the same SMS must produce nothing, which the null poll below
		// asserts.
		answer(activity, sms, sentResult);
		String result = result() + " " + sms.getText();
		assertNull(results.poll(200, TimeUnit.MILLISECONDS));
		return result;
	}

	@Test(expected = Exception.class)
	public void setAppInfoRejectsBlankValues() throws Exception {
		purchase.setAppInfo(" ", "key2", 1);
	}

	@Test
	public void smsInitChecksSimAndNetwork() throws Exception {
		purchase.smsInit(activity, this);
		assertEquals("init 1001", result());
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		purchase.smsInit(activity, this);
		assertEquals("init 1004", result());
		// The SIM is still absent here, so getting 1003 shows the network check is reported ahead
		// of the SIM check.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		purchase.smsInit(activity, this);
		assertEquals("init 1003", result());
		try {
			// An Application context, not an Activity, must make smsInit throw.
			purchase.smsInit(activity.getApplication(), this);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void smsOrderEndsOnTheSentResult() throws Exception {
		String result = order("user1", Activity.RESULT_OK);
		// The back-reference \1 requires the SMS's fourth field to equal the map's orderId; the
		// SMS shows " app1 " as app1.
		assertTrue(result, result.matches(
				"1002 \\{userdata=user1, paycode=300001, orderId=(\\w+)\\} app1#300001#1#\\1#user1"));
		result = order(null, SmsManager.RESULT_ERROR_NO_SERVICE);
		// A failed send gives 1005, and null user data shows as empty in the map.
		assertTrue(result, result.matches("1005 \\{userdata=, .*#"));
		try {
			// This 17-character user data must make smsOrder throw.
			purchase.smsOrder(activity, "300001", this, "12345678901234567");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void codesHaveTexts() {
		// The description is the symbolic name and the reason is the user text; for unknown code
		// 42 both fall back to text that names the code.
		assertEquals("ORDER_OK 计费短信发送失败，请稍后再试。", SMSPurchase.getDescription(1002) + " " + SMSPurchase.getReason(1005));
		assertEquals("UNKNOWN_CODE 42 未知的返回码：42", SMSPurchase.getDescription(42) + " " + SMSPurchase.getReason(42));
	}

	@Test
	public void receiverIsRegisteredAndRemoved() {
		purchase.registerSmsReceiver(activity);
		assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
		purchase.unregisterSmsReceiver(activity);
		assertEquals(0, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
	}
}
