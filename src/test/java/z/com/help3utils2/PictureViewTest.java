/*
 * Serves three generated PNGs (red, green and blue) from a temp folder over a local HTTP server,
 * and drives PictureViewActivity through the framework calls that launch it. Each case builds a
 * plain host activity, makes it the running context and calls the launcher. It then builds the
 * viewer from the intent that the host recorded as started. The cases cover deleting and
 * downloading the shown picture, and how the captions in a lookOfpics string are shown page by
 * page.
 */
package z.com.help3utils2;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.PictureServer;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.Pics;
import z.com.help3utils.ZHandler;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View: PictureViewActivity pages through served pictures; delete reports the position, download saves the file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureViewTest {
	private HttpServer server;
	/**
	 * Server root with a trailing slash; file names are appended to it directly.
	 */
	private String base;
	private File folder;

	@Before
	public void setUp() throws Exception {
		folder = Files.createTempDirectory("pics").toFile();
		for (String[] p : new String[][]{{"a.png", "red"}, {"b.png", "green"}, {"c.png", "blue"}}) {
			Pics.png(new File(folder, p[0]).getPath(), p[1]);
		}
		// Port 0 lets the system pick a free port, which is read back on the next line.
		server = PictureServer.start(0, folder.getPath());
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Starts the viewer over pics and waits until the position title is filled, since the title is
	 * what the cases assert on. The handler may be null, as in the second half of the delete case.
	 */
	private PictureViewActivity open(List<String> pics, ZHandler handler, boolean canDelete) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = host;
		PhoneUtils.openOfLookMulpics(host, pics, handler, canDelete, true, true, 4, 1);
		// The launcher only records the intent here, so the viewer is built from that intent by
		// hand.
		PictureViewActivity view = Robolectric.buildActivity(PictureViewActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		TextView count = (TextView) view.findViewById(R.id.z_piclook_tvTitleof_nowCount);
		Pics.waitFor(() -> count.getText().length() > 0);
		return view;
	}

	@Test
	public void deleteDropsTheShownPictureAndDownloadSavesIt() throws Exception {
		List<String> pics = new ArrayList<>(Arrays.asList(base + "a.png", base + "b.png", base + "c.png"));
		// A one-slot array, so the lambda can write the deleted position back.
		final Object[] deleted = {null};
		PictureViewActivity view = open(pics, new ZHandler((LookMulPicsdeleteListener)
				() -> deleted[0] = InitMainApplication.getTmpMap("LOOK_PICS_DELETE_OF_POSITION")), true);
		TextView count = (TextView) view.findViewById(R.id.z_piclook_tvTitleof_nowCount);
		assertEquals("2/3", count.getText().toString());
		view.findViewById(R.id.z_framentdeletepics_button_delete).performClick();
		Pics.waitFor(() -> deleted[0] != null);
		// Position 1 is b.png, the picture shown at 2/3; the next check shows the caller's own
		// list was edited in place.
		assertEquals(1, deleted[0]);
		assertEquals(Arrays.asList(base + "a.png", base + "c.png"), pics);
		// Going from three pictures to two, the viewer keeps index 1, which is now c.png, so the
		// title reads 2/2.
		assertEquals("2/2", count.getText().toString());

		// Reopening over the edited two-item list lands on its second item, c.png.
		view = open(pics, null, false);
		Gallery gallery = (Gallery) view.findViewById(R.id.pic_gallery);
		assertEquals(base + "c.png", gallery.getSelectedItem());
		view.findViewById(R.id.z_down_load_look_pic).performClick();
		File saveDir = new File(Environment.getExternalStorageDirectory(), "save_dir");
		byte[] served = Files.readAllBytes(new File(folder, "c.png").toPath());
		// Waits for the toast, a single file in save_dir, and that file reaching the served size,
		// because the save finishes asynchronously.
		Pics.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && saveDir.list().length == 1
				&& new File(saveDir, saveDir.list()[0]).length() == served.length);
		assertEquals("保存成功：" + saveDir.getPath(), ShadowToast.getTextOfLatestToast());
		// Byte equality proves the saved file is the served PNG itself, not a re-encoded image.
		assertArrayEquals(served, Files.readAllBytes(saveDir.listFiles()[0].toPath()));
	}

	@Test
	public void htmlCaptionIsShownByItsPage() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = host;
		// Pictures are split by #. After a $ comes the picture to open, and after another $ comes
		// one caption per picture, split by #. Here b.png opens with the HTML caption.
		FunJavaScript.lookOfpics(base + "a.png#" + base + "b.png$" + base + "b.png$说明#<b>粗体</b>");
		PictureViewActivity view = Robolectric.buildActivity(PictureViewActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		WebView page = (WebView) view.findViewById(R.id.z_framentlook_pics_foot_webview_desc);
		Pics.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		String url = shadowOf(page).getLastLoadedUrl();
		// An HTML caption is shown through a bundled asset page, which reads the caption from the
		// JavaScript bridge under data1, as the next two checks show.
		assertEquals("file:///android_asset/web/Shopaction_detail_Activity_userhead.html", url);
		assertEquals("<b>粗体</b>", new FunJavaScript().getDeviceData("data1"));
		String html = new String(view.getAssets().open(url.substring("file:///android_asset/".length())).readAllBytes(), "UTF-8");
		assertTrue(html.contains("js.getDeviceData('data1')"));
	}

	@Test
	public void captionIsClearedForAPictureWithoutOne() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = host;
		// Three pictures open on a.png with its caption; the empty second caption means b.png has
		// none.
		FunJavaScript.lookOfpics(base + "a.png#" + base + "b.png#" + base + "c.png$" + base + "a.png$说明##第三");
		PictureViewActivity view = Robolectric.buildActivity(PictureViewActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		TextView caption = (TextView) view.findViewById(R.id.z_framentlook_pics_all_desc_text);
		Pics.waitFor(() -> caption.getText().toString().equals("说明"));
		((Gallery) view.findViewById(R.id.pic_gallery)).setSelection(1);
		// Selecting index 1 posts the page change, and idling the main looper delivers it before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", ((TextView) view.findViewById(R.id.z_piclook_tvTitleof_nowCount)).getText().toString());
		assertEquals("", caption.getText().toString());
		// An empty caption hides the whole caption block, not just its text.
		assertEquals(View.GONE, view.findViewById(R.id.z_framentlook_pics_all_desc_msg_layout).getVisibility());

		// the last pictures without captions still open
		FunJavaScript.lookOfpics(base + "a.png#" + base + "b.png#" + base + "c.png$" + base + "a.png$说明##");
		// The recorded intent names the viewer, so the trailing empty captions did not stop the
		// launch.
		assertEquals(PictureViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
