/*
 * Robolectric tests for the systemutils helpers: date formatting and parsing, string splitting,
 * JSON-to-map conversion, AES string round trips, form checks that toast their message, closing
 * the keyboard, finishing tracked activities, reflective field setting, sorted maps, stored
 * settings, dp/px conversion, file save and read, and the SQLite helpers. Several helpers take no
 * context or list argument, so the tests first assign the shared statics they work on
 * (InitMainApplication.RUNNINGContext, InitMainApplication.allACTIVITY). The database test clears
 * SOCKETDATAS first, so its counts do not depend on earlier tests.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.systemutils.Thread.BeanUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

	@Test
	public void dateUtilsFormatsAndSplits() throws Exception {
		// t is parsed in the JVM default time zone, so the expected strings below hold only if the
		// helpers format in that same zone.
		long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 08:07:09").getTime();
		assertEquals("2024-03-05", DateUtils.shortFormatDate(t));
		assertEquals("2024-03-05 08:07:09", DateUtils.shortFormatDate2(t));
		assertEquals("08:07", DateUtils.shortFormatDate01(t));
		assertEquals("2024-03-05_08-07-09", DateUtils.shortFormatDate9(t));
		// 2024-03-05 fell on a Tuesday, which gives the weekday suffix 星期二.
		assertEquals("2024-03-05,星期二", DateUtils.shortFormatDate4(t));
		// A zero time gives an empty string, not the epoch date.
		assertEquals("", DateUtils.shortFormatDate(0));
		// getdatafromlong takes the milliseconds as a decimal string.
		assertEquals("2024-03-05 08:07:09", DateUtils.getdatafromlong("" + t));
		// Dividing by 1000 compares whole seconds; the next line also requires equal milliseconds,
		// which are zero in the parsed t.
		assertEquals(t / 1000, DateUtils.getLongTime1("2024-03-05", 8, 7, 9) / 1000);
		assertEquals(t, DateUtils.getLongTime1("2024-03-05", 8, 7, 9));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime(), DateUtils.getLongTime1("2024-03-05"));
		// An empty date string gives 0 instead of throwing.
		assertEquals(0, DateUtils.getLongTime1(""));
		assertEquals("2024-03-05", DateUtils.getdatafromstrs("yyyyMMdd", "yyyy-MM-dd", "20240305"));

		// Unlike String.split, which would return only a and b, the trailing empty field after the
		// last separator is kept.
		assertArrayEquals(new String[] { "a", "b", "" }, DateUtils.split("a--b--", "--"));
		// Empty input gives an empty array, not an array holding one empty string.
		assertArrayEquals(new String[0], DateUtils.split("", ","));
		assertEquals("a/b/c", DateUtils.replace("a-b-c", "-", "/"));
	}

	@Test
	public void jsonHelpersTurnTextIntoMapsAndLists() throws Exception {
		// JSON null and the padded upper-case string " NULL " both become "".
		List<?> rows = JSONUtils.getListfromJsonStr("[{\"a\":\"1\",\"b\":null},{\"a\":\" NULL \"}]");
		assertEquals(2, rows.size());
		assertEquals("1", ((Map<?, ?>) rows.get(0)).get("a"));
		assertEquals("", ((Map<?, ?>) rows.get(0)).get("b"));
		assertEquals("", ((Map<?, ?>) rows.get(1)).get("a"));
		// A leading space and a single empty object give an empty list.
		assertTrue(JSONUtils.getListfromJsonStr(" [{}]").isEmpty());
		// Only the "rows" array is read; total (5) is not compared with the row count (1).
		assertEquals(1, JSONUtils.getListfromJsonRows("{\"total\":5,\"rows\":[{\"id\":1}]}").size());
		// A missing "rows" key gives an empty list, not null.
		assertTrue(JSONUtils.getListfromJsonRows("{\"total\":0}").isEmpty());

		Map<String, Object> obj = JSONUtils.getObjfromJson("{\"team\":\"A1\",\"days\":[{\"d\":\"2024-05-01\"}],\"n\":null}");
		assertEquals("A1", obj.get("team"));
		assertEquals("", obj.get("n"));
		assertEquals("2024-05-01", ((Map<?, ?>) ((List<?>) obj.get("days")).get(0)).get("d"));
		// Unparseable text gives null rather than an exception.
		assertNull(JSONUtils.getObjfromJson("not json"));
		// Array items that are not objects keep their own values: a String and an Integer.
		assertEquals(Arrays.asList("2024-05-01", 2), JSONUtils.getObjfromJson("{\"days\":[\"2024-05-01\",2]}").get("days"));
		// The raw value comes back (Integer 3); a missing key throws JSONException, as
		// JSONObject.get does.
		assertEquals(3, JSONUtils.getObjectfromJsonStr("{\"n\":3}", "n"));
		try {
			JSONUtils.getObjectfromJsonStr("{\"n\":3}", "m");
			fail("missing key returned a value");
		} catch (JSONException expected) {
		}

		// Objects become maps and arrays become lists at every depth, including an array inside an
		// array; booleans stay Boolean.
		Map<String, Object> m = JsonParseUtil.json2Map("{\"a\":{\"b\":[1,[2],{\"c\":true}]},\"s\":\"x\"}");
		List<?> list = (List<?>) ((Map<?, ?>) m.get("a")).get("b");
		assertEquals(1, list.get(0));
		assertEquals(Arrays.asList(2), list.get(1));
		assertEquals(true, ((Map<?, ?>) list.get(2)).get("c"));
		assertEquals("x", m.get("s"));
		try {
			// A top-level array is rejected with a RuntimeException.
			JsonParseUtil.json2Map("[1]");
			fail("an array parsed as an object");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void aesRoundTripAndChecks() {
		AESCipher aes = new AESCipher();
		String secret = aes.encryptString("甘孜券 team=17", "ganzi-key");
		assertNotEquals("甘孜券 team=17", secret);
		// Encryption is deterministic: the same text and key give the same ciphertext each time.
		assertEquals(secret, aes.encryptString("甘孜券 team=17", "ganzi-key"));
		assertEquals("甘孜券 team=17", aes.decryptString(secret, "ganzi-key"));
		// the key is the first 16 bytes of the seed, zero-padded
		assertEquals("甘孜券 team=17", aes.decryptString(secret, "ganzi-key\0\0\0\0\0\0\0"));
		// A wrong key returns some other value instead of throwing.
		assertNotEquals("甘孜券 team=17", aes.decryptString(secret, "other-key"));
		// Empty ciphertext decrypts to null.
		assertNull(aes.decryptString("", "ganzi-key"));

		// Each row is a flag, a value and a message; a row flagged "0" passes even with an empty
		// value.
		assertTrue(Checkdatas.checkAll(new String[][] { { "1", "张三", "请输入账号" }, { "0", "", "不查" } }));
		// The flag is trimmed, so " 1 " still demands a value; the third row's message never
		// becomes the latest toast, so checking stops at the first failing row.
		assertFalse(Checkdatas.checkAll(new String[][] { { "1", "张三", "请输入账号" }, { " 1 ", "", "请输入密码" },
				{ "1", "", "请输入手机号" } }));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Two distinct Activity subclasses, so the helpers below can tell screens apart by class name.
	 */
	public static class Home extends Activity {
	}

	public static class Team extends Activity {
	}

	/** A field has the input focus, as on a device; Robolectric's own isActive() is always false. */
	@Implements(InputMethodManager.class)
	public static class FocusedInput extends ShadowInputMethodManager {
		@Implementation
		protected boolean isActive() {
			return true;
		}
	}

	@Test
	@Config(shadows = FocusedInput.class)
	public void closingTheKeyboardLeavesAHiddenOneHidden() {
		// closeViewofinput takes no context, so a started activity is put in RUNNINGContext first.
		InitMainApplication.RUNNINGContext = Robolectric.buildActivity(Activity.class).setup().get();
		// The keyboard was never shown; with isActive() reporting true it must still be hidden
		// afterwards, so the call hides rather than toggles.
		HelpUtils.closeViewofinput();
		assertFalse(shadowOf((InputMethodManager) InitMainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.isSoftInputVisible());
	}

	@Test
	public void screensKeptByName() {
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		Activity team = Robolectric.buildActivity(Team.class).setup().get();
		// A mutable list, because finished activities are removed from it.
		InitMainApplication.allACTIVITY = new ArrayList<>(Arrays.asList(other, home, team));
		// Activities whose class name is in the array are kept; all others are finished and
		// dropped from the list.
		PhoneUtils.clearactivityAllbesides(new String[] { Home.class.getName(), Team.class.getName() });
		assertTrue(other.isFinishing());
		assertFalse(home.isFinishing() || team.isFinishing());
		assertEquals(Arrays.asList(home, team), InitMainApplication.allACTIVITY);

		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		// The null entry checks that empty slots are skipped and removed without failing.
		InitMainApplication.allACTIVITY = new ArrayList<>(Arrays.asList(home, null, second, team));
		// The Menu variant keeps the screens of one class name only.
		PhoneUtils.clearactivityAllbesidesMenu(Team.class.getName());
		assertTrue(home.isFinishing() && second.isFinishing());
		assertFalse(team.isFinishing());
		assertEquals(Arrays.asList(team), InitMainApplication.allACTIVITY);
	}

	/**
	 * team is private to the superclass, so setting it through a Child checks that the field
	 * search walks up the class hierarchy.
	 */
	static class Base {
		private String team;
	}

	static class Child extends Base {
		private int count;
	}

	@Test
	public void beansMapsSettingsAndDatabase() throws Exception {
		Child c = new Child();
		BeanUtils.setFieldValue(c, "team", "A1");
		BeanUtils.setFieldValue(c, "count", 12);
		// The cast is needed because private team is not a member of Child.
		assertEquals("A1", ((Base) c).team);
		assertEquals(12, c.count);
		try {
			// An unknown field name throws IllegalArgumentException.
			BeanUtils.setFieldValue(c, "nothing", 1);
			fail("unknown field set");
		} catch (IllegalArgumentException expected) {
		}

		Map<String, String> m = new HashMap<>();
		m.put("time", "3");
		m.put("appid", "1");
		m.put("lid", "2");
		// Keys come back in ascending string order.
		assertEquals(Arrays.asList("appid", "lid", "time"), new ArrayList<>(MapSortDemo.sortMapByKey(m).keySet()));
		// An empty map gives null, not an empty map.
		assertNull(MapSortDemo.sortMapByKey(new HashMap<String, String>()));

		SysUtils.systemSetsettingfun(3, 1);
		// An unset setting (9) reads as -1.
		assertEquals(1, SysUtils.systemGetsettingfun(3));
		assertEquals(-1, SysUtils.systemGetsettingfun(9));
		float d = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		// dp2px truncates dp times density to an int; px2dp is its inverse to within 0.001.
		assertEquals((int) (10 * d), SysUtils.dp2px(RuntimeEnvironment.getApplication(), 10));
		assertEquals(50f, SysUtils.px2dp(RuntimeEnvironment.getApplication(), 50 * d), 0.001f);
		SysUtils.filesave(RuntimeEnvironment.getApplication(), "z_t.txt", "团队 A1");
		// Non-ASCII text survives the save and read round trip.
		assertEquals("团队 A1", SysUtils.fileread(RuntimeEnvironment.getApplication(), "z_t.txt"));

		SQLiteDatabase db = InitMainApplication.getDB();
		// Emptied first, so the count below starts from zero whatever earlier tests stored.
		SysUtils.dbdosql(db, "DELETE FROM SOCKETDATAS", new Object[0]);
		SysUtils.dbdosqltransactionOne(db, "INSERT INTO SOCKETDATAS(senddata,sendtime) VALUES(?,?)", new Object[] { "hi", "1" });
		try {
			// The second statement names a missing table; the count of 1 below shows the first
			// insert ("lost") was rolled back with it.
			SysUtils.dbdosqltransactionMore(db, new String[] { "INSERT INTO SOCKETDATAS(senddata,sendtime) VALUES(?,?)",
					"INSERT INTO NO_TABLE VALUES(?)" }, new Object[][] { { "lost", "2" }, { "x" } });
			fail("bad statement ran");
		} catch (RuntimeException expected) {
		}
		assertEquals(1, SysUtils.dbgetcount(db, "SELECT COUNT(*) FROM SOCKETDATAS"));
		// dbdofind returns the requested columns of the matching row as a map; no match gives an
		// empty map.
		assertEquals("hi", SysUtils.dbdofind(db, "SELECT * FROM SOCKETDATAS WHERE sendtime=?", new String[] { "1" },
				new String[] { "senddata" }).get("senddata"));
		assertTrue(SysUtils.dbdofind(db, "SELECT * FROM SOCKETDATAS WHERE sendtime=?", new String[] { "9" },
				new String[] { "senddata" }).isEmpty());
	}
}
