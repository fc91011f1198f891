/*
 * Checks the 3D picture gallery in two ways. The first hands ZpiclookGpics3DActivity three
 * generated local pictures through the LOOK_OF_PICS_LISTSTRING temp entry. It then reads the i/N
 * title, the pixels of one cell, the title after a selection, and the controls that a tap shows.
 * Native graphics mode makes those pixels real. The second serves two generated pictures from a
 * local HTTP server and lets ZofImageAdapter load one of them into its view, waiting for the
 * download before it reads a pixel.
 */
package z.activity.commons;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.PictureServer;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.Pics;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 3D gallery: local pictures in ZofGalleryView with the i/N title; a tap shows the controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery3DTest {

	@Test
	public void localPicturesShowWithTheirCounter() throws Exception {
		InitMainApplication.setTmpMap("LOOK_OF_PICS_LISTSTRING", Arrays.asList(Pics.png("Pictures/a.png", "red"),
				Pics.png("Pictures/b.png", "green"), Pics.png("Pictures/c.png", "blue")));
		ZpiclookGpics3DActivity screen = Robolectric.buildActivity(ZpiclookGpics3DActivity.class).setup().get();
		// Idling the main looper runs the posted work, so the title already reflects the first
		// picture when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = (Gallery) screen.findViewById(R.id.z_piclook_mygallery);
		TextView title = (TextView) screen.findViewById(R.id.z_piclook_tvTitle);
		assertEquals("1/3", title.getText().toString());

		ImageView second = (ImageView) gallery.getAdapter().getView(1, null, gallery);
		Bitmap shown = ((BitmapDrawable) second.getDrawable()).getBitmap();
		// Pics.png paints the whole image in the colour and adds a white square in the middle. So
		// pixel (5,5) gives the file's colour, and the centre lands in the square at any scale;
		// for 320x240 the centre (160,120) lies inside 130-190 by 90-150.
		assertEquals(Color.GREEN, shown.getPixel(5, 5));
		assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", title.getText().toString());

		View controls = screen.findViewById(R.id.z_look_pics_all_relativelayout2);
		// A tap on an item is what makes the controls layout visible.
		gallery.performItemClick(second, 1, 1);
		assertEquals(View.VISIBLE, controls.getVisibility());
		View root = screen.getWindow().getDecorView();   // the rotated neighbours draw too
		// Drawing the window into an off-screen bitmap of the same size runs the draw code of
		// every view, and this step passes if nothing is thrown.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void webPicturesGetAViewEachAndFillIt() throws Exception {
		File folder = Files.createTempDirectory("pics").toFile();
		Pics.png(new File(folder, "a.png").getPath(), "red");
		Pics.png(new File(folder, "b.png").getPath(), "blue");
		// Port 0 lets the system pick a free port, which is read back from the server address to
		// build the URLs.
		HttpServer server = PictureServer.start(0, folder.getPath());
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			InitMainApplication.RUNNINGContext = screen;
			Gallery gallery = new Gallery(screen);
			ZofImageAdapter adapter = new ZofImageAdapter(screen, 320, 240, Arrays.asList(base + "a.png", base + "b.png"), 2, false);
			adapter.createReflectedImages();
			gallery.setAdapter(adapter);
			screen.setContentView(gallery);
			ImageView second = (ImageView) adapter.getView(1, null, gallery);
			// The download completes off the main thread. Pics.waitFor idles the looper and sleeps
			// in 20 ms steps until a drawable is set, and gives up after about 10 s.
			Pics.waitFor(() -> second.getDrawable() != null);
			assertEquals(Color.BLUE, ((BitmapDrawable) second.getDrawable()).getBitmap().getPixel(5, 5));
		} finally {
			// Stopping the server with no delay inside finally frees the port even when an
			// assertion has failed.
			server.stop(0);
		}
	}
}
