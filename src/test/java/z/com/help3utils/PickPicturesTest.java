/*
 * Walks the multi-picture picker end to end, using three generated pictures in one DCIM folder.
 * PhoneUtils.openOfselectMulpicsInit fills a grid that holds only an add cell. Clicking that cell
 * starts ImgFileListActivity, whose folder row opens ImgsActivity, where two pictures are chosen
 * and sent. Each screen is built from the intent the previous one started. The result reaches the
 * grid's callback as comma-joined paths, and the grid then shows them.
 */
package z.com.help3utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.PhoneUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick several: grid's add cell -> folder list -> a folder's pictures -> two chosen -> back in the grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPicturesTest {

	@Test
	public void twoPicturesOfAFolderComeBackToTheGrid() throws Exception {
		String a = Pics.png("DCIM/trip/a.png", "red");
		Pics.png("DCIM/trip/b.png", "green");
		String c = Pics.png("DCIM/trip/c.png", "blue");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GridView grid = new GridView(host);
		host.setContentView(grid);
		final String[] chosen = {null};
		// The callback keeps the value it is handed in a one-element array, since a lambda can
		// only capture effectively final locals.
		PhoneUtils.openOfselectMulpicsInit(host, grid, 7, 100, true, true, null, 9, data -> chosen[0] = data);
		assertEquals(1, grid.getAdapter().getCount());   // just the add cell
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv).performClick();

		// The folder screen is built from the intent the host started, the way the system would
		// launch it.
		ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = (ListView) folders.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());   // take-photo row, then the folder
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("trip", ((TextView) row.findViewById(R.id.filename_textview)).getText().toString());
		assertEquals("3张", ((TextView) row.findViewById(R.id.filecount_textview)).getText().toString());
		View reused = list.getAdapter().getView(0, row, list);   // scrolled: the row's view is recycled
		assertSame(row, reused);
		assertEquals("立即拍照", ((TextView) reused.findViewById(R.id.filename_textview)).getText().toString());
		// Clicking the folder row at position 1 starts ImgsActivity, built next from that intent.
		list.performItemClick(row, 1, 1);

		ImgsActivity pictures = Robolectric.buildActivity(ImgsActivity.class,
				shadowOf(folders).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView cells = (GridView) pictures.findViewById(R.id.z_mulimage_gridView1);
		// Cells 0 and 2 hold a.png and c.png, which is why the result reads a, then c.
		for (int i : new int[]{0, 2}) cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
		assertEquals("已选择(2)张", ((TextView) pictures.findViewById(R.id.z_mulimage_button3)).getText().toString());
		pictures.findViewById(R.id.z_mulimage_button3).performClick();
		// Idling lets the send reach the grid's callback before the checks below.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(a + "," + c, chosen[0]);
		assertEquals(3, grid.getAdapter().getCount());   // two pictures and the add cell
		// Both picker screens finish, returning straight to the host.
		assertTrue(pictures.isFinishing() && folders.isFinishing());
	}
}
