/*
 * Runs SMS purchase requests on two background threads: a PurchaseTaskThread that takes order
 * messages and a HandlerThread whose looper drives the ResponseHandler. smsInit and the smsOrder
 * methods check the caller's arguments, store the request in the static PurchaseConfig, and run
 * the PurchaseChecker network and SIM checks. When the checks pass they post a message with what 0
 * carrying an OrderCallback to the task handler; when a check fails its code goes to the same
 * callback instead. setAppInfo stores the trimmed app id and key in PurchaseConfig. The single
 * instance from getInstance owns both threads and the SMS receiver.
 */
package mm.sms.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.sms.SmsStateChecker;
import mm.sms.purchasesdk.sync.SmsSyncManager;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.util.PurchaseConfig;

public class SMSPurchase {
    public static final String TAG = SMSPurchase.class.getSimpleName();
    private static SMSPurchase instance;

    /**
     * Registered for the send and result actions by registerSmsReceiver.
     */
    private SMSReceiver smsReceiver = null;
	private PurchaseTaskThread purchaseTask					= null;											// 支付任务线程

	private HandlerThread responseThread						= null;											// 回复处理线程
	/**
	 * Both handlers are package-private; taskHandler comes from the task thread and
	 * responseHandler runs on responseThread.
	 */
	Handler taskHandler;
	Handler responseHandler;

	private SMSPurchase() {
		// The task thread is started and initialised before its handler is read at the end of the
		// constructor.
		purchaseTask = new PurchaseTaskThread("purchase-task");
		purchaseTask.start();
		purchaseTask.init();
		responseThread = new HandlerThread("Response-thread");
		responseThread.start();
	    smsReceiver = new SMSReceiver();
        // getLooper on a started HandlerThread waits until its looper exists, so the
        // ResponseHandler gets a live looper.
        responseHandler = new ResponseHandler(this, responseThread.getLooper());
        // Gives the task thread the handler it uses to pass replies to the response thread.
        purchaseTask.setResponseHandler(responseHandler);
        taskHandler = purchaseTask.getHandler();
	}

	/**
	 * Synchronized, so orders on this instance run their checks and PurchaseConfig updates one at
	 * a time.
	 */
	private synchronized void startOrder(Context context, String payCode, int count, boolean isContinuity,
			OnSMSPurchaseListener listener, String userdata) {

		try {
			Logger.log(TAG, "enter order ");
			if (context == null || !(context instanceof Activity)) {
				throw new Exception("Context Object is null or Context Object is not instance of Activity");
			}

			// The receiver is registered before the remaining argument checks, so a later failed
			// check does not undo the registration.
			registerSmsReceiver(context);

			if (listener == null) {
				throw new Exception("OnPurchaseListener Object is null");
			}

			if (payCode == null || payCode.trim().length() == 0) {
				throw new Exception("Paycode is null");
			}

			if (count <= 0) {
				throw new Exception("orderCout must be greater than 0 ");
			}

			// The limit applies to the trimmed text: 17 characters are rejected and 16 are
			// accepted, while the message reports the untrimmed length.
			if (userdata != null && userdata.trim().length() > 16) {
				throw new Exception("UserData Error! UserData's length must be less than 16.You have input " + userdata.length()
						+ " bytes");
			}

			// A null userdata is stored as an empty string, so any earlier value does not remain
			// in PurchaseConfig.
			if (userdata == null) {
				PurchaseConfig.setUserData("");
			} else {
				PurchaseConfig.setUserData(userdata);
			}

			// When PurchaseConfig reports busy for argument 2, the user only sees a toast and the
			// listener gets no call.
			if (PurchaseConfig.isBusy(2)) {
				Toast.makeText(context, "尊敬的用户，已有其他支付请求正在发送。", Toast.LENGTH_SHORT).show();
			} else {

				Logger.log(TAG, "enter order 1");
				PurchaseConfig.setContext(context);
				PurchaseConfig.setPayCode(payCode);
				PurchaseConfig.setOrderCount(count);
				// State is reset after the new context, pay code and count are stored.
				PurchaseConfig.resetState();

				// 初始化回调接口
				OrderCallback callback = new OrderCallback(listener, taskHandler, responseHandler);
				if (smsReceiver == null) {
					smsReceiver = new SMSReceiver();
				}

				int networkOk = PurchaseChecker.checkNetwork(context);
				// Success codes differ between checks: the network check succeeds with 0, the SIM
				// check with SIM_OK. Any other value is handed to the listener and the order stops.
				if (networkOk != 0) {
					callback.notifyFinish(networkOk, null);
					return;
				}

				int simOk = PurchaseChecker.checkSim(context);
				if (simOk != PurchaseCode.SIM_OK) {
					callback.notifyFinish(simOk, null);
					return;
				}
				PurchaseConfig.setPendingOrder(PurchaseConfig.getPendingOrder());
				// Message what 0 carries the callback to the task thread, which runs the order
				// from there.
				Message msg = taskHandler.obtainMessage();
				msg.what = 0;
				msg.obj = callback;
				msg.sendToTarget();
				Logger.log(TAG, "leave order ");
			}
		} catch (Throwable e) {
			// Rethrows any Throwable unchanged, including the checked Exceptions above, so callers
			// receive the original exception even though startOrder declares none.
			throw sneakyThrow(e);
		}
	}

