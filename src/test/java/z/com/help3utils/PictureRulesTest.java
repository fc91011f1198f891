/*
 * Checks the edge rules of the picture screens. The pick limit comes from two STATICMAP entries,
 * the grid's maximum and its current cell count. A full grid hides its add cell, yet a picture
 * cell still opens PictureViewActivity. The camera row saves the returned bitmap and passes on its
 * path. The remaining tests cover an https address loaded through Glide, a save into a blocked
 * folder, and the rules for when WebviewImage loads its page. Each test sets the static maps it
 * needs before building the screen.
 */
package z.com.help3utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import com.bumptech.glide.request.GenericRequest;

import z.activity.commons.Z_gridview_pics_item_adapter;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils2.PictureViewActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.ui.extend.WebviewImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the picture screens rest on: the pick limit, the full grid, the camera row, and when WebviewImage shows its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureRulesTest {

	private static TextView button(Activity a) {
		return (TextView) a.findViewById(R.id.z_mulimage_button3);
	}

	@Test
	public void pickLimitCountsWhatTheGridHoldsAndEmptySendJustCloses() throws Exception {
		// A maximum of 3 with a count of 3, which includes the add cell, means two pictures are
		// held; the screen then allows one more, as the toast below shows.
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", 3);
		InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY", 3);   // two pictures and the add cell
		FileTraversal folder = new FileTraversal();
		folder.filename = "trip";
		folder.filecontent = Arrays.asList(Pics.png("DCIM/trip/a.png", "red"), Pics.png("DCIM/trip/b.png", "green"));
		ImgsActivity screen = Robolectric.buildActivity(ImgsActivity.class, new Intent().putExtra("data", folder)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView cells = (GridView) screen.findViewById(R.id.z_mulimage_gridView1);
		View first = cells.getAdapter().getView(0, null, cells);
		cells.performItemClick(first, 0, 0);
		// The second pick goes over the limit, so it is refused with the toast and the count stays
		// at 1.
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("已选择(1)张", button(screen).getText().toString());

		((LinearLayout) screen.findViewById(R.id.z_mulimage_selected_image_layout)).getChildAt(0).performClick();
		// Clicking the chosen thumbnail un-picks it: the counter drops to 0 and the first cell's
		// box is unchecked.
		assertEquals("已选择(0)张", button(screen).getText().toString());
		assertFalse(((CheckBox) first.findViewById(R.id.z_mulimg_imgsitem_cb)).isChecked());
		// Sending with nothing chosen still closes the screen.
		button(screen).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fullGridHidesTheAddCellAndAPictureStillOpensTheViewer() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = host;
		GridView grid = new GridView(host);
		String a = Pics.png("DCIM/a.png", "red"), b = Pics.png("DCIM/b.png", "green");
		// The 2 is the number of pictures at which the grid counts as full, so the one given plus
		// one picked fills it.
		PhoneUtils.openOfselectMulpicsInit(host, grid, 8, 100, true, false, Arrays.asList(a), 2, data -> { });
		// Position 1 is the add cell, and clicking it starts a pick; the picker's reply is then
		// faked rather than running its screens.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv).performClick();
		InitMainApplication.setTmpMap("Z_SELECTMUL_PICS", Arrays.asList(b));   // as ImgsActivity.sendfiles hands it back
		((ZHandler) InitMainApplication.STATICMAP.get("coustomHander")).sendEmptyMessage(1);
		// Idling the looper runs message 1 on the stored handler, which adds b to the grid.
		shadowOf(Looper.getMainLooper()).idle();

		// Two pictures plus the add cell make three cells; at the limit the add cell is hidden,
		// not removed.
		assertEquals(3, grid.getAdapter().getCount());
		View add = grid.getAdapter().getView(2, null, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv);
		assertEquals(View.GONE, add.getVisibility());
		// Clearing the earlier starts makes the next started activity the one this click opens.
		shadowOf(host).clearNextStartedActivities();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv).performClick();
		assertEquals(PictureViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// The viewer gets the whole list, its close button turned off, and 1, the clicked
		// position.
		assertEquals(Arrays.asList(a, b), InitMainApplication.STATICMAP.get("LOOK_OF_PICS_LISTSTRING_SAVEOFLIST"));
		assertEquals(false, InitMainApplication.getTmpMap("Z_CAN_HAVECLOSE_DO_BUTTON"));
		assertEquals(1, InitMainApplication.getTmpMap("Z_NOW_SELECT_HOW_NUMBER_COUNT"));
	}

	@Test
	public void cameraRowSavesTheShotAndHandsItsPathBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final Object[] got = {null};
		// The handler's listener stores whatever the camera flow leaves in Z_SELECTMUL_PICS.
		PhoneUtils.openOfselectMulpics(host, new ZHandler((SelectMulPicsListener) () ->
				got[0] = InitMainApplication.getTmpMap("Z_SELECTMUL_PICS")));
		ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		((ListView) folders.findViewById(R.id.listView1)).performItemClick(null, 0, 0);   // 立即拍照
		// Row 0 starts the capture intent for a result, and the result is fed back with a 64x48
		// bitmap as the data extra.
		Intent capture = shadowOf(folders).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shadowOf(folders).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		shadowOf(Looper.getMainLooper()).idle();

		String saved = ((java.util.List<?>) got[0]).get(0).toString();
		// Decoding the saved file gives width 64, so the bitmap itself was written.
		assertEquals(64, BitmapFactory.decodeFile(saved).getWidth());
		assertTrue(folders.isFinishing());
	}

	@Test
	public void aCellHiddenWhileTheGridWasFullShowsAgainAndAnHttpsPictureLoadsFromTheWeb() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = host;
		GridView grid = new GridView(host);
		// A generated file and an https address with a limit of 2 make the grid full, so cell 2,
		// the add cell, is hidden.
		PhoneUtils.openOfselectMulpicsInit(host, grid, 17, 100, true, true,
				Arrays.asList(Pics.png("DCIM/a.png", "red"), "https://127.0.0.1/b.png"), 2, data -> { });
		Z_gridview_pics_item_adapter adapter = (Z_gridview_pics_item_adapter) grid.getAdapter();
		View cell = adapter.getView(2, null, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.z_gridview_pics_apapteritem_iv).getVisibility());   // full
		// Deleting the first picture frees a slot, and reusing the hidden cell's view for position
		// 0 must make it visible again.
		adapter.deleteOneitem(0);
		ImageView web = (ImageView) adapter.getView(0, cell, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv);
		assertEquals(View.VISIBLE, web.getVisibility());
		// Glide keeps its request on the view's tag, and the private model field is read by
		// reflection to see what it was asked to load.
		Field model = GenericRequest.class.getDeclaredField("model");
		model.setAccessible(true);
		assertEquals("https://127.0.0.1/b.png", model.get(web.getTag()));   // an address, not a local file
	}

	@Test
	public void aShotThatCannotBeSavedDoesNotCrash() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card folder is moved aside and a plain file put in its place, so creating the folder
		// fails.
		File folder = new File(SysUtils.getSDPath(), "ganzicoupon"), kept = new File(folder.getPath() + ".kept");
		folder.renameTo(kept);
		try {
			assertTrue(folder.createNewFile());   // a file where the folder should be
			File saved = HelpUtils.saveMyBitmaptoFile(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 1);
			// Saving returns a File that does not exist instead of throwing.
			assertFalse(saved.exists());
		} finally {
			// The blocking file is deleted and the real folder moved back, even when an assertion
			// failed.
			folder.delete();
			kept.renameTo(folder);
		}
	}

	@Test
	public void webviewImageShowsOnlyAnHttpOrFilePictureForItsOwnTag() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		WebviewImage image = new WebviewImage(screen, null);
		// The view's tag is 3, and setSrc's last argument is compared against it, so the call with
		// 4 loads no data.
		image.setTag(3);
		image.setSrc("http://127.0.0.1/a.png", "8px", "0px", 4);
		assertNull(shadowOf((WebView) image.getChildAt(0)).getLastLoadData());
		// The only page loaded is the bundled asset page.
		assertEquals("file:///android_asset/web/zerrors/z_webviewImage.html", shadowOf((WebView) image.getChildAt(0)).getLastLoadedUrl());
		// An https address loads no data, even with the matching tag.
		image.setSrc("https://127.0.0.1/a.png", "8px", "0px", 3);
		assertNull(shadowOf((WebView) image.getChildAt(0)).getLastLoadData());

		image.setSrc("http://127.0.0.1/a.png?w=1&h=2", "8px", "0px", 3);
		String page = shadowOf((WebView) image.getChildAt(0)).getLastLoadData().data;
		// The first size sets the top corners and the second the bottom right.
		assertTrue(page, page.contains("border-top-left-radius:8px;border-top-right-radius:8px;border-bottom-right-radius:0px;"));
		// The & in the address is HTML-escaped inside the src attribute.
		assertTrue(page, page.contains("src=\"http://127.0.0.1/a.png?w=1&amp;h=2\""));
	}
}
