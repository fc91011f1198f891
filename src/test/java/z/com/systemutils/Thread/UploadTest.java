package z.com.systemutils.Thread;

import android.app.Application;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import stubs.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static z.com.systemutils.AppServerTest.get;
import static z.com.systemutils.AppServerTest.waitFor;

/** A file made by the app is uploaded with progress, the stand-in keeps it and the listener gets its name. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private HttpServer server;
	private String base;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start(0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void multipartUploadShowsProgressAndServerKeepsTheFile() throws Exception {
		byte[] data = new byte[200 * 1024];
		new Random(7).nextBytes(data);
		File file = new File(app.getCacheDir(), "photo.jpg");
		Files.write(file.toPath(), data);
		ProgressBar bar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
		TextView howcount = new TextView(app);
		final String[] answer = {null};

		new AsynPostFiles(base + "upload", file, d -> answer[0] = d, 3, app, bar, howcount).execute();
		waitFor(() -> answer[0] != null);

		assertEquals(100, bar.getProgress());
		assertEquals("(100%) ", howcount.getText().toString());
		assertTrue(answer[0], answer[0].endsWith("photo.jpg"));
		assertArrayEquals(data, get(base + "uploads/" + answer[0]));
		assertFalse(file.exists());
	}

	@Test
	public void typeZeroGoesThroughUploadUtil() throws Exception {
		File file = new File(app.getCacheDir(), "clip.mp4");
		Files.write(file.toPath(), new byte[]{0, 1, 2, 3, (byte) 255});
		final String[] answer = {null};

		new AsynPostFiles(base + "upload", file, d -> answer[0] = d, 0, app, null).execute();
		waitFor(() -> answer[0] != null);

		assertTrue(answer[0], answer[0].endsWith("clip.mp4"));
		assertArrayEquals(new byte[]{0, 1, 2, 3, (byte) 255}, get(base + "uploads/" + answer[0]));
	}

	@Test
	public void base64UploadSendsTheExtraFields() throws Exception {
		File file = new File(app.getCacheDir(), "note.txt");
		Files.write(file.toPath(), "第一行\nsecond line".getBytes("utf-8"));
		final String[] answer = {null};

		new AsynPostBase64Files(base + "upload", file, d -> answer[0] = d, 4, app, null, "pic", "uid= 7 &kind=note").execute();
		waitFor(() -> answer[0] != null);

		assertEquals("第一行\nsecond line", new String(get(base + "uploads/" + answer[0]), "utf-8"));
		String held = new String(get(base + "uploads"), "utf-8");
		assertTrue(held, held.contains("uid=7") && held.contains("kind=note"));

		// the bar and its count reach 100 once the server has answered
		File second = new File(app.getCacheDir(), "note2.txt");
		Files.write(second.toPath(), "x".getBytes("utf-8"));
		ProgressBar bar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
		TextView howcount = new TextView(app);
		final String[] done = {null};
		new AsynPostBase64Files(base + "upload", second, d -> done[0] = d, 3, app, bar, howcount).execute();
		waitFor(() -> done[0] != null);
		assertEquals(100, bar.getProgress());
		assertEquals("(100%) ", howcount.getText().toString());
	}
}
