/*
 * Shared setup for the Robolectric tests. It fixes one local port per JVM, starts a CouponServer
 * on it before each test, stops it after, grants the app's permissions and clears the last-request
 * marker. Helpers create accounts by posting straight to the server, log in through RequestData,
 * feed GPS fixes, read the latest tip dialog and poll the main looper until a condition holds.
 * Tests poll with waitFor or anythingSent after triggering a request, instead of asserting at
 * once.
 */
package com.dravevel.android.ganzicoupon;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.CouponServer;
import z.com.basic.MD5Encrypt;
import z.com.basic.SpFile;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the coupon stand-in for each test. Constant.ROOTURL reads coupon.root once per class loader, so the port is
 * chosen once per JVM and every test's server listens on it.
 */
public abstract class CouponTestBase {
	/**
	 * Computed once when the class loads, so every test in the JVM uses the same port.
	 */
	static final int PORT = port();
	CouponServer server;
	Application app;

	private static int port() {
		try {
			String root = System.getProperty("coupon.root");
			if (root == null) {
				try (ServerSocket s = new ServerSocket(0)) {
					root = "http://127.0.0.1:" + s.getLocalPort() + "/coupon/h_scenic/";
				}
				System.setProperty("coupon.root", root);
			}
			// A root URL with no explicit port makes getPort return -1.
			return new URL(root).getPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void startServer() throws Exception {
		server = CouponServer.start(PORT);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_SETTINGS);
		// Clearing the marker lets anythingSent tell whether this test made a request.
		InitMainApplication.STATICMAP.remove("Z_LAST_REQUEST_URL");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** An account made on the server as register.do would (type "0" hotel, "1" farm stay); password "123456". */
	void account(String email, String name, String type) throws IOException {
		// The contact, phone and area code are fixed, and the password is sent in plain form.
		// Login later sends it as its lowercase MD5 hash.
		post("register.do", "name=" + enc(name) + "&email=" + enc(email) + "&pwd=123456"
				+ "&type=" + type + "&peopName=" + enc("张三") + "&phone=13812345678&areacode=513301");
	}

	/** Logs in through RequestData as LoginActivity does, and waits for the leader data. */
	void login(Activity activity, String email) throws Exception {
		// leaderId is cleared first, so the wait below ends only once this login stores a fresh
		// one. The callbacks stay empty because the stored value is the signal.
		SpFile.putString("leaderId", "");
		com.dravevel.android.ganzicoupon.common.RequestData.commitLogin(activity, email, MD5Encrypt.MD5LowerEncode("123456"),
				new com.dravevel.android.ganzicoupon.common.RequestData.RequestInterface() {
					public void returnData(String s) {
					}

					public void returnFailer(int code) {
					}
				});
		// A failed login never stores leaderId, so this wait times out.
		waitFor(() -> !SpFile.getString("leaderId").isEmpty());
	}

	String post(String name, String form) throws IOException {
		// Posts the form body to the same path the app's root uses. getInputStream throws an
		// IOException on an error status, so a refused call fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/coupon/h_scenic/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A GPS fix, once something listens for one. */
	void locate(double lat, double lng) throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		// Waits until the app has registered a location listener, because a fix simulated before
		// that would reach no one.
		waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf(lm).simulateLocation(fix);
		// Idling the main looper delivers the fix to the listeners before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the message dialog (z.ui.extend.ShowDialog.showDialog) shown last, or null. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that has been dismissed counts as none, so after the tip closes this returns
		// null.
		TextView tv = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.z_tip_tv_dialog_toast_desc);
		return tv == null ? null : tv.getText().toString();
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Runs up to 500 rounds, each a 20 ms real sleep plus 20 ms of looper time, so about ten
		// seconds of wall time. It then asserts the condition with a "timed out" message.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Lets a request that should not be sent have its chance, then tells whether any request was made. */
	static boolean anythingSent() throws Exception {
		// 300 ms is the only grace window; a request started later than that goes unnoticed.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return InitMainApplication.STATICMAP.get("Z_LAST_REQUEST_URL") != null;
	}
}
