/*
 * Opens WebActivity on an asset page under Robolectric and works its JavaScript bridge objects and
 * clients from the test. Each test gets a local HTTP server on a free port whose /data.do echoes
 * the request body back as JSON, and tearDown stops it and hides the loading overlay. Work the
 * page would start runs on background threads. waitFor sleeps in real time and advances the main
 * looper, so their results posted to the main thread get applied. Results reach the page as
 * javascript: loads, and resultKey pulls the data key out of the last one.
 */
package cn.dravevel.ylh.frame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import cn.dravevel.ylh.broad.SendBroad;
import z.com.basic.ShowCountdownDialog;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.Customfun;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.jsfun.JsMain;
import z.com.jsfun.JsMain_back;
import z.com.jsfun.NodataDialog;
import z.com.systemutils.SysUtils;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebActivity shows a page, and the page's js/phone objects do their work. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
	/**
	 * Every screen opened by open starts with this asset page as its htmlUrl extra.
	 */
	static final String PAGE = "file:///android_asset/web/index.html";
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system pick a free port, which url then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data.do", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The body is copied in as is. For example, a body of "page=1" answers
			// {"got":"page=1"}.
			byte[] b = ("{\"got\":\"" + form + "\"}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data.do";
	}

	@After
	public void tearDown() {
		server.stop(0);
		ShowCountdownDialog.hideDialog();   // no page finishes loading here, so the loading overlay is still up
	}

	static WebActivity open(String... extras) {
		Intent intent = new Intent();
		intent.putExtra("htmlUrl", PAGE);
		// Extras come in name and value pairs, all stored as strings.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	static WebView web(WebActivity a) {
		return (WebView) a.findViewById(R.id.wv_web_activity);
	}

	static String lastLoaded(WebActivity a) {
		// Idling first applies loads that were posted to the main thread before reading the last
		// one.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// At most 400 rounds of 20 ms, about 8 s of both real time and looper time, then fails if
		// the condition still does not hold.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** ajaxResultData('key') loaded into the page: the key the page reads its data with. */
	static String resultKey(WebActivity a) {
		String js = lastLoaded(a);
		// 27 is the length of the prefix "javascript:ajaxResultData('", and the last 2 characters
		// are "')". For example, "javascript:ajaxResultData('k1')" gives "k1". Any other last load
		// gives null.
		return js != null && js.startsWith("javascript:ajaxResultData('") ? js.substring(27, js.length() - 2) : null;
	}

	@Test
	public void pageWithExtrasAndAjaxResultHandedToThePage() throws Exception {
		WebActivity a = open("title", "示例", "isShowToTop", "true", "menuText", "菜单");
		assertEquals(PAGE, lastLoaded(a));
		assertEquals("示例", ((TextView) a.findViewById(R.id.tv_ui_title_text)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_web_activity_totop).getVisibility());
		assertEquals("菜单", ((Button) a.findViewById(R.id.btn_ui_title_menu_text)).getText().toString());
		// With these extras the pull-to-refresh layout stays disabled.
		assertFalse(a.findViewById(R.id.refresh_web_activity).isEnabled());
		assertTrue(shadowOf(web(a)).getJavascriptInterface("js") instanceof FunJavaScript);

		FunJavaScript js = (FunJavaScript) shadowOf(web(a)).getJavascriptInterface("js");
		// The JSON fields reach the server as a form body. The expected echo below shows 张三
		// URL-encoded as UTF-8 bytes.
		js.ajaxDo(url, "{\"name\":\"张三\",\"page\":\"1\"}", "0", "list");
		waitFor(() -> resultKey(a) != null);
		// The server's answer is stored under the key handed to the page, and getByKeyData reads
		// it back.
		assertEquals("{\"got\":\"name=%E5%BC%A0%E4%B8%89&page=1\"}", js.getByKeyData(resultKey(a)));

		js.alertMsg("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ajaxWithServerDownGivesEmptyAnswerAndRetryReloads() throws Exception {
		// The server is stopped before the screen opens, so the request fails. The stored answer
		// is then the string "3".
		server.stop(0);
		WebActivity a = open();
		FunJavaScript js = (FunJavaScript) shadowOf(web(a)).getJavascriptInterface("js");
		js.ajaxDo(url, "{\"page\":\"1\"}", "0", "list");
		waitFor(() -> resultKey(a) != null);
		assertEquals("3", js.getByKeyData(resultKey(a)));

		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("数据加载错误", ((TextView) d.findViewById(R.id.z_tip_tv_dialog_description_notdata)).getText().toString());
		TextView title = (TextView) d.findViewById(R.id.z_tip_tv_dialog_title_notdata);
		// the title's main text colour reads on the main colour behind it
		assertNotEquals(((ColorDrawable) title.getBackground()).getColor(), title.getCurrentTextColor());
		// a second failure while the dialog is open opens no second one
		String first = resultKey(a);
		// A second failure while the dialog is open still delivers a new key, checked by the wait
		// below.
		js.ajaxDo(url, "{\"page\":\"2\"}", "0", "list");
		waitFor(() -> !first.equals(resultKey(a)));
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(x -> x.findViewById(R.id.z_tip_btn_dialog_sure_notdata) != null).count());

		// on a device a javascript: call leaves getUrl() at the page; the shadow moves it, so put it back without a load
		web(a).loadDataWithBaseURL(null, "", "text/html", "utf-8", PAGE);
		// The confirm button closes the dialog and loads PAGE again.
		d.findViewById(R.id.z_tip_btn_dialog_sure_notdata).performClick();
		assertFalse(d.isShowing());
		assertEquals(PAGE, lastLoaded(a));

		// a dialog that could not be made (no screen to show it on) leaves the next one free to open
		NodataDialog.showDialog(null, "温馨提示", "数据加载错误", r -> { });
		NodataDialog.showDialog(a, "温馨提示", "数据加载错误", r -> { });
		Dialog next = ShadowDialog.getLatestDialog();
		assertTrue(next != d && next.isShowing() && next.findViewById(R.id.z_tip_btn_dialog_sure_notdata) != null);
		// Cancel closes the second dialog so it does not stay up after the test.
		next.findViewById(R.id.z_tip_btn_dialog_cancel_notdata).performClick();
	}

	@Test
	public void linkOpensWebActivityWithTheQueryAsExtrasAndBackReturnsCallbacks() {
		// The controller is kept so the test can drive the first screen's lifecycle later.
		ActivityController<WebActivity> first = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("htmlUrl", PAGE)).setup();
		WebActivity a = first.get();
		shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a),
				"file:///android_asset/web/b.html?title=B&isRefresh=true&iconRight=2");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("B", next.getStringExtra("title"));
		assertEquals("true", next.getStringExtra("isRefresh"));
		assertEquals("2", next.getStringExtra("iconRight"));

		// back from the new page: the page's callbacks reach the first page again
		first.pause();
		// The second screen runs its whole lifecycle before the first is resumed.
		Robolectric.buildActivity(WebActivity.class, next).setup().pause().stop().destroy();
		first.resume();
		FunJavaScript.doResultjs("k1");
		// The callback key is loaded into the first screen's WebView.
		assertEquals("javascript:ajaxResultData('k1')", lastLoaded(a));
	}

	@Test
	public void closeOthersPageClosesOnClosepageBroadcast() {
		WebActivity first = open("tag", "first");
		// The second screen names "first" in closeOthers, but the first screen stays open until
		// the close-page broadcast arrives.
		open("closeOthers", "first,other");
		assertFalse(first.isFinishing());
		SendBroad.sendClosePage(first);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing());
	}

	@Test
	public void phoneObjectControlsTitleBarBackAndResults() {
		WebActivity a = open();
		FunJavaScriptfunction.hidenOfhead("true");
		FunJavaScriptfunction.setShowOrhiddBack("false");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.rl_ui_title).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_ui_title_back).getVisibility());

		new Customfun("7").testfun("hi");
		assertEquals("javascript:resultOfcustomfun('7','这是返回的数据！')", lastLoaded(a));
		FunJavaScriptfunction.sendSocketMsgtoPage("{\"a\":\"it's\"}");
		// The single quote is sent as \' so that it does not end the JavaScript string literal.
		assertEquals("javascript:getSocketMsg('{\"a\":\"it\\'s\"}')", lastLoaded(a));

		// While the WebView can go back, gobackpage calls goBack once and the screen stays. Once
		// it cannot, the screen finishes.
		shadowOf(web(a)).setCanGoBack(true);
		FunJavaScriptfunction.gobackpage();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(web(a)).setCanGoBack(false);
		FunJavaScriptfunction.gobackpage();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void hrefOpensTheNamedScreenAndKeepsItsParameters() {
		WebActivity a = open();
		FunJavaScript.href("cn.dravevel.ylh.frame.TipEasyActivity?id=5");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TipEasyActivity.class.getName(), next.getComponent().getClassName());
		// The first read returns "5". The second read of the same key returns "", so the parameter
		// is given out only once.
		assertEquals("5", new FunJavaScript().getParamfromUrlByKey("id"));
		assertEquals("", new FunJavaScript().getParamfromUrlByKey("id"));
		// A key never stored gives null.
		assertNull(new FunJavaScript().getByKeyData("nothing"));

		// a name that is no screen of the app, or is misspelt, opens nothing
		FunJavaScript.href("java.util.ArrayList");
		// Both a class that is not a screen and a misspelt class name start no activity.
		FunJavaScript.href("cn.dravevel.ylh.frame.TipEasyActivty?id=5");
		assertNull(shadowOf(a).getNextStartedActivity());
		// an empty value, or no parameters at all, still opens the screen
		FunJavaScript.href("cn.dravevel.ylh.frame.TipEasyActivity?id=");
		assertEquals(TipEasyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		FunJavaScript.hrefAndBundle("cn.dravevel.ylh.frame.TipEasyActivity");
		assertEquals(TipEasyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageCallsFromTheBridgeThreadReachTheWebViewOnTheMainThread() throws Exception {
		WebActivity a = open();
		List<String> threads = new ArrayList<>();
		// The static WebView is replaced with one that records which thread each loadUrl call runs
		// on.
		InitMainApplication.NOWWebView = new WebView(a) {
			@Override
			public void loadUrl(String u) {
				threads.add(Thread.currentThread().getName());
				super.loadUrl(u);
			}
		};
		// The call is made from a thread other than the main one.
		Thread bridge = new Thread(() -> FunJavaScript.doFunctionbyName("load()"), "JavaBridge");
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		// loadUrl ran exactly once, and on the test's own thread, which is the main looper's
		// thread.
		assertEquals(Arrays.asList(Thread.currentThread().getName()), threads);
		assertEquals("javascript:load()", shadowOf(InitMainApplication.NOWWebView).getLastLoadedUrl());
	}

	@Test
	public void linksToOtherSitesOpenOutsideTheAppsPages() {
		WebActivity a = open();
		WebView w = web(a);
		// the screen: another site, a phone number, the app server's address with no path
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://example.org/news.html");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://example.org/news.html", next.getDataString());
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "tel:10086");
		assertEquals("tel:10086", shadowOf(a).getNextStartedActivity().getDataString());
		// This address has no path, so it opens in a new WebActivity instead of going outside the
		// app.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://127.0.0.1:8090");
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8090", next.getStringExtra("htmlUrl"));

		// JsMain: an https address loads as it is; another site opens outside; an address ending in '?' stays
		WebView page = new WebView(a);
		JsMain.loadPage(page, "https://127.0.0.1:8090/a.html");
		assertEquals("https://127.0.0.1:8090/a.html", shadowOf(page).getLastLoadedUrl());
		JsMain.loadPage(page, "index.html", 100);
		// shouldOverrideUrlLoading returns true for the other site and starts a VIEW intent for
		// it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.org/"));
		assertEquals("http://example.org/", shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE + "?"));

		// JsMain_back: the device location goes only to the app's pages; an address ending in '?' is read
		WebView back = new WebView(a);
		JsMain_back.loadPagePhone(back, "index.html");
		// One slot per origin, so the order of the answers can be checked.
		final Boolean[] allowed = new Boolean[2];
		shadowOf(back).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.org/", (o, allow, retain) -> allowed[0] = allow);
		shadowOf(back).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8090/", (o, allow, retain) -> allowed[1] = allow);
		// The outside site is denied and the local server address is allowed.
		assertEquals(Arrays.asList(false, true), Arrays.asList(allowed));
		JsMain_back.setHeadandBackfun(back, PAGE + "?");
		FunJavaScript.closeofAndroidofLoading();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageThatArrivesLateDoesNotReplaceTheNextPage() throws Exception {
		// The latch holds the response for /slow.html until the test releases it.
		CountDownLatch slow = new CountDownLatch(1);
		HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached thread pool keeps the held slow request from blocking the fast one.
		pages.setExecutor(Executors.newCachedThreadPool());
		pages.createContext("/", ex -> {
			String name = ex.getRequestURI().getPath();
			try {
				if (name.equals("/slow.html")) slow.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			byte[] b = ("<p>" + name + "</p>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		pages.start();
		String root = "http://127.0.0.1:" + pages.getAddress().getPort();
		try {
			WebView w = new WebView(open());
			JsMain_back.loadPage(w, root + "/slow.html");
			JsMain_back.loadPage(w, root + "/fast.html");
			// Waits until the fast page has been loaded as data.
			waitFor(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
			assertEquals("<p>/fast.html</p>", shadowOf(w).getLastLoadDataWithBaseURL().data);
			slow.countDown();
			// Waits until the slow page's row is in the CACHES table, which means its late
			// response has been handled.
			waitFor(() -> SysUtils.dbdofind(InitMainApplication.getDB(), "select * from CACHES where curl=? ",
					new String[]{root + "/slow.html"}, new String[]{"ckey"}).size() > 0);
			shadowOf(Looper.getMainLooper()).idle();
			// The late page must not have replaced the fast one.
			assertEquals("<p>/fast.html</p>", shadowOf(w).getLastLoadDataWithBaseURL().data);
		} finally {
			// Releasing the latch in finally keeps the server thread from staying blocked if an
			// assertion fails.
			slow.countDown();
			pages.stop(0);
		}
	}

	@Test
	public void chromeClientDialogsAndBridgeLoadingPicturesAndDownload() throws Exception {
		WebActivity a = open();
		WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
		// A receiver that does nothing, so the result's state can be checked through the shadow.
		JsResult alert = new JsResult(r -> { });
		chrome.onJsAlert(web(a), PAGE, "提醒", alert);
		assertEquals("提醒", ShadowToast.getTextOfLatestToast());
		// The alert is shown as a toast, and its result is cancelled rather than confirmed.
		assertTrue(shadowOf(alert).wasCancelled());
		final boolean[] confirmed = {false};
		chrome.onJsConfirm(web(a), PAGE, "确定删除？", new JsResult(r -> confirmed[0] = r.getResult()));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定删除？", ((TextView) d.findViewById(R.id.z_tip_tv_dialog_description_wap)).getText().toString());
		d.findViewById(R.id.z_tip_btn_dialog_sure_wap).performClick();
		assertTrue(confirmed[0]);
		JsPromptResult prompt = ShadowJsPromptResult.newInstance();
		chrome.onJsPrompt(web(a), PAGE, "输入？", "", prompt);
		ShadowDialog.getLatestDialog().findViewById(R.id.z_tip_btn_dialog_cancel_wap).performClick();
		// Cancel in the prompt dialog cancels the prompt result.
		assertTrue(shadowOf(prompt).wasCancelled());
		// the prompt's field starts at the page's default, and the page gets what was typed
		final String[] typed = {null};
		chrome.onJsPrompt(web(a), PAGE, "人数？", "3", new JsPromptResult(r -> typed[0] = ((JsPromptResult) r).getStringResult()));
		d = ShadowDialog.getLatestDialog();
		EditText field = (EditText) d.findViewById(R.id.z_tip_et_dialog_input_wap);
		assertEquals("3", field.getText().toString());
		field.setText("5");
		d.findViewById(R.id.z_tip_btn_dialog_sure_wap).performClick();
		assertEquals("5", typed[0]);

		FunJavaScript.openAndroidLoading("加载中");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShowCountdownDialog.isShowing());
		FunJavaScript.closeofAndroidofLoading();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShowCountdownDialog.isShowing());

		// The input names b.jpg twice, but the stored list holds it once, after a.jpg, and an
		// activity is started to show the pictures.
		FunJavaScript.lookOfpics("http://h/a.jpg#http://h/b.jpg$http://h/b.jpg");
		assertEquals(Arrays.asList("http://h/a.jpg", "http://h/b.jpg"),
				InitMainApplication.STATICMAP.get("LOOK_OF_PICS_LISTSTRING_SAVEOFLIST"));
		assertTrue(shadowOf(a).getNextStartedActivity() != null);

		File dir = new File(Environment.getExternalStorageDirectory(), "save_dir");
		// The server echoes the empty body, so the saved file holds {"got":""}.
		FunJavaScript.downfiletoLocal(url + "?pic");
		// Waits until exactly one file exists in the folder and it has content.
		waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
		assertEquals("{\"got\":\"\"}", new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8));
		// 1.6 s of looper time passes before the success toast is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("保存成功：" + dir.getPath(), ShadowToast.getTextOfLatestToast());
	}
}
