/*
 * Process-wide static state shared by the SMS SDK's threads: app identity, context, the order's
 * pay code, count and user data, the current request, and the order ID and pending order. The
 * request and order methods are synchronized; the plain setters and getters are not. isBusy claims
 * the request slot, the task thread reads it through getRequest, and endRequest frees it.
 */
package mm.sms.purchasesdk.util;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

// the app info and the one request under way (0 init, 2 order; -1 none)
public class PurchaseConfig {
	private static String appId;
	private static String appKey;
	private static int payFlag;
	private static Context context;
	private static String payCode;
	private static int orderCount;
	private static String userData;
	private static int request = -1;
	private static String sid;
	private static HashMap<String, String> pendingOrder;

	public static void setAppInfo(String appId, String appKey) {
		PurchaseConfig.appId = appId;
		PurchaseConfig.appKey = appKey;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getCpId() {
		return appId;
	}

	public static void setPayFlag(int payFlag) {
		PurchaseConfig.payFlag = payFlag;
	}

	public static boolean isSmsIdentify() {
		// Only payFlag 1 counts; every other value, including the default 0, does not.
		return payFlag == 1;
	}

	public static void setContext(Context context) {
		PurchaseConfig.context = context;
	}

	public static Context getContext() {
		return context;
	}

	public static void setPayCode(String payCode) {
		PurchaseConfig.payCode = payCode;
	}

	public static String getPayCode() {
		return payCode;
	}

	public static void setOrderCount(int orderCount) {
		PurchaseConfig.orderCount = orderCount;
	}

	public static int getOrderCount() {
		return orderCount;
	}

	public static void setUserData(String userData) {
		PurchaseConfig.userData = userData;
	}

	public static String getUserData() {
		return userData;
	}

	/**
	 * Test-and-set: while a request is held it returns true and changes nothing; otherwise it
	 * records the new request and returns false. So with order 2 held, a second caller is refused.
	 */
	public static synchronized boolean isBusy(int request) {
		if (PurchaseConfig.request >= 0) {
			return true;
		}
		PurchaseConfig.request = request;
		return false;
	}

	public static synchronized int getRequest() {
		return request;
	}

	public static synchronized void endRequest() {
		request = -1;
	}

	public static synchronized void resetState() {
		// A fresh random order ID: the UUID's 32 hex digits with the hyphens removed. Any pending
		// order is dropped with it.
		sid = UUID.randomUUID().toString().replace("-", "");
		pendingOrder = null;
	}

	public static String getSid() {
		return sid;
	}

	/**
	 * With no pending order it builds a new map on each call from the current pay code, order ID
	 * and user data, so the values follow later setters; that map is not stored.
	 */
	public static synchronized HashMap<String, String> getPendingOrder() {
		if (pendingOrder != null) {
			return pendingOrder;
		}
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("paycode", payCode);
		order.put("orderId", sid);
		order.put("userdata", userData);
		return order;
	}

	public static synchronized void setPendingOrder(HashMap<String, String> order) {
		pendingOrder = order;
	}
}
