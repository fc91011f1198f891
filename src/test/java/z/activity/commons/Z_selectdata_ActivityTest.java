/*
 * Tests the date picker Z_selectdata_Activity through its month pager. dayOne asks the pager's
 * adapter for the grid of the current page and returns the cell labelled 1, skipping the grid's
 * first row. The test checks that the header texts differ in colour from their backgrounds. It
 * then checks that a day in last month is refused with a toast, and that day 1 of next month
 * finishes the screen with result 10086 and a yyyy-MM-dd date extra.
 */
package z.activity.commons;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import z.com.dravevel.sample.zskuangjia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Z_selectdata_ActivityTest {

	/** The day cell showing "1" inside the card on the pager's current page. */
	private static View dayOne(ViewPager pager) {
		// The adapter is asked for the page at the current position, so the search follows
		// whatever setCurrentItem last chose.
		ViewGroup grid = (ViewGroup) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		// Row 0 is skipped, and the first cell reading exactly 1 in row order is the one returned.
		for (int r = 1; r < grid.getChildCount(); r++) {
			ViewGroup line = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < line.getChildCount(); c++) {
				if ("1".equals(((TextView) line.getChildAt(c)).getText().toString())) return line.getChildAt(c);
			}
		}
		// Reaching this point means no cell read 1, which fails the test.
		throw new AssertionError("no day 1");
	}

	@Test
	public void pastDayIsRefusedAndAFutureDayComesBack() {
		Z_selectdata_Activity a = Robolectric.buildActivity(Z_selectdata_Activity.class, new Intent()).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.z_select_data_vp_calendar);
		TextView month = (TextView) a.findViewById(R.id.z_of_tvCurrentMonth);
		Calendar c = Calendar.getInstance();
		for (TextView t : new TextView[]{month, (TextView) a.findViewById(R.id.z_select_date_of_is_title)}) {
			// the main text colour reads on the main colour behind it
			assertNotEquals(((ColorDrawable) t.getBackground()).getColor(), t.getCurrentTextColor());
		}

		pager.setCurrentItem(pager.getCurrentItem() - 1);   // last month
		shadowOf(Looper.getMainLooper()).idle();
		// c tracks the pager, one month back here and two forward below, so it always names the
		// month whose day 1 gets clicked.
		c.add(Calendar.MONTH, -1);
		// Calendar months count from 0, hence the +1: February is 1 and must show as 2月.
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
		dayOne(pager).performClick();
		assertEquals("选择的时间不能小于今天", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		for (int i = 0; i < 2; i++) {   // page by page, as swipes go: this month, then next month
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		c.add(Calendar.MONTH, 2);
		dayOne(pager).performClick();
		assertTrue(a.isFinishing());
		assertEquals(10086, shadowOf(a).getResultCode());
		// %02d pads the month, so March gives -03-01.
		String want = String.format("%d-%02d-01", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		assertEquals(want, shadowOf(a).getResultIntent().getStringExtra("date"));
	}
}
