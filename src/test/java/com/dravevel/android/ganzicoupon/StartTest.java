/*
 * Drives the app's start-up. The first test checks a value read through
 * InitMainApplication.getValbyKey, lets SplashActivity run until it is finishing, then follows the
 * intent it started into LoginActivity and checks that the name and password fields exist. The
 * second fakes a device with wifi but no mobile network, runs both set-up helpers,
 * InitMainApplication and then InitMain, and checks that each builds a default bitmap, reports a
 * network once setNetBroad has run after initfunc, and reads Chinese text from the settings
 * intact.
 */
package com.dravevel.android.ganzicoupon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import z.com.systemutils.InitMain;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app sets up, the splash reads the address text and Login opens with it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends CouponTestBase {

	@Test
	public void splashOpensLoginWithTheAddressText() throws Exception {
		assertEquals("ganzicoupon", InitMainApplication.getValbyKey("projectnamee"));
		SplashActivity splash = start(SplashActivity.class, new Intent());
		// The hand-off is read only once the splash is finishing, so the intent it started is
		// there for nextStarted to return.
		waitFor(splash::isFinishing);
		Intent login = nextStarted(splash);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFromSplash", false));
		// Only the opening of the address JSON is checked: a data object whose list starts with
		// the first province entry.
		assertTrue(login.getStringExtra("address").startsWith("{\"data\":{\"list\":[{\"name\":\"四川省\""));

		LoginActivity activity = start(LoginActivity.class, login);
		assertNotNull((EditText) activity.findViewById(R.id.et_login_name));
		assertNotNull((EditText) activity.findViewById(R.id.et_login_password));
	}

	/** A wifi-only tablet (no mobile network) sets up fully and sees its network; InitMain keeps the settings' Chinese. */
	@Test
	public void wifiOnlyDeviceSetsUpAndSettingsKeepChinese() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With the mobile entry cleared, a lookup of TYPE_MOBILE returns null, which is what a
		// wifi-only tablet gives the network check.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Nulling the default bitmap first means the non-null check below shows that initfunc
		// built it, not that an earlier test left it set.
		InitMainApplication.setDefaultbitmap(null);
		InitMainApplication.initfunc(app);
		assertNotNull(InitMainApplication.getDefaultbitmap());
		InitMainApplication.setNetBroad();
		assertTrue(InitMainApplication.gethaveNet());

		InitMain.initfunc(app, R.drawable.logo);
		assertNotNull(InitMain.getDefaultbitmap());
		InitMain.setNetBroad();
		assertTrue(InitMain.gethaveNet());
		assertEquals("赶子券", InitMain.getValbyKey("projectnamec"));
	}
}
