/*
 * Prints every result while walking both SDKs. It runs BillingPlus init, two pays and an event,
 * then an SMS init and an order whose sent result is played back as a no-service failure. The
 * class is every listener, and each SMS result and the final Runnable release one permit on done,
 * so the test waits on that semaphore between steps. Reports go to the reportUrl system property,
 * or by default to localhost port 8765.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.telephony.SmsManager;

import com.billing.sdkplus.callback.DoPayCallback;
import com.billing.sdkplus.plus.BillingPlus;
import com.billing.sdkplus.plus.BillingPlusTest;

import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;
import mm.sms.purchasesdk.SMSPurchaseTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

// A short game that calls both SDKs. Run it while stubs/ReportServer.java runs.
@RunWith(RobolectricTestRunner.class)
public class GameExample implements DoPayCallback, OnSMSPurchaseListener, Runnable {
	private final Semaphore done = new Semaphore(0);

	public void doPaycallback(String t, String imsi, String desc) {
		System.out.println("doPay: " + t + " " + desc);
	}

	public void onInitFinish(int code) {
		// Init results go through the billing printer with a null info map.
		onBillingFinish(code, null);
	}

	public void onBillingFinish(int code, HashMap<String, String> info) {
		System.out.println(SMSPurchase.getDescription(code) + " " + SMSPurchase.getReason(code) + " " + info);
		run();
	}

	public void run() {
		done.release();
	}

	@Test
	public void play() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		BillingPlusTest.metaData(activity, System.getProperty("reportUrl", "http://127.0.0.1:8765/report"));
		// SEND_SMS is granted, which is the permission SmsStateChecker tests.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);

		BillingPlus plus = BillingPlus.getInstance();
		plus.init(activity, true);
		plus.doPay(activity, "354", "6", this);
		plus.doPay(activity, "400", "10", this);
		plus.staticsExtrasEvents(activity, "level", "5");

		SMSPurchase purchase = SMSPurchase.getInstance();
		purchase.setAppInfo("3000001", "KEY1");
		purchase.smsInit(activity, this);
		// tryAcquire's result is not checked, so a result that never comes only costs the wait.
		done.tryAcquire(10, TimeUnit.SECONDS);
		purchase.smsOrder(activity, "30001", this, "player42");
		TextSmsParams sms = SMSPurchaseTest.sentSms();
		System.out.println("SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
		SMSPurchaseTest.answer(activity, sms, SmsManager.RESULT_ERROR_NO_SERVICE);
		done.tryAcquire(10, TimeUnit.SECONDS);
		// Queued behind the AsyncTasks already on the serial executor, so done is released only
		// once those earlier tasks have finished or failed.
		AsyncTask.SERIAL_EXECUTOR.execute(this); // after the reports
		done.tryAcquire(30, TimeUnit.SECONDS);
	}
}
