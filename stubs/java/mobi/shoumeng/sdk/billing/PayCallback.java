// Stand-in: the outside billing SDK's result listener (see BillingSDK.java beside it).
package mobi.shoumeng.sdk.billing;

public interface PayCallback {
	int PAY_SUCCESS = 0;
	int PAY_FAILED = 1;

	void onPayResult(int code, String message);
}
