/*
 * Turns a PayCallback result into a DoPayCallback call. On success it first calls
 * BillingPlus.reportActiveInfo. It then logs the pay code and price held by the BillingPlus it was
 * given, and passes on the code, the device's subscriber ID and the message.
 */
package com.billing.sdkplus.plus;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.billing.sdkplus.callback.DoPayCallback;
import com.billing.sdkplus.log.LogUtil;

import mobi.shoumeng.sdk.billing.PayCallback;

class PayCallbackAdapter implements PayCallback {
	private static final String TAG = PayCallbackAdapter.class.getSimpleName();
	private final BillingPlus billingPlus;
	private final DoPayCallback callback;
	private final Activity activity;

	PayCallbackAdapter(BillingPlus billingPlus, DoPayCallback callback, Activity activity) {
		this.billingPlus = billingPlus;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onPayResult(int code, String message) {
		if (code == PAY_SUCCESS) {
			BillingPlus.reportActiveInfo(activity);
		}
		LogUtil.log(TAG, billingPlus.payCode + " " + billingPlus.payPrice + ": " + code + " " + message);
		String imsi = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId();
		// The code is passed on as text: PAY_SUCCESS 0 becomes "0", which BillingPlusTest checks
		// as "0 paid".
		callback.doPaycallback(String.valueOf(code), imsi, message);
	}
}
