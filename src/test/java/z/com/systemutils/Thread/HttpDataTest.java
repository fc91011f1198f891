/*
 * Drives AsynPost and the plain HTTP helpers against a local HttpServer started per test. Unless
 * reply is set, the server echoes "#n METHOD data", where n counts echoed requests and data is the
 * query string or else the body, so each answer shows whether a request really reached the server;
 * path /broken gets status 500. post runs one AsynPost and idles the main looper until its
 * callback answers. The tests cover caching answers in a file recorded in CACHES, page 1 bypassing
 * the cache, empty answers turning into "3" online and "2" offline, offline fallback to cached
 * answers with a toast, and traditional script under the Taiwan locale.
 */
package z.com.systemutils.Thread;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Form POSTs through AsynPost with its file/CACHES cache and "2"/"3" answers, and the plain HTTP helpers. */
@RunWith(RobolectricTestRunner.class)
public class HttpDataTest {
	private HttpServer server;
	private String base;
	/**
	 * Counts only echoed requests; a fixed reply leaves it unchanged.
	 */
	private final AtomicInteger calls = new AtomicInteger();
	/**
	 * volatile, as the test thread sets it while the server threads read it.
	 */
	private volatile String reply;
	/**
	 * Saved so tearDown can restore the default locale one test changes.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		// Marks external storage as mounted before any request, as cached answers are kept in
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the text cache is on (another test may have left the "always fetch" setting on, which turns it off)
		InitMainApplication.getProperties().put("cachetxtboolean", "true");
		// Port 0 lets the system pick a free port, read back below to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String q = ex.getRequestURI().getRawQuery();
			byte[] b = (reply != null ? reply : "#" + calls.incrementAndGet() + " " + ex.getRequestMethod() + " "
					+ (q != null ? q : body)).getBytes(StandardCharsets.UTF_8);
			// /broken still sends the body, only with status 500.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/broken") ? 500 : 200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
		Locale.setDefault(locale);
	}

	static String post(String url, Map<String, String> params) throws Exception {
		// A one-element array so the callback lambda can hand back the answer.
		final String[] answer = {null};
		new AsynPost(url, params, 5, d -> answer[0] = d).execute();
		// Up to 400 rounds of 20 ms, about 8 seconds; the answer comes through the main looper,
		// which Robolectric runs only when it is idled.
		for (int i = 0; i < 400 && answer[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("timed out", answer[0] != null);
		return answer[0];
	}

	/**
	 * Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	static Map<String, String> params(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Marks both Wi-Fi and mobile as disconnected, then calls setNetBroad so the application picks
	 * up the new state.
	 */
	static void offline() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		InitMainApplication.setNetBroad();
	}

	@Test
	public void postIsCachedAndAnsweredFromTheCacheWhileFresh() throws Exception {
		Map<String, String> p = params("page", "2", "name", "张三");
		String first = post(base + "list", p);
		// The form body is UTF-8 percent-encoded.
		assertEquals("#1 POST name=%E5%BC%A0%E4%B8%89&page=2", first);
		// The cache file name is derived from the URL plus the serialized params, and CACHES must
		// hold a time for it.
		String file = HelpUtils.getSfromS(base + "list" + HelpUtils.getStringfromMap(p, false)) + ".txt";
		assertTrue(SysUtils.dbdofind(InitMainApplication.getDB(), "select * from CACHES where ckey=?",
				new String[]{file}, new String[]{"ctime"}).get("ctime") != null);

		// Same URL and params again: the cached answer is returned and the server still saw one
		// call.
		assertEquals(first, post(base + "list", p));
		assertEquals(1, calls.get());
		// page 1 always asks the server again
		p.put("page", "1");
		// With page 1 both posts reach the server, so the second is numbered #3, not a cached #2.
		post(base + "list", p);
		assertEquals("#3 POST name=%E5%BC%A0%E4%B8%89&page=1", post(base + "list", p));
	}

	@Test
	public void emptyAnswersBecomeThreeOnlineAndTwoOfflineButOfflineUsesTheCache() throws Exception {
		assertEquals("#1 POST page=3", post(base + "list", params("page", "3")));
		reply = "";
		// An empty server answer is reported as "3" while online.
		assertEquals("3", post(base + "list", params("page", "4")));
		server.stop(0);
		// With the server gone but the network up the result is also "3".
		assertEquals("3", post(base + "list", params("page", "5")));
		offline();
		// Offline, a page never cached gives "2"; page 3 was cached by the first post and is
		// answered from the file with the toast.
		assertEquals("2", post(base + "list", params("page", "6")));
		assertEquals("#1 POST page=3", post(base + "list", params("page", "3")));
		assertEquals("缓存数据使用，仅能查看部分信息，若需查看更多，请先开启网络！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void traditionalScriptWhenTheLocaleIsTaiwan() throws Exception {
		reply = "简体中文(测试)";
		// Outside the Taiwan locale the text comes back unchanged.
		assertEquals("简体中文(测试)", post(base + "a", params("page", "1")));
		// Numeric entities in the answer are decoded; under Taiwan they become full-width
		// parentheses and the characters turn traditional.
		reply = "简体中文&#40;测试&#41;";
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("簡體中文（測試）", post(base + "b", params("page", "1")));
	}

	@Test
	public void plainHttpHelpers() throws Exception {
		// The space in the value is form-encoded as +.
		assertEquals("#1 POST k=v+1", HelpUtils.postHttpUrlConnection(base + "x", params("k", "v 1")));
		// A 500 answer gives "", but still counts as call #2, so sendPost below is #3.
		assertEquals("", HelpUtils.postHttpUrlConnection(base + "broken", params("k", "v")));
		assertEquals("#3 POST a=1&b=2", HttpRequest.sendPost(base + "y", "a=1&b=2"));
		final String[] got = {null};
		// Waited for by sleeping only, without idling the main looper, so this callback does not
		// depend on it.
		HttpRequest.sendGet(base + "z", "q=1", d -> got[0] = d);
		for (int i = 0; i < 200 && got[0] == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("#4 GET q=1", got[0]);
		server.stop(0);
		// A refused connection gives "" instead of an exception.
		assertEquals("", HttpRequest.sendPost(base + "y", "a=1"));
	}
}
