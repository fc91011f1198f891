/*
 * Exercises picture download and caching against a PictureServer serving PNGs made by Pics: a blue
 * sea.png and a red red.png, plus two handlers that send sea.png cut off midway or whole without a
 * length. The tests check that a picture is downloaded once to its cache file and then shown from
 * it offline, that missing cache folders are recreated, that the Glide overload rounds corners,
 * that AsynTaskpic tasks run side by side each report their own bitmap, that failed or truncated
 * downloads leave no cache file, that only whole downloads call back with a path, and that
 * decoding local files does not leak file descriptors. Each test gets a fresh server and a started
 * activity set as RUNNINGContext.
 */
package z.com.systemutils.Thread;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubs.PictureServer;
import z.com.help3utils.Pics;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Image load and cache: SetImage/AsynTaskpic download once into the cache file, then use it offline;
 *  the Glide overload rounds the corners with GlideRoundTransform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {
	private HttpServer server;
	private String url, base;
	private byte[] served;
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		File folder = Files.createTempDirectory("pics").toFile();
		// served holds the bytes of the blue picture, compared with cache files byte for byte.
		served = Files.readAllBytes(new File(Pics.png(new File(folder, "sea.png").getPath(), "blue")).toPath());
		Pics.png(new File(folder, "red.png").getPath(), "red");
		server = PictureServer.start(0, folder.getPath());
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		url = base + "sea.png";
		// a picture whose connection drops midway, and one sent whole without a length
		server.createContext("/cut.png", ex -> {
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length.
			ex.sendResponseHeaders(200, 0);
			// Only half the picture is sent before the exception aborts the exchange.
			ex.getResponseBody().write(served, 0, served.length / 2);
			ex.getResponseBody().flush();
			throw new java.io.IOException("connection dropped");
		});
		server.createContext("/chunked.png", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) { out.write(served); }
		});
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = screen;
	}

	/** A task callback that notes what it is told. */
	private static CompleteFunc noting(List<String> notes, Bitmap[] got) {
		// requestComplete reads AsynTaskpic.getNetmap() at that moment, so each callback records
		// whatever bitmap is current when it runs.
		return new CompleteFunc() {
			public void requestComplete(String path) { notes.add("done"); got[0] = AsynTaskpic.getNetmap(); }
			public void prerequest() { notes.add("pre"); }
			public void everyupdate(int percent) { notes.add("" + percent); }
			public void requestError(String message) { notes.add("error"); }
		};
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Assumes the view holds a BitmapDrawable and fails with ClassCastException otherwise.
	 */
	private static Bitmap bitmap(ImageView iv) {
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	@Test
	public void downloadedOnceThenShownFromTheCacheFile() throws Exception {
		ImageView first = new ImageView(screen);
		final String[] cached = {null};
		// The callback gets the path of the cache file once the download is stored.
		SetImage.set2(first, url, 33, -100, path -> cached[0] = path);
		Pics.waitFor(() -> cached[0] != null);
		assertArrayEquals(served, Files.readAllBytes(new File(cached[0]).toPath()));
		assertEquals(Color.WHITE, bitmap(first).getPixel(160, 120));

		server.stop(0);   // offline now: the second view is set from the file at once
		ImageView second = new ImageView(screen);
		SetImage.set2(second, url, 33, -100, path -> fail("no download expected"));
		assertEquals(Color.BLUE, bitmap(second).getPixel(5, 5));
		// STATICMAP records the cache file name under the activity class name plus "_1".
		assertEquals(cached[0].substring(cached[0].lastIndexOf('/') + 1),
				InitMainApplication.STATICMAP.get(screen.getClass().getName() + "_1"));
	}

	@Test
	public void firstDownloadMakesTheMissingCacheFolders() throws Exception {
		// Deletes the cache directory's parent and all below it; reverse path order removes files
		// before their folders.
		File project = new File(HelpUtils.getcacheDirect()).getParentFile();
		if (project.exists()) Files.walk(project.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		// getPicpathFromUrl recreates the folders, downloads, and returns the path of a file
		// holding the whole picture.
		assertArrayEquals(served, Files.readAllBytes(new File(HelpUtils.getPicpathFromUrl(url)).toPath()));
	}

	@Test
	public void roundedOverloadCutsTheCorners() throws Exception {
		ImageView iv = new ImageView(screen);
		// Fixed layout size so Glide has target dimensions for the transform.
		iv.setLayoutParams(new ViewGroup.LayoutParams(320, 240));
		SetImage.set2(iv, url, 0, 20);
		Pics.waitFor(() -> iv.getDrawable() instanceof TransitionDrawable);   // placeholder fading into the picture
		Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) iv.getDrawable()).getDrawable(1)).getBitmap();
		// The corner pixel is fully transparent, while a pixel 40 in from the edge at mid-height
		// is still blue.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(Color.BLUE, shown.getPixel(40, shown.getHeight() / 2));
	}

	@Test
	public void tasksStartedOneAfterAnotherEachReportTheirOwnPicture() throws Exception {
		List<String> first = new ArrayList<>(), second = new ArrayList<>();
		Bitmap[] firstGot = {null}, secondGot = {null};
		new AsynTaskpic(url, null, noting(first, firstGot), 1).execute();
		new AsynTaskpic(base + "red.png", null, noting(second, secondGot), 1).execute();
		Thread.sleep(2000);   // both downloads end before the main thread hears of the first
		Pics.waitFor(() -> first.contains("done") && second.contains("done"));
		// Each task reports start, 100 percent once, then completion, in that order.
		assertEquals(Arrays.asList("pre", "100", "done"), first);
		assertEquals(Arrays.asList("pre", "100", "done"), second);
		// Each callback saw its own picture, blue and red, not the other task's.
		assertEquals(Color.BLUE, firstGot[0].getPixel(5, 5));
		assertEquals(Color.RED, secondGot[0].getPixel(5, 5));
	}

	@Test
	public void failedDownloadsShowTheDefaultPictureAndLeaveNoCacheFile() throws Exception {
		// Saved and restored in finally, so later tests see the original default picture.
		String defaultpic = InitMainApplication.getProperties().get("defaultpic");
		InitMainApplication.getProperties().put("defaultpic", Pics.png("default.png", "green"));
		try {
			ImageView missing = new ImageView(screen);
			List<String> notes = new ArrayList<>();
			// A 404 still ends in requestComplete, with the default picture set on the view.
			new AsynTaskpic(base + "missing.png", missing, noting(notes, new Bitmap[1]), 1).execute();
			Pics.waitFor(() -> notes.contains("done"));
			assertEquals(Color.GREEN, bitmap(missing).getPixel(5, 5));   // the 404 falls back to defaultpic
		} finally {
			InitMainApplication.getProperties().put("defaultpic", defaultpic);
		}

		List<String> cut = new ArrayList<>();
		new AsynTaskpic(base + "cut.png", null, noting(cut, new Bitmap[1]), 1).execute();
		Pics.waitFor(() -> cut.contains("done"));
		// The truncated download leaves no file at its cache path.
		assertFalse(new File(SetImage.getpathByurl(base + "cut.png")).exists());

		List<String> chunked = new ArrayList<>();
		Bitmap[] got = {null};
		new AsynTaskpic(base + "chunked.png", null, noting(chunked, got), 1).execute();
		Pics.waitFor(() -> chunked.contains("done"));
		assertEquals(Arrays.asList("pre", "done"), chunked);   // no length: no percentages, and none negative
		assertEquals(Color.BLUE, got[0].getPixel(5, 5));
	}

	@Test
	public void picturePathCallsBackOnlyForAWholeDownload() throws Exception {
		new File(HelpUtils.getcacheDirect()).mkdirs();
		List<String> paths = new ArrayList<>();
		// Three of the four downloads fail or are cut short and call back nothing; only sea.png
		// adds a path.
		for (String name : new String[]{"missing.png", "cut.png", "missing.png", "sea.png"}) {
			HelpUtils.getPicpathFromUrlAjax(base + name, paths::add);
		}
		assertEquals(1, paths.size());
		assertArrayEquals(served, Files.readAllBytes(new File(paths.get(0)).toPath()));
		// A cut download is not kept as a file either.
		String cut = HelpUtils.getPicpathFromUrl(base + "cut.png");
		assertFalse(new File(cut).exists());
	}

	@Test
	public void decodingLocalFilesClosesThem() throws Exception {
		String path = Pics.png("Pictures/a.png", "red");
		// Counts this process's open file descriptors through /proc; 40 decodes must add fewer
		// than 10, so each file is closed after decoding.
		int before = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 40; i++) HelpUtils.getBitmapbyFilePathgood(path, 800, 600);
		assertTrue(new File("/proc/self/fd").list().length - before < 10);
	}
}
