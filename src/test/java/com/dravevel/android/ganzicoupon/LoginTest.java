/*
 * Covers LoginActivity against the server. A good login stores the leader data and moves to the
 * scanner, and an empty field shakes without sending. A wrong password, an unreachable server and
 * a missing network each show their own tip, and two back presses leave the screen. Results are
 * read from SpFile, the next started intent and the latest dialog.
 */
package com.dravevel.android.ganzicoupon;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dtr.zxing.activity.CaptureActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.dravevel.android.ganzicoupon.common.RequestData;

import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with account and password; the leader data is stored and the scanner opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends CouponTestBase {

	private LoginActivity login(String name, String password) {
		// The screen starts with an empty address extra, then both fields are filled and login is
		// tapped.
		LoginActivity activity = start(LoginActivity.class, new Intent().putExtra("address", ""));
		((EditText) activity.findViewById(R.id.et_login_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void loginStoresTheLeaderAndOpensTheScanner() throws Exception {
		account("hotel@example.com", "跑马山酒店", "0");
		LoginActivity activity = login("hotel@example.com", "123456");
		// The activity finishes after starting the scanner, so isFinishing marks the end of a
		// successful login.
		waitFor(activity::isFinishing);
		assertEquals(CaptureActivity1.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals("1", SpFile.getString("leaderId"));
		assertEquals("张三", SpFile.getString("leaderName"));
		assertEquals("跑马山酒店", SpFile.getString("teamDestination"));
		// Registering with type "0" is stored as userType "hotel"; the names come from what
		// register.do was given.
		assertEquals("hotel", SpFile.getString("userType"));
		// the password itself is not kept on the device
		assertEquals("", SpFile.getString("userPassword"));
	}

	@Test
	public void emptyFieldShakesAndWrongPasswordShowsTheServersMessage() throws Exception {
		account("hotel@example.com", "跑马山酒店", "0");
		LoginActivity activity = login("hotel@example.com", "");
		// Only the empty password field gets the shake animation, the filled name field gets none,
		// and no request is made.
		assertNotNull(activity.findViewById(R.id.et_login_password).getAnimation());
		assertNull(activity.findViewById(R.id.et_login_name).getAnimation());
		assertFalse(anythingSent());

		// A fresh screen is started for this attempt. The server's error text shows in the dialog
		// and the screen stays open.
		activity = login("hotel@example.com", "654321");
		waitFor(() -> dialogText() != null);
		assertEquals("账号或密码错误！", dialogText());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noReplyAndNoNetworkShowTheirTips() throws Exception {
		// With the server stopped, the request fails with the generic failure tip rather than the
		// network tip, because the device still reports a connection.
		server.stop();
		login("hotel@example.com", "123456");
		waitFor(() -> dialogText() != null);
		assertEquals("登录失败，请稍后再试！", dialogText());

		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Wi-Fi and mobile are both marked disconnected, and setNetBroad is called after that
		// change and before the request.
		for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		InitMainApplication.setNetBroad();
		LoginActivity activity = start(LoginActivity.class, new Intent());
		// The call is made directly, with a dummy password and a null callback, and ends in the
		// network tip.
		RequestData.commitLogin(activity, "hotel@example.com", "x", null);
		waitFor(() -> "网络异常，请检查您的网络！".equals(dialogText()));
	}

	@Test
	public void backTwiceExits() {
		LoginActivity activity = start(LoginActivity.class, new Intent());
		// The first back press only shows a toast and keeps the screen; a second press right after
		// finishes it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
