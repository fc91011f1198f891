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
import java.nio.file.Files;
import java.util.Comparator;

import stubs.PictureServer;
import z.com.help3utils.Pics;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Job 9, image load and cache: SetImage/AsynTaskpic download once into the cache file, then use it offline;
 *  the Glide overload rounds the corners with GlideRoundTransform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {
	private HttpServer server;
	private String url;
	private byte[] served;
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		File folder = Files.createTempDirectory("pics").toFile();
		served = Files.readAllBytes(new File(Pics.png(new File(folder, "sea.png").getPath(), "blue")).toPath());
		server = PictureServer.start(0, folder.getPath());
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sea.png";
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = screen;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static Bitmap bitmap(ImageView iv) {
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	@Test
	public void downloadedOnceThenShownFromTheCacheFile() throws Exception {
		ImageView first = new ImageView(screen);
		final String[] cached = {null};
		SetImage.set2(first, url, 33, -100, path -> cached[0] = path);
		Pics.waitFor(() -> cached[0] != null);
		assertArrayEquals(served, Files.readAllBytes(new File(cached[0]).toPath()));
		assertEquals(Color.WHITE, bitmap(first).getPixel(160, 120));

		server.stop(0);   // offline now: the second view is set from the file at once
		ImageView second = new ImageView(screen);
		SetImage.set2(second, url, 33, -100, path -> fail("no download expected"));
		assertEquals(Color.BLUE, bitmap(second).getPixel(5, 5));
		assertEquals(cached[0].substring(cached[0].lastIndexOf('/') + 1),
				InitMainApplication.STATICMAP.get(screen.getClass().getName() + "_1"));
	}

	@Test
	public void firstDownloadMakesTheMissingCacheFolders() throws Exception {
		File project = new File(HelpUtils.getcacheDirect()).getParentFile();
		if (project.exists()) Files.walk(project.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		assertArrayEquals(served, Files.readAllBytes(new File(HelpUtils.getPicpathFromUrl(url)).toPath()));
	}

	@Test
	public void roundedOverloadCutsTheCorners() throws Exception {
		ImageView iv = new ImageView(screen);
		iv.setLayoutParams(new ViewGroup.LayoutParams(320, 240));
		SetImage.set2(iv, url, 0, 20);
		Pics.waitFor(() -> iv.getDrawable() instanceof TransitionDrawable);   // placeholder fading into the picture
		Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) iv.getDrawable()).getDrawable(1)).getBitmap();
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(Color.BLUE, shown.getPixel(40, shown.getHeight() / 2));
	}
}
