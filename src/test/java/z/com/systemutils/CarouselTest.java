package z.com.systemutils;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.Pics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, carousel: PhoneUtils.setImagesPageView loops three pictures with dots and captions and reports taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarouselTest {

	@Test
	public void loopingPagerCaptionsEachPictureAndReportsTheTappedOne() throws Exception {
		String[] pics = {Pics.png("Pictures/a.png", "red"), Pics.png("Pictures/b.png", "green"), Pics.png("Pictures/c.png", "blue")};
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = screen;
		PicsandcirclePageView view = new PicsandcirclePageView(screen);
		screen.setContentView(view);
		InitMainApplication.STATICMAP.put("Z_VIEWPAGELOOK_PICS_OF_ALT5", new String[]{"红", "绿", "蓝"});
		final int[] tapped = {-1};
		PhoneUtils.setImagesPageView(view, pics, true, false, 0, 0, 0, 16, 0, 2, i -> tapped[0] = i, 5);
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) view.findViewById(R.id.z_look_pic_list_go_viewPagerextend);
		TextView caption = (TextView) view.findViewById(R.id.z_linerlayoutof_text_data);
		assertEquals(3, ((LinearLayout) view.findViewById(R.id.z_linerlayoutof_seticos_showextend)).getChildCount());
		assertEquals(300000, pager.getCurrentItem());   // room to swipe left
		assertEquals("红", caption.getText().toString());
		pager.setCurrentItem(299999, false);             // left of the first is the last
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("蓝", caption.getText().toString());

		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(2, tapped[0]);
	}
}
