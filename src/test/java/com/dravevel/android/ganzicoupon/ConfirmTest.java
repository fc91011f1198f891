/*
 * Drives the team screen against the local server. Each test logs in, fetches a team's data
 * through RequestData.getTeamNum, opens DetailInfoActivity with that data, fills the count fields
 * and taps confirm. It then checks the tip dialog and the confirmations the server recorded. A
 * confirmation only reaches the server after locate has delivered a fix; before that the tap is
 * refused and nothing is recorded.
 */
package com.dravevel.android.ganzicoupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import com.dravevel.android.ganzicoupon.common.RequestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Confirm a team with its head count, the date (hotels) and a location fix. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmTest extends CouponTestBase {

	/** Logs in as a hotel ("0") or farm stay ("1") and opens the team screen with what getInfo.do answers. */
	private DetailInfoActivity team(String userType, String code) throws Exception {
		// The order matters: login returns only once the leader id is stored, so the team request
		// that follows runs as the logged-in account.
		account("user@example.com", "跑马山酒店", userType);
		// A bare Activity serves as the context for login and the request; the team screen is
		// started only once the answer is in.
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		login(any, "user@example.com");
		// A one-element array lets the anonymous callback hand back the answer. The failure
		// callback ignores its code, so a failed request leaves it null and waitFor times out.
		final String[] info = {null};
		RequestData.getTeamNum(any, code, new RequestData.RequestInterface() {
			public void returnData(String data) {
				info[0] = data;
			}

			public void returnFailer(int c) {
			}
		});
		waitFor(() -> info[0] != null);
		return start(DetailInfoActivity.class, new Intent().putExtra("teamInfo", info[0]));
	}

	/**
	 * Passing an empty string leaves that field blank, which the screen's checks reject, as the
	 * second test shows.
	 */
	private void confirm(DetailInfoActivity activity, String count, String cars) {
		((EditText) activity.findViewById(R.id.tv_choose_personnum)).setText(count);
		((EditText) activity.findViewById(R.id.tv_choose_cl_num)).setText(cars);
		activity.findViewById(R.id.btn_detail_sure).performClick();
	}

	@Test
	public void hotelConfirmsTheChosenDateOnceOnly() throws Exception {
		DetailInfoActivity activity = team("0", "TEAM0001");
		String today = LocalDate.now().toString();
		activity.findViewById(R.id.ll_choose_time).performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		((RadioButton) dates.findViewById(101315 + 1)).setChecked(true);
		dates.findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_radio_btn_dialog_rb_ok).performClick();
		assertEquals(today, ((TextView) activity.findViewById(R.id.tv_choose_time)).getText().toString());

		// No fix has been delivered yet, so the tap ends with the location tip and the server
		// records nothing.
		confirm(activity, "30", "");
		assertEquals("定位失败，请稍后重试！", dialogText());
		assertTrue(server.confirmations().isEmpty());

		locate(30.0521, 101.9601);
		confirm(activity, "30", "");
		waitFor(() -> "团队信息已确认并记录！".equals(dialogText()));
		// The six recorded fields are joined with spaces: team TEAM0001, lid 1, the date picked
		// above, 30 people, and the coordinates given to locate.
		Map<String, String> c = server.confirmations().get(0);
		assertEquals("TEAM0001 1 " + today + " 30 30.0521 101.9601", c.get("team") + " " + c.get("lid") + " "
				+ c.get("qdate") + " " + c.get("sjrs") + " " + c.get("lat") + " " + c.get("lng"));

		// A second confirmation for the same team and date is refused with the duplicate tip, even
		// with a different count, and the server still holds one record.
		confirm(activity, "31", "");
		waitFor(() -> ("该团队" + today + "已确认，请勿重复提交！").equals(dialogText()));
		assertEquals(1, server.confirmations().size());
	}

	@Test
	public void carTeamNeedsItsCarCountAndFarmStaySendsToday() throws Exception {
		DetailInfoActivity activity = team("1", "TEAM0002");
		assertEquals("5辆", ((TextView) activity.findViewById(R.id.tv_team_cl_num)).getText().toString());
		locate(29.0, 100.3);
		// Each count is checked on its own. A missing head count gives the people tip and a
		// missing car count gives the car tip; neither sends anything.
		confirm(activity, "", "4");
		assertEquals("请提供准确的实际人数！", dialogText());
		confirm(activity, "18", "");
		assertEquals("请提供准确的实际车辆数！", dialogText());
		assertTrue(server.confirmations().isEmpty());

		confirm(activity, "18", "4");
		waitFor(() -> "团队信息已确认并记录！".equals(dialogText()));
		// No date was picked on this screen, yet qdate is today; sjcl carries the 4 cars entered.
		assertEquals(LocalDate.now() + " 4", server.confirmations().get(0).get("qdate") + " " + server.confirmations().get(0).get("sjcl"));
	}
}
