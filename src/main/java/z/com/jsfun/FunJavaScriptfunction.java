/*
 * Exposes static methods to page JavaScript that act on the app's currently running screen and web
 * view, both read from application-wide static fields at the moment of use. Work that touches
 * views is posted to the main thread. Results and socket messages go back to the page as
 * single-quoted JavaScript calls run through loadUrl. Navigation opens a route in the installed
 * map app and falls back to a web address when no app handles it.
 */
package z.com.jsfun;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * @info 页面的 phone 对象：表头、后退按钮、返回结果、socket消息、地图导航
 */
public class FunJavaScriptfunction {

	/**
	 * 在主线程运行（js 调用来自 WebView 的后台线程）
	 */
	private static void runOnUi(Runnable r) {
		// A new main-looper Handler is made per call. The Runnable runs later, so the JavaScript
		// call returns before the screen changes.
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * 当前页面中的控件
	 */
	private static View findInRunning(int id) {
		Context c = InitMainApplication.RUNNINGContext;
		// Gives null when the running context is not an Activity.
		return (c instanceof Activity) ? ((Activity) c).findViewById(id) : null;
	}

	/**
	 * 隐藏或显示表头 "true"隐藏 其它显示
	 */
	@JavascriptInterface
	public static void hidenOfhead(final String ishide) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Concatenating with "" turns null into "null", so a missing argument shows the
				// header; only "true", with surrounding spaces trimmed, hides it.
				boolean hide = "true".equals(("" + ishide).trim());
				Context c = InitMainApplication.RUNNINGContext;
				// BaseActivity screens use their own show and hide methods; other activities fall
				// back to the title layout found by id.
				if (c instanceof BaseActivity) {
					if (hide) {
						((BaseActivity) c).hiddenHead();
					} else {
						((BaseActivity) c).showHead();
					}
				} else {
					View head = findInRunning(R.id.rl_ui_title);
					if (head != null) {
						head.setVisibility(hide ? View.GONE : View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * 设置是否显示后退按钮 "true"显示 其它隐藏
	 */
	@JavascriptInterface
	public static void setShowOrhiddBack(final String isshow) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The same rule applies: only "true" shows the button, and null or anything else
				// hides it.
				boolean show = "true".equals(("" + isshow).trim());
				Context c = InitMainApplication.RUNNINGContext;
				if (c instanceof BaseActivity) {
					if (show) {
						((BaseActivity) c).showBack();
					} else {
						((BaseActivity) c).hideBack();
					}
				} else {
					View back = findInRunning(R.id.btn_ui_title_back);
					if (back != null) {
						back.setVisibility(show ? View.VISIBLE : View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 页面加载完成后选择后退按钮的显示："true"总是显示；否则网页能后退时才显示。 页面地址带了 z_isheadback 时以页面设置为准
	 */
	@JavascriptInterface
	public static void isShoworHidrbBack(final String isalwaysshow) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				WebView wv = InitMainApplication.NOWWebView;
				String url = (wv != null) ? wv.getUrl() : null;
				// The key is the trimmed current URL plus "_SHOWBACKBUTTON". When
				// HelpUtils.isnotNull accepts that entry, this call changes nothing.
				if (url != null && HelpUtils.isnotNull(InitMainApplication.STATICMAP.get(url.trim() + "_SHOWBACKBUTTON"))) {
					return;
				}
				boolean show = "true".equals(("" + isalwaysshow).trim()) || (wv != null && wv.canGoBack());
				// This goes through the public method, which posts again, so the button changes
				// one main-thread turn later.
				setShowOrhiddBack(show ? "true" : "false");
			}
		});
	}

	/**
	 * 自定义方法的结果返回页面 data: 方法编号$$$结果
	 */
	@JavascriptInterface
	public static void result(String data) {
		// Splitting with limit 2 cuts at the first $$$ only: "3$$$ok$$$x" gives "3" and "ok$$$x".
		// Without a separator, the whole text is the number and the result is empty.
		String[] xx = ("" + data).split("\\$\\$\\$", 2);
		String funNo = xx[0];
		String ret = xx.length > 1 ? xx[1] : "";
		// Both parts are escaped before being placed inside the single quotes of the page's
		// resultOfcustomfun call.
		loadJs("resultOfcustomfun('" + toJsText(funNo) + "','" + toJsText(ret) + "')");
	}

	/**
	 * 把收到的socket消息发送到当前页面(没有打开的网页时不处理)
	 */
	@JavascriptInterface
	public static void sendSocketMsgtoPage(String msg) {
		// This check runs on the calling thread; loadJs checks the web view again on the main
		// thread.
		if (InitMainApplication.NOWWebView != null) {
			loadJs("getSocketMsg('" + toJsText(msg) + "')");
		}
	}

	/**
	 * 网页后退，没有上一页时关闭当前页面
	 */
	@JavascriptInterface
	public static void gobackpage() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				WebView wv = InitMainApplication.NOWWebView;
				if (wv != null && wv.canGoBack()) {
					wv.goBack();
				} else if (InitMainApplication.RUNNINGContext instanceof Activity) {
					// With no web history, an Activity screen is closed; any other context leaves
					// nothing to do.
					Activity act = (Activity) InitMainApplication.RUNNINGContext;
					act.finish();
					// Must follow finish to replace the default exit animation with a slide to the
					// right.
					act.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});
	}

	/**
	 * 高德地图路线导航 params: 纬度,经度,终点名称 ；没有安装高德地图时打开网页版
	 */
	@JavascriptInterface
	public static void openroatbygaodemap(String params) {
		// Fewer than two comma-separated parts shows an alert and stops. Text after a third comma
		// is dropped: "30.1, 120.2, Station" gives 30.1, 120.2 and Station.
		String[] ps = ("" + params).split(",");
		if (ps.length < 2) {
			PhoneUtils.alert("导航参数错误（" + params + "）");
			return;
		}
		String lat = ps[0].trim();
		String lng = ps[1].trim();
		String name = ps.length > 2 ? ps[2].trim() : "";
		String app = InitMainApplication.getValbyKey("projectnamee");
		Context c = InitMainApplication.RUNNINGContext;
		// The name is URL-encoded because it may contain spaces or non-ASCII text.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=" + app
				+ "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(name) + "&dev=0&t=0"));
		// Limiting the intent to the map app's package makes startActivity throw
		// ActivityNotFoundException when the app is missing, which leads to the web route.
		intent.setPackage("com.autonavi.minimap");
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			c.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The web address lists longitude before latitude, the reverse of the input order.
			Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uri.amap.com/navigation?to=" + lng + ","
					+ lat + "," + Uri.encode(name) + "&mode=car&src=" + app));
			if (!(c instanceof Activity)) {
				web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			c.startActivity(web);
		}
	}

	/**
	 * 在当前webview中运行js
	 */
	private static void loadJs(final String js) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (InitMainApplication.NOWWebView != null) {
					// A javascript: URL runs the script inside the currently loaded page.
					InitMainApplication.NOWWebView.loadUrl("javascript:" + js);
				} else {
					PhoneUtils.alert("当前webview对应页面没有初始化", 0);
				}
			}
		});
	}

	/**
	 * 放进js单引号字符串
	 */
	private static String toJsText(String s) {
		// Backslashes are doubled first, so the ones added for quotes and newlines are not doubled
		// again; carriage returns are dropped. For example, it's becomes it\'s.
		return ("" + s).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "");
	}
}
