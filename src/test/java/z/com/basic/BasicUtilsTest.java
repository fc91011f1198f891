/*
 * Checks the static helpers in z.com.basic. The first test covers SpFile: plain values, the
 * defaults for keys never saved, clearing, and saving a Leader object field by field and reading
 * it back. The second covers the day counting in zDataUtil, including a summer time switch, the
 * date helpers in DateUtil, and MD5Encrypt. The third reads an asset and sends a broadcast through
 * ZBroadOprate, checking that it stays within the package. It also checks StoreHelper, the
 * animations and zPhoneBaseInfo. Time zone and locale are changed and then set back.
 */
package z.com.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import z.com.systemutils.HelpAnimationUtils;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicUtilsTest {

	/**
	 * Leader mixes primitives, wrappers, a char and a null wrapper, so the round trip below covers
	 * each of these field kinds.
	 */
	public static class Leader {
		String name = "王五";
		int age = 40;
		boolean hotel = true;
		Long since = 20240305L;
		Float score = 4.5f;
		Integer rooms = 12;
		Boolean farm = true;
		long phone = 13812345678L;
		float price = 288.5f;
		char grade = 'A';
		Integer floors = null;
	}

	@Test
	public void spFileKeepsValuesAndObjects() throws Exception {
		SpFile.putString("leaderId", "17");
		SpFile.putInt("n", 3);
		assertEquals("17", SpFile.getString("leaderId"));
		assertEquals(3, SpFile.getInt("n"));
		// Keys never saved fall back to defaults: an empty string, true from getTBoolean, and the
		// given default 7 from getLong.
		assertEquals("", SpFile.getString("never_saved"));
		assertTrue(SpFile.getTBoolean("never_saved"));
		assertEquals(7, SpFile.getLong("never_saved", 7));

		SpFile.clearData();
		assertEquals("", SpFile.getString("leaderId"));
		// Even after clearData, getObjectFromSp still returns a Leader, whose grade keeps its
		// initializer 'A'.
		assertEquals('A', ((Leader) SpFile.getObjectFromSp(Leader.class)).grade);
		Leader saved = new Leader();
		saved.hotel = false;
		saved.rooms = 8;
		saved.farm = false;
		saved.phone = 13900000000L;
		saved.price = 199.5f;
		saved.grade = 'B';
		// Only some fields are changed and the rest keep their initial values, so the check covers
		// both changed and untouched fields.
		SpFile.save(saved);
		Leader back = (Leader) SpFile.getObjectFromSp(Leader.class);
		assertEquals("王五", back.name);
		assertEquals(40, back.age);
		assertFalse(back.hotel);
		assertEquals(Long.valueOf(20240305L), back.since);
		assertEquals(4.5f, back.score, 0f);
		assertEquals(Integer.valueOf(8), back.rooms);
		assertEquals(Boolean.FALSE, back.farm);
		assertEquals(13900000000L, back.phone);
		assertEquals(199.5f, back.price, 0f);
		assertEquals('B', back.grade);
	}

	@Test
	public void dateHelpersCountDaysAndParseStrictly() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 23:00 on one day to 01:00 on the next is only two hours yet counts as one day, so the
		// Date form counts calendar days, not 24-hour spans.
		assertEquals(1, zDataUtil.daysBetween(f.parse("2024-02-28 23:00:00"), f.parse("2024-02-29 01:00:00")));
		// The string form crosses the leap day, so 23:00 on the 28th to 01:00 on the 1st counts
		// two days.
		assertEquals(2, zDataUtil.daysBetween("2024-02-28 23:00:00", "2024-03-01 01:00:00"));
		// Reversing the order gives a negative count.
		assertEquals(-2, zDataUtil.daysBetween("2024-03-01 00:00:00", "2024-02-28 00:00:00"));
		// The long form takes milliseconds and counts whole 24-hour spans: 23 hours gives 0 and 25
		// hours gives 1.
		assertEquals(0, zDataUtil.daysBetween(0L, 23 * 3600 * 1000L));
		assertEquals(1, zDataUtil.daysBetween(0L, 25 * 3600 * 1000L));
		assertEquals(zDataUtil.getCurrentYear() + zDataUtil.getCurrentMonth() + zDataUtil.getCurrentDay(),
				zDataUtil.getDateYYYYMMDD());
		assertEquals("2024-03-05", zDataUtil.getDate(f.parse("2024-03-05 08:00:00")));
		// The default zone is saved here and restored in finally, so the change cannot leak into
		// other tests.
		TimeZone zone = TimeZone.getDefault();
		try {
			// summer time starts in Berlin on 2024-03-31
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			SimpleDateFormat berlin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// This span includes the night the clocks go forward, so it is only 47 hours long, yet
			// it still counts as 2 days in both forms.
			assertEquals(2, zDataUtil.daysBetween("2024-03-30 12:00:00", "2024-04-01 12:00:00"));
			assertEquals(2, zDataUtil.daysBetween(berlin.parse("2024-03-30 12:00:00"), berlin.parse("2024-04-01 12:00:00")));
		} finally {
			TimeZone.setDefault(zone);
		}

		// getNextDay adds a day count given as text: +2 from February 28 of a leap year lands on
		// March 1, and the padded " -2 " goes back to the 26th.
		assertEquals("2024-03-01", DateUtil.getNextDay("2024-02-28", "2"));
		assertEquals("2024-02-26", DateUtil.getNextDay("2024-02-28", " -2 "));
		try {
			// Parsing is strict: day 30 of February raises ParseException instead of rolling over
			// into March.
			DateUtil.str2Date("yyyy-MM-dd", "2024-02-30");
			fail("day 30 of February parsed");
		} catch (ParseException expected) {
		}
		// The digest comes out as lowercase hexadecimal.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Encrypt.MD5LowerEncode("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Encrypt.MD5LowerEncode(""));
	}

	@Test
	public void assetsBroadcastsStorageAndAnimations() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = a;
		// getJson reads an asset with its line breaks removed, and a missing asset gives an empty
		// string.
		String json = ZJsonUtil.getJson(a, "sets.properties");
		assertTrue(json.contains("projectnamee=ganzicoupon"));
		assertFalse(json.contains("\n"));
		assertEquals("", ZJsonUtil.getJson(a, "no_such_file.json"));

		final List<String> got = new ArrayList<>();
		ZBroad zBroad = new ZBroad(got::add);
		ZBroadOprate.initBroad(a, zBroad);
		// Idling the looper delivers the broadcast to ZBroad, whose listener adds the message to
		// got.
		ZBroadOprate.sendBroadMessage("刷新团队");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[刷新团队]", got.toString());
		// the refresh stays inside the app: sent to this package, received from it alone
		List<Intent> sent = shadowOf(a).getBroadcastIntents();
		assertEquals(a.getPackageName(), sent.get(sent.size() - 1).getPackage());
		// flags stays 0 if the receiver is not found, and that fails the check below.
		int flags = 0;
		for (ShadowApplication.Wrapper w : shadowOf(a.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver == zBroad) flags = w.flags;
		}
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage gives an empty path, while mounted storage gives the external storage
		// directory.
		assertEquals("", StoreHelper.getSDDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getPath(), StoreHelper.getSDDir());

		View v = new View(a);
		ZAnimation.setShakeAnima(v);
		assertNotNull(v.getAnimation());
		ZAnimation.setRotateAnima(v, 90, 200);
		// The last argument is the duration, read back as 200 ms.
		assertEquals(200, v.getAnimation().getDuration());
		// Interpolator type 0 gives a linear interpolator, and type 2 a decelerating one.
		assertTrue(HelpAnimationUtils.getInterpolator(0, 0) instanceof LinearInterpolator);
		assertTrue(HelpAnimationUtils.getInterpolator(2, 0) instanceof DecelerateInterpolator);

		// getUrlMethod keeps only the path, dropping host, port and query; a URL with no path
		// gives an empty string.
		assertEquals("/coupon/login.do", zPhoneBaseInfo.getUrlMethod("http://127.0.0.1:8090/coupon/login.do?team=1"));
		assertEquals("", zPhoneBaseInfo.getUrlMethod("http://127.0.0.1:8090"));
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.TAIWAN);
		// The Taiwan locale answers true and the China locale false; the old locale is put back
		// afterwards.
		assertTrue(zPhoneBaseInfo.isFanti_zi());
		Locale.setDefault(Locale.CHINA);
		assertFalse(zPhoneBaseInfo.isFanti_zi());
		Locale.setDefault(old);
	}
}
