/*
 * Runs the framework's app-server flows against a local HTTP server on a free port, with the
 * versionserver property pointed at it before each case. Each case starts a flow, then polls with
 * waitFor until the background work shows a result; waitFor sleeps and drains the main looper
 * between checks. The cases cover reading config pairs into the properties; offering an update,
 * downloading it and handing it off for install; staying silent when the version is current; and
 * writing an uncaught crash to a log that is later uploaded and deleted. get and waitFor are
 * public static, so other test classes reuse them.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.AppServer;
import z.activity.commons.UpdateService;
import z.com.basic.ErrorLog;
import z.com.basic.zPhoneBaseInfo;
import z.com.dravevel.sample.zskuangjia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app server's config, the update check and download, the crash log uploaded at the next start. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
	private HttpServer server;
	private String base;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start(0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		app = RuntimeEnvironment.getApplication();
		// The flows locate the server through this property, so it is set before each case starts.
		InitMainApplication.getProperties().put("versionserver", base);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void configPairsLandInTheProperties() throws Exception {
		SysUtils.initSettingServerPath();
		waitFor(() -> InitMainApplication.getProperties().get("uploadpath") != null);
		assertEquals(base + "upload", InitMainApplication.getValbyKey("uploadpath"));
		// serverpath keeps the value the server sent; it is not rewritten to the local port.
		assertEquals("http://127.0.0.1:8090/", InitMainApplication.getValbyKey("serverpath"));
	}

	@Test
	public void updateIsOfferedDownloadedAndOfferedForInstall() throws Exception {
		// The update dialog needs a live activity as the running context to show on.
		InitMainApplication.RUNNINGContext = Robolectric.buildActivity(Activity.class).setup().get();
		PhoneUtils.checkUpdate(1);
		waitFor(() -> updateDialog() != null);
		// Confirming the dialog is what starts UpdateService.
		updateDialog().findViewById(R.id.z_system_dialog_btn_dialog_sure).performClick();

		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		String apkUrl = start.getStringExtra("updatepath");
		assertTrue(apkUrl, apkUrl.startsWith(base + "apk/"));

		// A started service is only recorded, so the recorded intent is turned into a running
		// service by hand.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK is saved under files/update, named after the URL's last segment, and its length
		// must equal a fresh fetch of the same URL.
		File apk = new File(app.getFilesDir(), "update/" + apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		assertEquals(get(apkUrl).length, apk.length());
	}

	@Test
	public void currentVersionGetsNoDialog() throws Exception {
		server.stop(0);
		server = AppServer.start(0, "1.0"); // the app's own version is the newest the server holds
		InitMainApplication.getProperties().put("versionserver", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		InitMainApplication.RUNNINGContext = Robolectric.buildActivity(Activity.class).setup().get();
		PhoneUtils.checkUpdate(1);
		waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		// The toast proves the check finished, so only then does a missing dialog mean that none
		// was offered.
		assertNull(updateDialog());
	}

	@Test
	public void crashIsWrittenAndUploadedAtTheNextStart() throws Exception {
		// Set up before the crash, so the crash log can be written as soon as it happens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom in the test");
		}, "worker");
		t.start();
		// join returns once the thread has died, after the uncaught exception has gone through the
		// default handler.
		t.join();
		File log = ErrorLog.getErrorLogFile();
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("boom in the test"));

		zPhoneBaseInfo.uploadErrorLog();
		// The local log disappears once the upload is done, which is the signal to read back what
		// the server holds.
		waitFor(() -> !log.exists());
		String held = new String(get(base + "bugs"), StandardCharsets.UTF_8);
		assertTrue(held, held.contains("IllegalStateException: boom in the test"));
	}

	private Dialog updateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing dialog that has the confirm button counts, so a dismissed or unrelated
		// dialog gives null.
		return d != null && d.isShowing() && d.findViewById(R.id.z_system_dialog_btn_dialog_sure) != null ? d : null;
	}

	public static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole body; try-with-resources closes the stream even if reading fails.
			return in.readAllBytes();
		}
	}

	public static void waitFor(BooleanSupplier done) throws Exception {
		// At most 500 rounds of 20 ms, about ten seconds, draining the main looper each round so
		// posted callbacks run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so a condition met in the last round still passes.
		assertTrue("timed out", done.getAsBoolean());
	}
}
