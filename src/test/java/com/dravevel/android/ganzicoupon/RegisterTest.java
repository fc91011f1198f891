/*
 * Exercises RegisterActivity as reached from Login's register link, using the address data Login
 * hands over. Province, city and area are picked through their chooser dialogs, the form is filled
 * and register is tapped. Each test then checks the toast, whether the screen finished, and the
 * server's or the app's record of what was sent. Local checks must stop a tap before any request,
 * while server refusals leave the screen open with its entries.
 */
package com.dravevel.android.ganzicoupon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a hotel or farm stay from Login's register link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends CouponTestBase {

	private RegisterActivity open() {
		// The default address data is the app's address.txt asset with newlines removed. It
		// reaches RegisterActivity through the intent Login starts from its register link.
		return open(address());
	}

	private RegisterActivity open(String address) {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("address", address));
		login.findViewById(R.id.tv_register).performClick();
		return start(RegisterActivity.class, nextStarted(login));
	}

	private String address() {
		try {
			return new String(app.getAssets().open("address.txt").readAllBytes(), "UTF-8").replace("\n", "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Butter Knife's clicks are debounced until the main looper runs again, as between a user's taps. */
	private void click(RegisterActivity activity, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(id).performClick();
	}

	/**
	 * Opens the row's chooser dialog, picks the given zero-based position and confirms. For
	 * example, position 2 on the province row picks the third province.
	 */
	private void pick(RegisterActivity activity, int row, int position) {
		click(activity, row);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.dialog_list);
		list.performItemClick(null, position, position);
		d.findViewById(R.id.btn_dialog_rb_ok).performClick();
	}

	private void fill(RegisterActivity activity, String phone) {
		// The two arrays are parallel. Index 4 is the phone, the only value the tests vary, and
		// the password and its repeat match.
		int[] ids = {R.id.et_register_name, R.id.et_register_code, R.id.et_register_range, R.id.et_register_person,
				R.id.et_register_phone, R.id.et_register_pwd, R.id.et_register_repwd, R.id.et_register_email};
		String[] values = {"玉龙雪山客栈", "91530700MA6K123456", "住宿、餐饮", "李四", phone, "abc123", "abc123", "kezhan@example.com"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) activity.findViewById(ids[i])).setText(values[i]);
		}
	}

	private String text(RegisterActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void farmStayRegistersWithThePickedAreaAndCanLogIn() throws Exception {
		RegisterActivity activity = open();
		// The area row already shows a default area before anything is picked.
		assertEquals("锦江区", text(activity, R.id.tv_register_area));
		// The picks run province, city, area, so each list is chosen after the row above it.
		pick(activity, R.id.tv_register_province, 2);
		pick(activity, R.id.tv_register_city, 1);
		pick(activity, R.id.tv_register_area, 1);
		assertEquals("云南省 丽江市 玉龙纳西族自治县", text(activity, R.id.tv_register_province) + " "
				+ text(activity, R.id.tv_register_city) + " " + text(activity, R.id.tv_register_area));
		// Choosing this button is why login.do later answers with okey "farm" for the new account.
		activity.findViewById(R.id.rbtn_register_family).performClick();
		locate(26.8721, 100.2299);
		fill(activity, "13912345678");
		click(activity, R.id.btn_register);
		waitFor(activity::isFinishing);
		assertEquals("注册成功，请登录！", ShadowToast.getTextOfLatestToast());

		// After registering, the name is reported as taken, and the new account logs in with the
		// hashed password as a farm stay.
		assertTrue(post("getName.do", "name=" + enc("玉龙雪山客栈")).contains("已被注册"));
		assertTrue(post("login.do", "account=kezhan%40example.com&pwd=e99a18c428cb38d5f260853678922e03")
				.contains("\"okey\":\"farm\""));
	}

	@Test
	public void checksStopBeforeAnythingIsSent() throws Exception {
		RegisterActivity activity = open();
		// This phone number fails the phone check, but only once a fix exists. The first tap, made
		// without a fix, gives the location tip instead.
		fill(activity, "12345678901");
		click(activity, R.id.btn_register);
		assertEquals("定位失败，请稍后重试！", ShadowToast.getTextOfLatestToast());

		locate(30.0521, 101.9601);
		click(activity, R.id.btn_register);
		assertEquals("请输入正确的联系电话！", ShadowToast.getTextOfLatestToast());
		// The rejected phone field is cleared, and neither refusal sends a request.
		assertEquals("", text(activity, R.id.et_register_phone));
		assertFalse(anythingSent());

		// An account with the same business name is created directly on the server, so the name
		// check refuses this tap and the screen stays open.
		account("other@example.com", "玉龙雪山客栈", "0");
		fill(activity, "13912345678");
		click(activity, R.id.btn_register);
		waitFor(() -> "该名称已被注册！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cityWithoutAreasIsTheAddressAndARefusedRegistrationStaysOpen() throws Exception {
		// the second province's only city has no areas
		RegisterActivity activity = open("{\"data\":{\"list\":[{\"name\":\"四川省\",\"region\":\"510000\",\"child\":[{\"name\":\"成都市\","
				+ "\"region\":\"510100\",\"child\":[{\"name\":\"锦江区\",\"region\":\"510104\"}]}]},{\"name\":\"台湾省\",\"region\":\"710000\","
				+ "\"child\":[{\"name\":\"台北市\",\"region\":\"710100\",\"child\":[]}]}]}}");
		// Position 1 is the second province, whose only city has an empty child list. That city
		// becomes the address, the area row is hidden, and the city's region code is sent as
		// areacode.
		pick(activity, R.id.tv_register_province, 1);
		assertEquals("台北市", text(activity, R.id.tv_register_city));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_register_area).getVisibility());
		locate(25.03, 121.56);
		// the account is taken: register.do refuses, and the screen stays with what was entered
		account("kezhan@example.com", "别的客栈", "0");
		fill(activity, "13912345678");
		click(activity, R.id.btn_register);
		waitFor(() -> "该账号已注册！".equals(ShadowToast.getTextOfLatestToast()));
		// The app records the parameters of its last request, which show what register.do
		// received.
		Map<?, ?> sent = (Map<?, ?>) InitMainApplication.STATICMAP.get("Z_LAST_REQUEST_PARAMS");
		assertEquals("台北市", sent.get("address"));
		assertEquals("710100", sent.get("areacode"));
		assertFalse(activity.isFinishing());
		// The entered name is still in place after the refusal.
		assertEquals("玉龙雪山客栈", text(activity, R.id.et_register_name));
	}
}
