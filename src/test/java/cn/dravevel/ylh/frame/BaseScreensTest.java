/*
 * Drives the framework's base screens under Robolectric and checks what their setup calls put on
 * screen. One helper fakes the connectivity state and sends the broadcast, and another reads a
 * TextView's text. Each test builds its activity through setup, calls the screen's configuration
 * methods, then checks views, toasts, started intents and whether the activity is finishing. One
 * test changes a static flag in InitMainApplication and puts it back in a finally block, so the
 * other tests see it unset.
 */
package cn.dravevel.ylh.frame;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import z.com.basic.SplashOnePage;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base screens' title bars, menus, search bar, network banner, page functions and double Back. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	static void network(boolean on) {
		// WiFi and mobile are both set to the same state, so a check of either network type sees
		// the change.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
		}
		// The connectivity broadcast is what screens listen for. Idling then runs their receivers
		// before the caller asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(android.app.Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tipScreenTitleBannerAndSecondBackExits() {
		network(false);
		TipBaseActivity a = Robolectric.buildActivity(TipBaseActivity.class).setup().get();
		a.setContent(R.layout.z_splash, true);
		a.setBaseInfo("标题", true, "菜单", true, null);
		assertEquals("标题", text(a, R.id.tv_ui_title_text));
		assertEquals("菜单", a.getTopMenu().getText().toString());
		assertTrue(a.findViewById(R.id.iv_splash_icon) != null);
		View banner = a.findViewById(R.id.btn_ui_network_state);
		// Offline when the screen was built, so the network banner is shown. After network(true)
		// it must be gone.
		assertEquals(View.VISIBLE, banner.getVisibility());
		network(true);
		assertEquals(View.GONE, banner.getVisibility());

		// Only ACTION_UP is sent, and a single press only shows the toast.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// with the push service on, closing the app tells it to stop (without it the process exits)
		InitMainApplication.ISREGISTSOCKETBOARD = true;
		try {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} finally {
			InitMainApplication.ISREGISTSOCKETBOARD = false;
		}
		assertEquals(true, InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION"));
		// Reads the last entry of the application's recorded broadcast intents.
		assertEquals("STOPOFSERVERNOTIFY", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void tipIconMenusAndSearchBar() {
		TipEasyActivity a = Robolectric.buildActivity(TipEasyActivity.class).setup().get();
		a.setContent(R.layout.z_splash);
		// only a left icon: it is shown in the right-hand button
		a.setBaseInfo("图标", 2, -1, false, null, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_ui_title_menu_right).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_ui_title_menu_left).getVisibility());
		// With an icon menu there is no text menu, so getTopMenu returns null.
		assertNull(a.getTopMenu());
		TipBaseActivity b = Robolectric.buildActivity(TipBaseActivity.class).setup().get();
		b.setContent(R.layout.z_splash);
		b.setBaseInfo("图标", 2, -1, false, null, null);
		assertEquals(View.VISIBLE, b.findViewById(R.id.btn_ui_title_menu_right).getVisibility());

		assertNull(a.getSearchView());
		a.setSearchBaseInfo("搜索", false, R.drawable.search, false, null);
		EditText search = a.getSearchView();
		assertEquals("搜索", search.getHint().toString());
		// Search mode hides both the title and the back button.
		assertEquals(View.GONE, a.findViewById(R.id.tv_ui_title_text).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_ui_title_back).getVisibility());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Unlike TipBaseActivity, a single Back finishes this screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void baseActivityTitleSearchBannerAndPageFunctions() {
		network(false);
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		a.setContent(R.layout.z_splash, true);
		a.setBaseInfo("首页", true, "菜单", null);
		assertEquals("首页", text(a, R.id.z_main_tv_title));
		assertEquals("菜单", text(a, R.id.z_main_btn_top_menu));
		assertEquals(View.VISIBLE, a.findViewById(R.id.z_main_tv_error_network).getVisibility());
		a.showSearch(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_search_title_ll).getVisibility());
		assertEquals(View.GONE, a.getTitleView().getVisibility());

		HashMap<String, Object> data = new HashMap<>();
		data.put("id", 5);
		// With 103, the string "Class_type=2,id=6" names the screen to start and its parameters.
		// The test expects them in the "paramsmap" extra as strings, "2" and "6", not numbers.
		a.setinitfuncpublic(null, data, 103, "cn.dravevel.ylh.frame.TipEasyActivity_type=2,id=6");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TipEasyActivity.class.getName(), next.getComponent().getClassName());
		HashMap<?, ?> params = (HashMap<?, ?>) next.getSerializableExtra("paramsmap");
		assertEquals("2", params.get("type"));
		assertEquals("6", params.get("id"));
		// With 102 and an empty string the screen finishes.
		a.setinitfuncpublic(null, data, 102, "");
		assertTrue(a.isFinishing());
	}

	@Test
	public void intMenuTakesAnIconWithItsListenerOrAStringAsText() {
		// A one-element array, so the lambda can count clicks.
		final int[] clicks = { 0 };
		View.OnClickListener count = v -> clicks[0]++;
		BaseActivityFragmentBase f = Robolectric.buildActivity(BaseActivityFragmentBase.class).setup().get();
		f.setContent(R.layout.z_splash);
		// The int argument is handled by its resource type: a drawable becomes a clickable icon, a
		// string resource becomes the button text, and 0 hides the button.
		f.setBaseInfo("列表", true, R.drawable.search, count);
		f.findViewById(R.id.z_main_btn_top_menu).performClick();
		assertEquals(1, clicks[0]);
		f.setBaseInfo("列表", true, R.string.app_name, count);
		assertEquals("赶子券", text(f, R.id.z_main_btn_top_menu));
		f.setBaseInfo("列表", true, 0, count);
		assertEquals(View.GONE, f.findViewById(R.id.z_main_btn_top_menu).getVisibility());

		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		a.setContent(R.layout.z_splash);
		a.setBaseInfo("首页", true, R.string.app_name, count);
		assertEquals("赶子券", text(a, R.id.z_main_btn_top_menu));
		a.findViewById(R.id.z_main_btn_top_menu).performClick();
		// 2, because the icon click on the first screen was already counted.
		assertEquals(2, clicks[0]);
	}

	@Test
	public void fragmentBaseAndSplashScreens() {
		BaseActivityFragmentBase f = Robolectric.buildActivity(BaseActivityFragmentBase.class).setup().get();
		f.setContent(R.layout.z_splash);
		f.setBaseInfo("列表", false, "", null);
		assertEquals("列表", f.getTitleView().getText().toString());
		// Passing false for the back flag hides the back button.
		assertEquals(View.GONE, f.findViewById(R.id.z_main_btn_back).getVisibility());
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(f.isFinishing());

		SplashOnePage s = Robolectric.buildActivity(SplashOnePage.class).setup().get();
		s.setWord("欢迎");
		s.hideIcon();
		// setWord puts each character on its own line, so a two-character word gives "欢\n迎\n".
		assertEquals("欢\n迎\n", text(s, R.id.tv_splash_word));
		assertEquals(View.GONE, s.findViewById(R.id.iv_splash_icon).getVisibility());
	}
}
