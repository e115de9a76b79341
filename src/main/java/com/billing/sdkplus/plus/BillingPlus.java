/*
 * Links a game's pay points to BillingSDK and sends usage reports through ReportTask.
 * init(context, debug) saves device identifiers to the "active_type" preferences, sends a launch
 * report, then calls init(context) to set up BillingSDK. doPay saves the pay code and price, sends
 * a type "3" report, maps the pay code to a billing code and starts the SDK payment through a
 * PayCallbackAdapter. reportActiveInfo (type "4") and staticsExtrasEvents (type "5") read back the
 * values saved by those earlier calls, so their reports carry what init(context, debug) and doPay
 * stored.
 */
package com.billing.sdkplus.plus;

import android.app.Activity;
import android.content.Context;

import com.billing.sdkplus.callback.DoPayCallback;
import com.billing.sdkplus.info.DeviceInfo;
import com.billing.sdkplus.log.LogUtil;
import com.billing.sdkplus.prefs.PrefsHelper;
import com.billing.sdkplus.report.ReportTask;

import mobi.shoumeng.sdk.billing.BillingSDK;

public class BillingPlus {
	/**
	 * Hold the arguments of the latest doPay call; payPrice becomes "0" when the price argument is
	 * null.
	 */
	protected String payCode;
	protected String payPrice;
	private static BillingPlus instance;
	private static DoPayCallback payCallback;

	private static final String TAG = BillingPlus.class.getSimpleName();

	/**
	 * Creates the shared instance on first use; the second null check inside the lock stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static BillingPlus getInstance() {
		if (instance == null) {
			try {
				synchronized (BillingPlus.class) {
					if (null == instance) {
						instance = new BillingPlus();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public void doPay(Activity activity, String paycode, String price,
			DoPayCallback callback) {
		try {
			payCode = paycode;
			payPrice = price;
			if (payPrice == null) {
				payPrice = "0";
			}
			try {
				// These identifiers are the ones init(context, debug) saved, so they are only
				// filled in after that call.
				String pcId = PrefsHelper.get(activity, "pcId", "active_type");
				String channel_code = PrefsHelper.get(activity, "chanelCode",
						"active_type");
				// Saving the pay code and price here is what lets reportActiveInfo and
				// staticsExtrasEvents include them in later reports.
				PrefsHelper.put(activity, "mPaycode", paycode, "active_type");
				PrefsHelper
						.put(activity, "payPrice", price, "active_type");
				String sdkId = PrefsHelper.get(activity, "sdkId", "active_type");
				// This block has its own catch, so a failed report still lets the payment start
				// below.
				new ReportTask("3", pcId, channel_code, paycode, price, "0",sdkId , "0",
						activity).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// 将游戏计费点映射为计费SDK的计费代码
				String billingCode = "";
				// Example: paycode "356" becomes "BID00000175"; any code outside "354" to "361"
				// leaves billingCode unchanged. A null paycode throws here, is caught at the inner
				// catch, and no payment starts.
				if (paycode.equals("354")) {
					billingCode = "BID00000173";
				} else if (paycode.equals("355")) {
					billingCode = "BID00000174";
				} else if (paycode.equals("356")) {
					billingCode = "BID00000175";
				} else if (paycode.equals("357")) {
					billingCode = "BID00000176";
				} else if (paycode.equals("358")) {
					billingCode = "BID00000177";
				} else if (paycode.equals("359")) {
					billingCode = "BID00000178";
				} else if (paycode.equals("360")) {
					billingCode = "BID00000179";
				} else if (paycode.equals("361")) {
					billingCode = "BID00000180";
				}

				startPay2(activity, callback, billingCode);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void init(Context context) {
		try {
			// Each step's exception is caught and only printed, so a failed setup does not stop
			// the caller.
			BillingSDK mSdk = BillingSDK.getInstance(context);
			mSdk.init();
			mSdk.setGameName("天天格斗");
			mSdk.setServicePhone("000-00000000");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(Context context, boolean debug) {
		LogUtil.setDebug(debug);
		try {
			// Device values are saved before the reads below, so those reads see them; if this
			// block throws, the reads return whatever was saved earlier.
			DeviceInfo deviceInfo = new DeviceInfo(context);
			String pcId = deviceInfo.getPcId();
			String channel_code = deviceInfo.getChannelCode();
			String sdkId = deviceInfo.getSdkId();
			PrefsHelper.put(context, "pcId", pcId, "active_type");
			PrefsHelper
					.put(context, "chanelCode", channel_code, "active_type");
			PrefsHelper.put(context, "sdkId", sdkId, "active_type");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String type = PrefsHelper.get(context, "type", "active_type");
		String pcId = PrefsHelper.get(context, "pcId", "active_type");
		String channel_code = PrefsHelper.get(context, "chanelCode",
				"active_type");
		String sdkId = PrefsHelper.get(context, "sdkId", "active_type");
		// A stored type of "1" means the first-launch report was already sent. Example: on the
		// first call the stored type is not "1", so type "1" is reported and saved; on every later
		// call "1" is read and type "2" is reported.
		if ("1".equals(type)) {
			type = "2";
			LogUtil.log(TAG, "type=" + type);
			new ReportTask(type, pcId, channel_code, "0", "0", "0",sdkId, "0", context)
					.execute();
		} else {
			type = "1";
			PrefsHelper.put(context, "type", "1", "active_type");
			LogUtil.log(TAG, "type=" + type);
			new ReportTask(type, pcId, channel_code, "0", "0", "0", sdkId,"0", context)
					.execute();
		}

		// The SDK is set up only after the launch report has been queued.
		init(context);
	}


	private void startPay2(Activity activity, DoPayCallback callback,
			String paycode) {
		try {
			BillingSDK mSdk = BillingSDK.getInstance(activity);
			// Wraps the caller's callback together with this instance and the activity, so the
			// SDK's result goes through PayCallbackAdapter.
			mSdk.startPay(activity, paycode, new PayCallbackAdapter(this,
					callback, activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a type "4" report built only from saved preferences, reusing the pay code and price
	 * from the last doPay.
	 */
	static void reportActiveInfo(Context context) {
		String pcId = PrefsHelper.get(context, "pcId", "active_type");
		String channel_code = PrefsHelper.get(context, "chanelCode",
				"active_type");
		String paycode = PrefsHelper.get(context, "mPaycode", "active_type");
		String payPrice = PrefsHelper.get(context, "payPrice", "active_type");
		String sdkId = PrefsHelper.get(context, "sdkId", "active_type");
		new ReportTask("4", pcId, channel_code, paycode, payPrice, "0",sdkId, "0", context)
				.execute();
	}

	/**
	 * Sends a type "5" report where eventId and paramType take the slots that other reports fill
	 * with "0".
	 */
	public void staticsExtrasEvents(Activity activity, String eventId,
			String paramType) {
		try {
			String pcId = PrefsHelper.get(activity, "pcId", "active_type");
			String channel_code = PrefsHelper.get(activity, "chanelCode",
					"active_type");
			String paycode = PrefsHelper.get(activity, "mPaycode",
					"active_type");
			String payPrice = PrefsHelper.get(activity, "payPrice",
					"active_type");
			String sdkId = PrefsHelper.get(activity, "sdkId", "active_type");
			LogUtil.log(TAG, "eventId=" + eventId + ";特殊事件参数="
					+ paramType);
			new ReportTask("5", pcId, channel_code, paycode, payPrice, eventId,sdkId,paramType, activity)
					.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
