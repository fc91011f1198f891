package z.com.help3utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import z.com.systemutils.InitMainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the picture tests and the picture runs (start runner `call` steps) share: pictures made on the device, the
 *  3D gallery's list, a folder listing, and waiting for the app. Not app code. */
public class Pics {

	/** Writes a 320x240 PNG of the colour (a name Color.parseColor knows) with a white square in its middle;
	 *  a relative path is taken under the device's external storage, which is mounted as a card holding pictures would
	 *  be. Returns the absolute path. */
	public static String png(String path, String color) throws Exception {
		// Mounted so the external storage directory can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(path);
		if (!file.isAbsolute()) file = new File(Environment.getExternalStorageDirectory(), path);
		// Makes the nested folders of a path like DCIM/trip.
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.parseColor(color));
		// This is a 60x60 square centred on the 320x240 picture: x runs 130 to 190 around 160, and
		// y runs 90 to 150 around 120.
		canvas.clipRect(130, 90, 190, 150);
		canvas.drawColor(Color.WHITE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so pixels read back match the drawn colours exactly; the quality is
			// ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** For picture runs: hands the 3D gallery (ZpiclookGpics3DActivity) the pictures of a folder under the device's
	 *  external storage, as its caller would. Returns them. */
	public static List<String> gallery3d(String folder) {
		List<String> paths = new ArrayList<>();
		// Sorted by name, so the order does not depend on the file listing; a missing folder makes
		// list() return null and this throws.
		for (String name : new TreeSet<>(Arrays.asList(new File(Environment.getExternalStorageDirectory(), folder).list()))) {
			paths.add(new File(new File(Environment.getExternalStorageDirectory(), folder), name).getPath());
		}
		// This is the key the 3D gallery reads its pictures from.
		InitMainApplication.setTmpMap("LOOK_OF_PICS_LISTSTRING", paths);
		return paths;
	}

	/** For picture runs: the files of a folder (relative to the device's external storage) with their sizes. */
	public static String list(String folder) {
		StringBuilder b = new StringBuilder();
		File dir = new File(folder);
		if (!dir.isAbsolute()) dir = new File(Environment.getExternalStorageDirectory(), folder);
		// A missing folder makes listFiles() return null and this throws.
		for (File f : dir.listFiles()) b.append(f.getPath()).append(" (").append(f.length()).append(" bytes) ");
		return b.toString();
	}

	/** Runs the main looper (and lets background threads work) until the condition holds, at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms make the 10 s limit.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			// Moving the looper clock lets delayed posts run; the sleep gives background threads
			// real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// Checked once more so a condition met on the last round still passes.
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}
}
