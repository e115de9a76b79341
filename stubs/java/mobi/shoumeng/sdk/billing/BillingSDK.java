// Stand-in for the outside billing SDK, a billing service not rebuilt here: every payment is unpaid.
package mobi.shoumeng.sdk.billing;

import android.app.Activity;
import android.content.Context;

public class BillingSDK {
	private static BillingSDK instance;
	private String gameName;
	private String servicePhone;

	public static synchronized BillingSDK getInstance(Context context) {
		if (instance == null) {
			instance = new BillingSDK();
		}
		return instance;
	}

	public void init() {
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public void startPay(Activity activity, String billingCode, PayCallback callback) {
		callback.onPayResult(PayCallback.PAY_FAILED, gameName + ": " + billingCode + " unpaid; help " + servicePhone);
	}
}