	public static String getDescription(int code) {
		return PurchaseCode.getDescription(code);
	}

	/**
	 * Lazily created; the first call starts both background threads.
	 */
	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	/**
	 * 获取返回码的原因描述
	 */
	public static String getReason(int code) {
		return PurchaseCode.getReason(code);
	}

    public void registerSmsReceiver(Context context) {
        // One filter covers both SMS actions, so a single receiver handles send and result
        // broadcasts.
        IntentFilter smsIntentFilter = new IntentFilter(SMSReceiver.ACTION_SEND);
        smsIntentFilter.addAction(SMSReceiver.ACTION_RESULT);
        context.registerReceiver(smsReceiver, smsIntentFilter);
    }
    public void unregisterSmsReceiver(Context context) {
        if (smsReceiver == null) {
            smsReceiver = new SMSReceiver();
        }
        context.unregisterReceiver(smsReceiver);
    }

	/*
	 * 参数： appid - 应用id appkey - 应用key
	 */
	public void setAppInfo(String appId, String appKey) throws Exception {

		// Null or blank values are rejected before anything is stored; values that pass are stored
		// trimmed.
		if (appId == null || appKey == null || appId.trim().length() == 0 || appKey.trim().length() == 0) {
			throw new Exception("invalid app parameter, pls check it");
		}
		Logger.init();// 初始化log配置
		PurchaseConfig.setAppInfo(appId.trim(), appKey.trim());
	}

	/*
	 * 参数： appid - 应用id appkey - 应用key payflag - 计费标志
	 */
	public void setAppInfo(String appId, String appKey, int payFlag) {

		try {
			// Same checks as the two-argument form; the checked Exception leaves through
			// sneakyThrow, so this overload declares no throws clause.
			if (appId == null || appKey == null || appId.trim().length() == 0 || appKey.trim().length() == 0) {
				throw new Exception("invalid app parameter, pls check it");
			}

			Logger.init();// 初始化log配置
			PurchaseConfig.setAppInfo(appId.trim(), appKey.trim());
			// payFlag is stored only after the app id and key are accepted.
			PurchaseConfig.setPayFlag(payFlag);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public synchronized void smsInit(Context context, OnSMSPurchaseListener listener) throws Exception {

		if (context == null || !(context instanceof Activity)) {
			throw new Exception("Context Object is null or Context Object is not instance of Activity");
		}

		if (listener == null) {
			throw new Exception("OnPurchaseListener Object is null");
		}

		// Busy check with argument 0; as in startOrder, a busy state shows only a toast and
		// returns.
		if (PurchaseConfig.isBusy(0)) {
			Toast.makeText(context, "尊敬的用户，已有其他支付请求正在发送。", Toast.LENGTH_SHORT).show();
			return;
		}

		PurchaseConfig.setContext(context);
		// 初始化回调接口
		OrderCallback callback = new OrderCallback(listener, taskHandler, responseHandler);
		if (smsReceiver == null) {
			smsReceiver = new SMSReceiver();
		}
		PurchaseConfig.resetState();

		int networkOk = PurchaseChecker.checkNetwork(context);
		// Init failures are reported through onInitFinish, whereas order failures use
		// notifyFinish.
		if (networkOk != 0) {
			callback.onInitFinish(networkOk);
			return;
		}
		int simOk = PurchaseChecker.checkSim(context);
		if (simOk != PurchaseCode.SIM_OK) {
			callback.onInitFinish(simOk);
			return;
		}
		// Only the SMS_READY state registers the sync manager; other states skip straight to
		// posting the message.
		SmsStateChecker smsChecker = new SmsStateChecker();
		int smsState = smsChecker.getState();
		// Only SMS_READY registers the SMS sync manager and, when SMS identification is enabled,
		// saves the current app and order data.
		if (smsState == PurchaseCode.SMS_READY) {
			SmsSyncManager.getInstance().register(taskHandler, responseHandler, callback);
			if (PurchaseConfig.isSmsIdentify()) {
				IdentifyApp.saveSMS(PurchaseConfig.getAppKey(), PurchaseConfig.getPayCode(), PurchaseConfig.getSid(),
						PurchaseConfig.getCpId(), PurchaseConfig.getUserData());
			}
		}
		// Init posts the same what 0 message as an order, so the task thread receives the callback
		// the same way.
		Message msg = taskHandler.obtainMessage();
		msg.what = 0;
		msg.obj = callback;
		msg.sendToTarget();
	}
	/*
	 * 该接口为单次计费点的支付接口 参数： paycode - 对应计费点的计费代码 listener - 事件触发回调接口
	 */
	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		// Single-item order: a count of 1, not continuous, and no userdata, which startOrder then
		// stores as an empty string.
		startOrder(context, paycode, 1, false, listener, null);
	}

	/*
	 * 该接口为单次计费点的支付接口 参数： paycode - 对应计费点的计费代码 listener - 事件触发回调接口 userdata - 自定义数据
	 * 长度不能超过16
	 */
	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String userdata) {
		// Same as the three-argument form, but userdata is passed through to the 16-character
		// check.
		startOrder(context, paycode, 1, false, listener, userdata);
	}

	// 不声明受检异常而直接重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
