package z.activity.commons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.Pics;
import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, 3D gallery: local pictures in ZofGalleryView with the i/N title; a tap shows the controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery3DTest {

	@Test
	public void localPicturesShowWithTheirCounter() throws Exception {
		InitMainApplication.setTmpMap("LOOK_OF_PICS_LISTSTRING", Arrays.asList(Pics.png("Pictures/a.png", "red"),
				Pics.png("Pictures/b.png", "green"), Pics.png("Pictures/c.png", "blue")));
		ZpiclookGpics3DActivity screen = Robolectric.buildActivity(ZpiclookGpics3DActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = (Gallery) screen.findViewById(R.id.z_piclook_mygallery);
		TextView title = (TextView) screen.findViewById(R.id.z_piclook_tvTitle);
		assertEquals("1/3", title.getText().toString());

		ImageView second = (ImageView) gallery.getAdapter().getView(1, null, gallery);
		Bitmap shown = ((BitmapDrawable) second.getDrawable()).getBitmap();
		assertEquals(Color.GREEN, shown.getPixel(5, 5));
		assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", title.getText().toString());

		View controls = screen.findViewById(R.id.z_look_pics_all_relativelayout2);
		gallery.performItemClick(second, 1, 1);
		assertEquals(View.VISIBLE, controls.getVisibility());
		View root = screen.getWindow().getDecorView();   // the rotated neighbours draw too
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
