/*
 * Reports whether the app holds SEND_SMS, checked on the context in PurchaseConfig: SMS_READY if
 * granted, SMS_DENIED otherwise.
 */
package mm.sms.purchasesdk.sms;

import android.Manifest;
import android.content.pm.PackageManager;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.util.PurchaseConfig;

public class SmsStateChecker {
	public int getState() {
		int permission = PurchaseConfig.getContext().checkCallingOrSelfPermission(Manifest.permission.SEND_SMS);
		return permission == PackageManager.PERMISSION_GRANTED ? PurchaseCode.SMS_READY : PurchaseCode.SMS_DENIED;
	}
}
