/*
 * Callback that delivers a payment result as a code, an IMSI and a description.
 */
package com.billing.sdkplus.callback;

public interface DoPayCallback {
	void doPaycallback(String code, String imsi, String desc);
}
