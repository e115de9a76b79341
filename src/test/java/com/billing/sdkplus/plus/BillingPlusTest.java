/*
 * Robolectric tests of BillingPlus against a local HTTP server. The class is both the server's
 * handler, queuing each report's query string, and the DoPayCallback, queuing each result as code
 * and message. The manifest meta-data is replaced through the package manager shadow, so
 * DeviceInfo sees pc1, ch1, 7 and a reportUrl on this server. Reports arrive on the server's
 * thread and are polled with a timeout. Pay results are polled without one, because the tests
 * expect them already delivered.
 */
package com.billing.sdkplus.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.billing.sdkplus.callback.DoPayCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingPlusTest implements DoPayCallback, HttpHandler {
	private final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<String>();
	private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final BillingPlus plus = BillingPlus.getInstance();
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final HttpServer server;
	private final Bundle metaData;

	public BillingPlusTest() throws IOException {
		// Port 0 lets the system choose a free port, which is read back for the reportUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		metaData = metaData(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/r");
	}

	public static Bundle metaData(Activity activity, String reportUrl) {
		Bundle metaData = new Bundle();
		metaData.putString("pcId", "pc1");
		metaData.putString("chanelCode", "ch1");
		// Stored as an int, so the report shows sdkId=7 only through String.valueOf in DeviceInfo.
		metaData.putInt("sdkId", 7);
		metaData.putString("reportUrl", reportUrl);
		// Writing into the package info Robolectric hands out makes getApplicationInfo with
		// GET_META_DATA return this Bundle; returning it lets a test edit the entries later.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = metaData;
		return metaData;
	}

	public void handle(HttpExchange exchange) throws IOException {
		reports.add(exchange.getRequestURI().getQuery());
		// Length -1 means no response body, so the client's getResponseCode returns as soon as
		// headers arrive.
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	public void doPaycallback(String t, String imsi, String desc) {
		results.add(t + " " + desc);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String report() throws InterruptedException {
		return reports.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void initReportsFirstLaunchThenLaterOnesWithStoredIds() throws Exception {
		plus.init(activity, true);
		assertEquals("type=1&pcId=pc1&chanelCode=ch1&payCode=0&payPrice=0&eventId=0&sdkId=7&paramType=0", report());
		// With pcId gone from the meta-data, the next report must still carry pc1, so that value
		// cannot come from the meta-data.
		metaData.remove("pcId");
		plus.init(activity, false);
		assertTrue(report().startsWith("type=2&pcId=pc1&"));
		plus.doPay(activity, "354", "6", this);
		assertTrue(results.poll().contains("天天格斗"));
	}

	@Test
	public void doPayReportsAndMapsThePayCode() throws Exception {
		plus.doPay(activity, "354", "6", this);
		// Expects a type 3 report carrying the call's pay code and price, with empty ids since
		// this test never calls init.
		assertEquals("type=3&pcId=&chanelCode=&payCode=354&payPrice=6&eventId=0&sdkId=&paramType=0", report());
		assertTrue(results.poll().matches("1 .*: BID00000173 unpaid.*"));
		// Drives a success directly: this must give the callback "0 paid" and a type 4 report with
		// the same pay code and price.
		new PayCallbackAdapter(plus, this, activity).onPayResult(0, "paid");
		assertEquals("0 paid", results.poll());
		assertTrue(report().startsWith("type=4&pcId=&chanelCode=&payCode=354&payPrice=6&"));
		// A null price is sent as the text null, and the result message shows an empty code before
		// " unpaid".
		plus.doPay(activity, "400", null, this);
		assertTrue(report().contains("&payCode=400&payPrice=null&"));
		assertTrue(results.poll().matches("1 .*:  unpaid.*"));
	}

	@Test
	public void eventReportsItsIdAndParam() throws Exception {
		plus.staticsExtrasEvents(activity, "level", "5");
		assertTrue(report().matches("type=5&.*&eventId=level&sdkId=&paramType=5"));
	}
}
