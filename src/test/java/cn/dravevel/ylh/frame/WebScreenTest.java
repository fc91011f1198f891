package cn.dravevel.ylh.frame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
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
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cn.dravevel.ylh.broad.SendBroad;
import z.com.basic.ShowCountdownDialog;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.Customfun;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: WebActivity shows a page, and the page's js/phone objects do their work. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
	static final String PAGE = "file:///android_asset/web/index.html";
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data.do", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
	}

	static WebActivity open(String... extras) {
		Intent intent = new Intent();
		intent.putExtra("htmlUrl", PAGE);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	static WebView web(WebActivity a) {
		return (WebView) a.findViewById(R.id.wv_web_activity);
	}

	static String lastLoaded(WebActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** ajaxResultData('key') loaded into the page: the key the page reads its data with. */
	static String resultKey(WebActivity a) {
		String js = lastLoaded(a);
		return js != null && js.startsWith("javascript:ajaxResultData('") ? js.substring(27, js.length() - 2) : null;
	}

	@Test
	public void pageWithExtrasAndAjaxResultHandedToThePage() throws Exception {
		WebActivity a = open("title", "示例", "isShowToTop", "true", "menuText", "菜单");
		assertEquals(PAGE, lastLoaded(a));
		assertEquals("示例", ((TextView) a.findViewById(R.id.tv_ui_title_text)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_web_activity_totop).getVisibility());
		assertEquals("菜单", ((Button) a.findViewById(R.id.btn_ui_title_menu_text)).getText().toString());
		assertFalse(a.findViewById(R.id.refresh_web_activity).isEnabled());
		assertTrue(shadowOf(web(a)).getJavascriptInterface("js") instanceof FunJavaScript);

		FunJavaScript js = (FunJavaScript) shadowOf(web(a)).getJavascriptInterface("js");
		js.ajaxDo(url, "{\"name\":\"张三\",\"page\":\"1\"}", "0", "list");
		waitFor(() -> resultKey(a) != null);
		assertEquals("{\"got\":\"name=%E5%BC%A0%E4%B8%89&page=1\"}", js.getByKeyData(resultKey(a)));

		js.alertMsg("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ajaxWithServerDownGivesEmptyAnswerAndRetryReloads() throws Exception {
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
		js.ajaxDo(url, "{\"page\":\"2\"}", "0", "list");
		waitFor(() -> !first.equals(resultKey(a)));
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(x -> x.findViewById(R.id.z_tip_btn_dialog_sure_notdata) != null).count());

		// on a device a javascript: call leaves getUrl() at the page; the shadow moves it, so put it back without a load
		web(a).loadDataWithBaseURL(null, "", "text/html", "utf-8", PAGE);
		d.findViewById(R.id.z_tip_btn_dialog_sure_notdata).performClick();
		assertFalse(d.isShowing());
		assertEquals(PAGE, lastLoaded(a));
	}

	@Test
	public void linkOpensWebActivityWithTheQueryAsExtrasAndBackReturnsCallbacks() {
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
		Robolectric.buildActivity(WebActivity.class, next).setup().pause().stop().destroy();
		first.resume();
		FunJavaScript.doResultjs("k1");
		assertEquals("javascript:ajaxResultData('k1')", lastLoaded(a));
	}

	@Test
	public void closeOthersPageClosesOnClosepageBroadcast() {
		WebActivity first = open("tag", "first");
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
		assertEquals("javascript:getSocketMsg('{\"a\":\"it\\'s\"}')", lastLoaded(a));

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
		assertEquals("5", new FunJavaScript().getParamfromUrlByKey("id"));
		assertEquals("", new FunJavaScript().getParamfromUrlByKey("id"));
		assertNull(new FunJavaScript().getByKeyData("nothing"));
	}

	@Test
	public void chromeClientDialogsAndBridgeLoadingPicturesAndDownload() throws Exception {
		WebActivity a = open();
		WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
		JsResult alert = new JsResult(r -> { });
		chrome.onJsAlert(web(a), PAGE, "提醒", alert);
		assertEquals("提醒", ShadowToast.getTextOfLatestToast());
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
		assertTrue(shadowOf(prompt).wasCancelled());

		FunJavaScript.openAndroidLoading("加载中");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShowCountdownDialog.isShowing());
		FunJavaScript.closeofAndroidofLoading();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShowCountdownDialog.isShowing());

		FunJavaScript.lookOfpics("http://h/a.jpg#http://h/b.jpg$http://h/b.jpg");
		assertEquals(Arrays.asList("http://h/a.jpg", "http://h/b.jpg"),
				InitMainApplication.STATICMAP.get("LOOK_OF_PICS_LISTSTRING_SAVEOFLIST"));
		assertTrue(shadowOf(a).getNextStartedActivity() != null);

		File dir = new File(Environment.getExternalStorageDirectory(), "save_dir");
		FunJavaScript.downfiletoLocal(url + "?pic");
		waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
		assertEquals("{\"got\":\"\"}", new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("保存成功：" + dir.getPath(), ShadowToast.getTextOfLatestToast());
	}
}
