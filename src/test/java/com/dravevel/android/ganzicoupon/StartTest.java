package com.dravevel.android.ganzicoupon;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the app sets up, the splash reads the address text and Login opens with it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends CouponTestBase {

	@Test
	public void splashOpensLoginWithTheAddressText() throws Exception {
		assertEquals("ganzicoupon", InitMainApplication.getValbyKey("projectnamee"));
		SplashActivity splash = start(SplashActivity.class, new Intent());
		waitFor(splash::isFinishing);
		Intent login = nextStarted(splash);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFromSplash", false));
		assertTrue(login.getStringExtra("address").startsWith("{\"data\":{\"list\":[{\"name\":\"四川省\""));

		LoginActivity activity = start(LoginActivity.class, login);
		assertNotNull((EditText) activity.findViewById(R.id.et_login_name));
		assertNotNull((EditText) activity.findViewById(R.id.et_login_password));
	}
}
