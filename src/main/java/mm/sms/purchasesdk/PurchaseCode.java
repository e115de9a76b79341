/*
 * Result codes of the SMS SDK, each kept with a symbolic name and a user-facing reason text in
 * TEXTS, and looked up by code.
 */
package mm.sms.purchasesdk;

public class PurchaseCode {
	public static final int SIM_OK = 1000;
	public static final int INIT_OK = 1001;
	public static final int ORDER_OK = 1002;
	public static final int NETWORK_ERR = 1003;
	public static final int NOSIM_ERR = 1004;
	public static final int SMS_ERR = 1005;
	public static final int SMS_READY = 1104;
	public static final int SMS_DENIED = 1105;

	/**
	 * Columns: the code, the name returned by getDescription, the text returned by getReason.
	 */
	private static final Object[][] TEXTS = {
			{ SIM_OK, "SIM_OK", "SIM卡正常。" },
			{ INIT_OK, "INIT_OK", "初始化成功。" },
			{ ORDER_OK, "ORDER_OK", "订购成功。" },
			{ NETWORK_ERR, "NETWORK_ERR", "网络不可用，请检查网络连接。" },
			{ NOSIM_ERR, "NOSIM_ERR", "未检测到SIM卡，请插入SIM卡。" },
			{ SMS_ERR, "SMS_ERR", "计费短信发送失败，请稍后再试。" },
			{ SMS_READY, "SMS_READY", "可以发送计费短信。" },
			{ SMS_DENIED, "SMS_DENIED", "没有发送短信的权限。" } };

	private static String text(int code, int column) {
		for (Object[] row : TEXTS) {
			// row[0] holds a boxed Integer, and equals autoboxes code, so rows match by value; the
			// search is linear and the first match wins.
			if (row[0].equals(code)) {
				return (String) row[column];
			}
		}
		return null;
	}

	public static String getDescription(int code) {
		String description = text(code, 1);
		// Unknown codes still give text, for example 42 gives "UNKNOWN_CODE 42", so callers never
		// get null.
		return description == null ? "UNKNOWN_CODE " + code : description;
	}

	public static String getReason(int code) {
		String reason = text(code, 2);
		return reason == null ? "未知的返回码：" + code : reason;
	}
}
