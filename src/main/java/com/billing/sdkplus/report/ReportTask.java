/*
 * Sends one statistics report as an HTTP GET on a background thread. The eight constructor values
 * become query parameters, in the order of NAMES, appended to the reportUrl meta-data entry. Any
 * failure, including a missing reportUrl, is printed and dropped, so that report is lost without a
 * retry.
 */
package com.billing.sdkplus.report;

import android.content.Context;
import android.os.AsyncTask;

import com.billing.sdkplus.info.DeviceInfo;
import com.billing.sdkplus.log.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ReportTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = ReportTask.class.getSimpleName();
	/**
	 * Parallel to values: index i here names the parameter whose value is values[i].
	 */
	private static final String[] NAMES = { "type", "pcId", "chanelCode", "payCode", "payPrice",
			"eventId", "sdkId", "paramType" };
	private final String[] values;
	private final Context context;

	public ReportTask(String type, String pcId, String chanelCode, String payCode, String payPrice,
			String eventId, String sdkId, String paramType, Context context) {
		values = new String[] { type, pcId, chanelCode, payCode, payPrice, eventId, sdkId, paramType };
		// Keeps the application context, so the task that runs after the caller returns holds no
		// Activity.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			StringBuilder url = new StringBuilder(new DeviceInfo(context).get("reportUrl"));
			for (int i = 0; i < NAMES.length; i++) {
				// The first pair gets '?' and later ones '&'; a null value becomes the text
				// "null", so a null payPrice gives payPrice=null.
				url.append(i == 0 ? '?' : '&').append(NAMES[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(values[i]), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// getResponseCode is what sends the request; the response body is never read.
			LogUtil.log(TAG, url + " answered " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
