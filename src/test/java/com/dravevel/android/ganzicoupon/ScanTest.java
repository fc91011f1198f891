/*
 * Drives the scanner by passing the camera's preview callback a frame that holds a generated QR
 * code, then checks what follows. A known team code starts DetailInfoActivity showing that team,
 * while an unknown one shows the server's tip and starts nothing. After that, the scanner reads
 * again only after a tap on the preview. Each test first registers and logs in a hotel account so
 * the lookup runs as that user.
 */
package com.dravevel.android.ganzicoupon;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity1;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import z.com.systemutils.InitMainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The scanner decodes a team's QR code seen by the camera and the team screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends CouponTestBase {

	/** The camera sees a QR code holding text: a preview frame (NV21) of the camera's preview size. */
	static void show(CaptureActivity1 activity, String text) throws Exception {
		// The camera field is private, so reflection reads the Camera the activity opened. Its
		// preview size fixes the frame size.
		Field f = CaptureActivity1.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(activity);
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// The code is a square as large as the shorter side. For example, a 640x480 preview gives
		// a 480x480 matrix with an 80-pixel margin left and right.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h));
		// NV21 holds w*h luma bytes followed by w*h/2 chroma bytes, so 640x480 gives 460800 bytes.
		// Filling with 128 leaves the chroma neutral, so only the luma plane written below carries
		// the image.
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The offsets centre the matrix. Pixels outside it are white (255) and dark
				// modules are black (0).
				int mx = x - (w - m.getWidth()) / 2, my = y - (h - m.getHeight()) / 2;
				boolean black = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
				frame[y * w + x] = (byte) (black ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private CaptureActivity1 scanner() throws Exception {
		account("hotel@example.com", "跑马山酒店", "0");
		login(Robolectric.buildActivity(Activity.class).setup().get(), "hotel@example.com");
		return start(CaptureActivity1.class, new Intent());
	}

	@Test
	public void seededTeamCodeOpensTheTeamScreen() throws Exception {
		CaptureActivity1 scanner = scanner();
		show(scanner, "TEAM0001");
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		Intent team = nextStarted(scanner);
		assertEquals(DetailInfoActivity.class.getName(), team.getComponent().getClassName());

		DetailInfoActivity detail = start(DetailInfoActivity.class, team);
		assertEquals("甘孜康定三日游", ((TextView) detail.findViewById(R.id.tv_travel_name)).getText().toString());
		assertEquals("GZ20240501", ((TextView) detail.findViewById(R.id.tv_travel_num)).getText().toString());
		assertEquals("32人", ((TextView) detail.findViewById(R.id.tv_team_num)).getText().toString());
		assertEquals("泽仁拉姆", ((TextView) detail.findViewById(R.id.tv_guide_name)).getText().toString());
	}

	@Test
	public void unknownCodeShowsTheServersMessageAndTapScansAgain() throws Exception {
		CaptureActivity1 scanner = scanner();
		show(scanner, "TEAM9999");
		waitFor(() -> dialogText() != null);
		assertEquals("未查询到该团队信息！", dialogText());
		// Nothing was started for the unknown code.
		assertNull(nextStarted(scanner));

		// Clearing the marker before the next frame lets anythingSent show that the scanner
		// ignores frames until the preview is tapped.
		InitMainApplication.STATICMAP.remove("Z_LAST_REQUEST_URL");
		show(scanner, "TEAM0002");
		assertFalse(anythingSent());
		scanner.findViewById(R.id.sv_capture_preview).performClick();
		show(scanner, "TEAM0002");
		waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
	}
}
