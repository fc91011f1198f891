/*
 * Exercises the looping carousels over generated local PNGs: PicsandcirclePageView filled by
 * PhoneUtils.setImagesPageView or ViewpageLook, the bare InfiniteLoopViewPager, and SlideShowView.
 * Captions come from STATICMAP under Z_VIEWPAGELOOK_PICS_OF_ALT followed by the id given as the
 * last argument. Auto play is looked up in the tmp map under ScheduledExecutorService_SERVER
 * followed by the same id. Cases drain the main looper after setup so posted layout and page
 * changes land before checking. The slide-show case also sleeps in real time between idles.
 */
package z.com.systemutils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.Pics;
import z.com.help3utils3.InfiniteLoopViewPager;
import z.com.help3utils3.InfiniteLoopViewPagerAdapter;
import z.com.help3utils3.ViewpageLook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Carousel: PhoneUtils.setImagesPageView loops three pictures with dots and captions and reports taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarouselTest {

	@Test
	public void loopingPagerCaptionsEachPictureAndReportsTheTappedOne() throws Exception {
		// Pics.png writes a solid-colour PNG at the given path, and its results serve as the
		// picture list.
		String[] pics = {Pics.png("Pictures/a.png", "red"), Pics.png("Pictures/b.png", "green"), Pics.png("Pictures/c.png", "blue")};
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = screen;
		PicsandcirclePageView view = new PicsandcirclePageView(screen);
		screen.setContentView(view);
		// The suffix 5 matches the last argument of the call below, so these three captions belong
		// to that carousel.
		InitMainApplication.STATICMAP.put("Z_VIEWPAGELOOK_PICS_OF_ALT5", new String[]{"红", "绿", "蓝"});
		final int[] tapped = {-1};
		PhoneUtils.setImagesPageView(view, pics, true, false, 0, 0, 0, 16, 0, 2, i -> tapped[0] = i, 5);
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) view.findViewById(R.id.z_look_pic_list_go_viewPagerextend);
		TextView caption = (TextView) view.findViewById(R.id.z_linerlayoutof_text_data);
		assertEquals(3, ((LinearLayout) view.findViewById(R.id.z_linerlayoutof_seticos_showextend)).getChildCount());
		// 300000 is a multiple of three, so it maps to the first picture, with a large count of
		// pages to its left.
		assertEquals(300000, pager.getCurrentItem());   // room to swipe left
		assertEquals("红", caption.getText().toString());
		// 0xCC000000 is black at alpha 0xCC, the caption bar background.
		assertEquals(0xCC000000, ((ColorDrawable) view.findViewById(R.id.z_linerlayoutof_bottom_layout).getBackground()).getColor());
		// 299999 mod 3 is 2, the blue picture, so the caption follows the page number modulo the
		// picture count.
		pager.setCurrentItem(299999, false);             // left of the first is the last
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("蓝", caption.getText().toString());

		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A down and an up at the same point, with no movement, make a tap; the index is 2 because
		// the pager now shows the third picture.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(2, tapped[0]);
	}

	/** A pager page of a plain adapter with n views. */
	static PagerAdapter pages(final int n) {
		// Defines only getCount and isViewFromObject, with views matched by identity.
		return new PagerAdapter() {
			@Override public int getCount() { return n; }
			@Override public boolean isViewFromObject(View v, Object o) { return v == o; }
		};
	}

	@Test
	public void loopPagerLetsTheParentScrollVerticallyAndResumesAfterACancel() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Boolean> disallowed = new ArrayList<>();
		// The override records each request the pager makes of its parent instead of acting on it.
		FrameLayout scroll = new FrameLayout(screen) {
			@Override
			public void requestDisallowInterceptTouchEvent(boolean disallow) {
				disallowed.add(disallow);
			}
		};
		InfiniteLoopViewPager pager = new InfiniteLoopViewPager(screen);
		scroll.addView(pager);
		Handler handler = new Handler(Looper.getMainLooper());
		// A one-page adapter wrapped for looping, with handler as the owner that receives the
		// pager's messages.
		pager.setInfinateAdapter(null, handler, new InfiniteLoopViewPagerAdapter(pages(1)));
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		// A move of 2 px across and 60 px down is mainly vertical, so the pager must not ask its
		// parent to stop intercepting.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 202, 260, 0));
		assertFalse(disallowed.contains(true));          // a vertical drag stays with the scroll view
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 202, 260, 0));
		assertTrue(handler.hasMessages(1));                // the owner is told to resume
	}

	@Test
	public void plainPagerTakesAnEmptyAdapter() {
		InfiniteLoopViewPager pager = new InfiniteLoopViewPager(Robolectric.buildActivity(Activity.class).setup().get());
		// With a count of 0, the pager must not fail and stays at item 0.
		pager.setAdapter(pages(0));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void carouselsStoppedBeforeTheyPlayNeitherCrashNorPlayLater() throws Exception {
		String[] pics = {Pics.png("Pictures/a.png", "red"), Pics.png("Pictures/b.png", "green")};
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = screen;
		PicsandcirclePageView view = new PicsandcirclePageView(screen);
		new ViewpageLook().initView(pics, view, true, true, 0, 0, 8, 12, 0, i -> { }, 0, 21);
		// Stops id 21 before any play has begun. Id 22 is then attached with auto play on, then
		// twice more with it off, and no play may be left running.
		ViewpageLook.stopPlay(21);
		PhoneUtils.setImagesPageView(view, pics, true, true, 0, 0, 0, 12, 0, 2, i -> { }, 22);
		PhoneUtils.setImagesPageView(view, pics, true, false, 0, 0, 0, 12, 0, 2, i -> { }, 22);   // shown again at once
		PhoneUtils.setImagesPageView(view, pics, true, false, 0, 0, 0, 12, 0, 2, i -> { }, 22);   // and again
		// Five seconds of looper time give any delayed start the chance to run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// no auto play was started after the stops
		assertNull(InitMainApplication.getTmpMap("ScheduledExecutorService_SERVER21"));
		assertNull(InitMainApplication.getTmpMap("ScheduledExecutorService_SERVER22"));
	}

	@Test
	public void slideShowPlaysOnlyTheLatestAttachedShow() throws Exception {
		String a = Pics.png("Pictures/a.png", "red"), b = Pics.png("Pictures/b.png", "green");
		String[] pics = {a, b, a, b, a};   // five pages, so a few slides never wrap back to 0
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout page = new LinearLayout(screen);
		screen.setContentView(page);
		SlideShowView.mcontext = screen;
		page.addView(new SlideShowView(screen));
		PhoneUtils.setImagesforScroll((SlideShowView) page.getChildAt(0), pics, true, false, 0, 0, 0, 12);
		page.addView(new SlideShowView(screen));
		// The first show is attached with auto play off and the second with it on.
		PhoneUtils.setImagesforScroll((SlideShowView) page.getChildAt(1), pics, true, true, 0, 0, 1, 12);
		// A real sleep followed by an idle lets the playing show advance and its page change land.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(0, ((ViewPager) page.getChildAt(1).findViewById(R.id.z_look_pic_list_go_viewPager)).getCurrentItem());   // it plays

		page.addView(new SlideShowView(screen));
		SlideShowView.dointData(pics, true, true, 0, 0, 1, 12);   // a third show replaces the second
		View third = page.getChildAt(2);
		page.removeView(third);                                   // and is taken off the screen
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// Once removed from the screen, the third show must stay on page 0 even though it was set
		// to play.
		assertEquals(0, ((ViewPager) third.findViewById(R.id.z_look_pic_list_go_viewPager)).getCurrentItem());
	}

	@Test
	public void onePicturesCaptionTakesATapWithoutACallback() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = screen;
		PicsandcirclePageView view = new PicsandcirclePageView(screen);
		InitMainApplication.STATICMAP.put("Z_VIEWPAGELOOK_PICS_OF_ALT23", new String[]{"红"});
		// One picture and a null tap callback; the click on the caption row's parent below must
		// not throw.
		PhoneUtils.setImagesPageView(view, new String[]{Pics.png("Pictures/a.png", "red")}, true, false, 0, 0, 0, 16, 0, 2, null, 23);
		((View) view.findViewById(R.id.tv_index_topimage_lefttext).getParent()).performClick();
	}
}
