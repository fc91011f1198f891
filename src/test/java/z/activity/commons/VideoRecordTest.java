/*
 * Exercises the video recording screen, Zlushiping_Activity, with external storage marked as
 * mounted. Its private recorder field is read by reflection, so the Robolectric shadow can report
 * the output path and the recorder's state. The first test starts a recording and checks the
 * file's name and folder. It then shows that a stop within two seconds is ignored, and that a
 * later stop puts the path into two temp entries and finishes the screen. The second test leaves
 * during a recording and checks that the camera and recorder are released once the activity is
 * destroyed.
 */
package z.activity.commons;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start records into V/video<time>.3gp; a stop within 2 s is ignored, a later one hands the path on. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

	@Test
	public void recordingHandsItsFileOnAfterTwoSeconds() throws Exception {
		// Storage is mounted before the activity is built, because the output path is taken under
		// it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Zlushiping_Activity screen = Robolectric.buildActivity(Zlushiping_Activity.class).setup().get();
		Field field = Zlushiping_Activity.class.getDeclaredField("recorder");
		field.setAccessible(true);
		MediaRecorder recorder = (MediaRecorder) field.get(screen);

		screen.findViewById(R.id.z_kelu_start).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.z_kelu_stop).getVisibility());
		String file = shadowOf(recorder).getOutputPath();
		assertEquals(new File(SysUtils.getSDPath(), "V"), new File(file).getParentFile());
		// The name must be video, then digits only, then .3gp; the path is passed as the message
		// so that a failure shows it.
		assertTrue(file, new File(file).getName().matches("video\\d+\\.3gp"));

		screen.findViewById(R.id.z_kelu_stop).performClick();   // too soon: still recording
		assertFalse(screen.isFinishing());
		// No temp entry is set yet, which shows the early stop handed nothing on.
		assertNull(InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW"));

		Thread.sleep(2100);   // the activity reads the wall clock
		screen.findViewById(R.id.z_kelu_stop).performClick();
		assertEquals(file, InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW"));
		assertEquals(file, InitMainApplication.getTmpMap("Z_VIDEO_KELU_NOW_2"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void leavingWhileRecordingReleasesTheCameraAndTheRecorder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<Zlushiping_Activity> page = Robolectric.buildActivity(Zlushiping_Activity.class).setup();
		Field field = Zlushiping_Activity.class.getDeclaredField("recorder");
		field.setAccessible(true);
		MediaRecorder recorder = (MediaRecorder) field.get(page.get());
		page.get().findViewById(R.id.z_kelu_start).performClick();
		Camera camera = page.get().camera;
		page.get().onBackPressed();   // left before stop
		// Pause, stop and destroy run the lifecycle callbacks in order, and only after them are
		// the camera and recorder states read.
		page.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}
}
