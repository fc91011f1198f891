/*
 * The run method opens the launcher activity and then reads the step file line by line, passing
 * each line to step. settle advances time after each step, and follow keeps the shared state in
 * line with what the app has done. That state is the activity stack, whose last entry is the
 * screen on top, and the map of running services. print then dumps that top screen, its WebView,
 * any showing dialog, notifications and the latest toast, and says "(no change)" when the dump
 * matches the previous one. The view helpers search a showing dialog before the activity behind
 * it, so the dialog wins when both hold a match.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the device for the app. Android's part is Robolectric: it creates the manifest's Application, then
 * this launches the launcher activity, follows the activities the app starts and takes the steps of the file named by
 * -Dsteps (see README). Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Activities in the order they were started. open appends to it, and follow removes any
	 * activity that is finishing.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Keyed by service class name. Each class has one controller, which later starts reuse until
	 * the service is stopped.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Counts startCommand calls across all services, so the first start gets id 1 and each later
	 * start gets the next number.
	 */
	private int startId;
	/**
	 * The previous dump. print compares against it so that an unchanged screen prints one line
	 * instead of repeating itself.
	 */
	private String lastPrinted = "";

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a mounted SD card that outlives the run (the crash log written in one run is uploaded by the next)
		java.nio.file.Path sd = java.nio.file.Paths.get(System.getProperty("sdcard", "target/device/sdcard")).toAbsolutePath();
		// The directory must exist before it is set as the external storage root, or writes under
		// it fail.
		java.nio.file.Files.createDirectories(sd);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sd);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// setPackage limits resolution to this app, so only its own launcher activity can be
		// chosen.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		System.out.println("> launch " + info.activityInfo.name);
		open(new Intent(main).setClassName(app, info.activityInfo.name));
		// The first screen gets 1.5 s of real time and main-looper time before the first dump,
		// which prints in full.
		settle(1500);
		print(true);
		String steps = System.getProperty("steps", "");
		// With no -Dsteps property, the run ends after the launch dump.
		if (steps.isEmpty()) return;
		try (BufferedReader in = new BufferedReader(new FileReader(steps))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with '#' are skipped without being echoed.
				if (line.isEmpty() || line.startsWith("#")) continue;
				System.out.println("> " + line);
				try {
					step(line);
				} catch (Throwable e) {
					System.out.println("! " + e);
				}
				// Each step is followed by 1 s of settling and then a dump that prints only if
				// something changed.
				settle(1000);
				print(false);
			}
		}
	}

	private void step(String line) throws Exception {
		// The limit of 3 keeps everything after the second word together, so "type name some text"
		// gives p[2] = "some text". arg is the whole line after the verb, trimmed, which lets
		// "click" match text that contains spaces.
		String[] p = line.split("\\s+", 3);
		String arg = line.length() > p[0].length() ? line.substring(p[0].length()).trim() : "";
		switch (p[0]) {
			case "type": {
				// p[1] names the view and p[2] is the text to set. With no text the field is
				// cleared. A view that is not a TextView throws ClassCastException, which run
				// reports.
				View v = find(p[1]);
				((TextView) v).setText(p.length > 2 ? p[2] : "");
				break;
			}
			case "click": {
				View v = find(arg);
				// A view inside an AdapterView row that has no listener of its own gets an item
				// click. Anything else gets performClick.
				if (!clickRow(v)) v.performClick();
				break;
			}
			case "back": {
				// A dialog that is showing takes the Back key instead of the activity, as it would
				// on a device.
				Dialog d = dialog();
				if (d != null) {
					d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else {
					Activity a = top();
					// The non-short-circuit '|' makes sure both DOWN and UP are sent. If either
					// dispatch returns false, onBackPressed is also called directly.
					if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
							| !a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
						a.onBackPressed();
					}
				}
				break;
			}
			case "wait":
				// For example, "wait 2000" advances real time and looper time by 2 s in 50 ms
				// slices.
				settle(Long.parseLong(p[1]));
				break;
			case "start": {
				// The first token is the activity class name and each later token is a key=value
				// extra. For example, "start a.B id:int=3 name=x" puts the int 3 and the string
				// "x".
				String[] a = arg.split("\\s+");
				Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), a[0]);
				for (int i = 1; i < a.length; i++) extra(intent, a[i]);
				open(intent);
				break;
			}
			case "scan":
				scan(arg);
				break;
			case "locate": {
				LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
				// Both providers are enabled and given the same fix, p[1] as latitude and p[2] as
				// longitude, so the app gets it whichever provider it listens to.
				for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
					shadowOf(lm).setProviderEnabled(provider, true);
					Location l = new Location(provider);
					l.setLatitude(Double.parseDouble(p[1]));
					l.setLongitude(Double.parseDouble(p[2]));
					l.setTime(System.currentTimeMillis());
					// The fix carries the current wall-clock and elapsed-realtime timestamps, with
					// a 5 m accuracy.
					l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
					l.setAccuracy(5);
					shadowOf(lm).simulateLocation(l);
				}
				break;
			}
			case "crash": {
				// an uncaught exception on a background thread (goes to the default handler, CrashHandler)
				Thread t = new Thread(() -> { throw new RuntimeException(arg); }, "crash-step");
				t.start();
				// join waits for the thread to die, so the default handler has already run before
				// the step's settle and print.
				t.join();
				break;
			}
			case "shot":
				shot(new File(arg));
				break;
			case "call":
				call(arg.split("\\s+"));
				break;
			default:
				// An unknown verb only prints a line. It throws nothing, so the run goes on.
				System.out.println("! unknown step " + p[0]);
		}
	}

	// ---- activities -------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		// The class comes from the intent's component. follow only passes on intents that name
		// one.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent);
		// The old top activity is paused before the new one is set up, following the order in
		// which the foreground changes. It is not stopped.
		if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
		stack.add(ctl);
		// setup drives the new activity through create, start, postCreate, resume and visible.
		ctl.setup();
	}

	private Activity top() {
		// Returns null while no activity has been opened.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets time pass: background threads run in real time while the main looper's clock follows. */
	private void settle(long ms) throws Exception {
		// Time passes in 50 ms slices, rounded up. For example, ms = 120 runs slices at t = 0, 50
		// and 100, which is 150 ms. ms = 0 runs none.
		for (long t = 0; t < ms; t += 50) {
			// The real sleep lets background threads make progress. idleFor then moves the main
			// looper's clock by the same amount and runs what fell due.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// follow runs after every slice, so an activity started in one slice is on the stack
			// and being idled before the next slice.
			follow();
		}
	}

	/** Brings up what the app started and drops what it finished, as the system would. */
	private void follow() throws Exception {
		// stack.size() is read again on each pass because open appends. Activities opened in this
		// loop are therefore scanned in the same pass.
		for (int i = 0; i < stack.size(); i++) {
			Intent next;
			while ((next = shadowOf(stack.get(i).get()).getNextStartedActivity()) != null) {
				// An intent with no component, such as a browser view or a dial, is only printed,
				// since no activity class can be built from it.
				if (next.getComponent() == null) {
					System.out.println("* started outside the app: " + next);
					continue;
				}
				open(next);
			}
		}
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			System.out.println("* service started: " + name);
			ServiceController<? extends Service> ctl = services.get(name);
			if (ctl == null) {
				// A service class seen for the first time is created once. Repeated starts skip
				// create and only receive another onStartCommand.
				ctl = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
				services.put(name, ctl);
			}
			// withIntent hands over the intent of this particular start, and the flags argument is
			// 0.
			ctl.withIntent(service).startCommand(0, ++startId);
		}
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			ServiceController<? extends Service> ctl = services.remove(service.getComponent().getClassName());
			System.out.println("* service stopped: " + service.getComponent().getClassName());
			// A stop for a service that was never tracked here is only printed.
			if (ctl != null) ctl.destroy();
		}
		boolean popped = false;
		// Walking from the top down means that removing index i never shifts an entry that has not
		// yet been checked.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> ctl = stack.remove(i);
				System.out.println("* finished: " + ctl.get().getClass().getName());
				ctl.pause().stop().destroy();
				popped = true;
			}
		}
		// The new top is resumed only if something was removed. For example, with stack [A, B] and
		// B finishing, B is destroyed and A, paused when B opened, is resumed.
		if (popped && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
	}

	private void extra(Intent intent, String kv) {
		int eq = kv.indexOf('=');
		// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". A token with no '='
		// makes substring(0, -1) throw.
		String key = kv.substring(0, eq), value = kv.substring(eq + 1);
		// The type suffix is cut by its length: ":int" is 4, ":bool" is 5, ":double" is 7. For
		// example, "n:int=3" puts the int 3 under "n". An extra with no suffix is stored as a
		// string.
		if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
		else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
		else if (key.endsWith(":double")) intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
		else intent.putExtra(key, value);
	}

	// ---- views ------------------------------------------------------------------------------

	private Dialog dialog() {
		// Only the most recent dialog is considered. Once it is dismissed this returns null, even
		// if an older dialog is still showing.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private View find(String what) {
		List<View> roots = new ArrayList<>();
		Dialog d = dialog();
		if (d != null) roots.add(d.getWindow().getDecorView());
		if (top() != null) roots.add(top().getWindow().getDecorView());
		// getIdentifier returns 0 when the app has no id of that name, and then only the text
		// search is used.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(what, "id", RuntimeEnvironment.getApplication().getPackageName());
		for (View root : roots) {
			View v = id != 0 ? root.findViewById(id) : null;
			// Within each root, the resource id is tried first and exact text second. The dialog
			// root comes before the activity root.
			if (v == null) v = byText(root, what);
			if (v != null) return v;
		}
		throw new IllegalArgumentException("no view " + what);
	}

	private View byText(View v, String text) {
		// A view that is invisible or gone hides its whole subtree, so hidden text is never
		// matched.
		if (v.getVisibility() != View.VISIBLE) return null;
		// The search is depth-first in pre-order, and the first match wins. The view's text is
		// trimmed before comparing, but the search text is not.
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	private boolean clickRow(View v) {
		View child = v;
		// child always holds the direct child of the parent being checked. When the parent is an
		// AdapterView, child is therefore the row view, which is what getPositionForView needs.
		for (Object parent = v.getParent(); parent instanceof View; child = (View) parent, parent = child.getParent()) {
			if (parent instanceof AdapterView && !(v.hasOnClickListeners())) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int pos = list.getPositionForView(child);
				// The result of performItemClick is passed back as is. When it is false, the
				// caller falls back to performClick.
				return list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
			}
		}
		return false;
	}

	private void print(boolean always) {
		StringBuilder b = new StringBuilder();
		Activity a = top();
		b.append("activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
		// Only the activity's own decor view is scanned here. The dialog's text is listed
		// separately below.
		if (a != null) texts(a.getWindow().getDecorView(), b, "  ");
		WebView web = a == null ? null : webView(a.getWindow().getDecorView());
		// The first WebView found is reported with the last URL the shadow saw loaded, which can
		// be a javascript: call rather than a page.
		if (web != null) b.append("webview loaded: ").append(shadowOf(web).getLastLoadedUrl()).append('\n');
		Dialog d = dialog();
		if (d != null) {
			b.append("dialog:\n");
			texts(d.getWindow().getDecorView(), b, "  ");
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			b.append("notification: ").append(n.tickerText == null ? "" : n.tickerText).append('\n');
			if (n.contentView != null) {
				// A notification's custom content view is inflated against a throwaway parent so
				// that its text can be listed.
				texts(n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication())), b, "  ");
			}
		}
		// The latest toast stays the latest until another is shown, so it repeats in later dumps.
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) b.append("toast: ").append(toast).append('\n');
		String s = b.toString();
		// The first dump in run passes always = true. Later dumps print only when they differ from
		// the previous one.
		if (always || !s.equals(lastPrinted)) System.out.print(s);
		else System.out.println("(no change)");
		lastPrinted = s;
	}

	private void texts(View v, StringBuilder b, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence text = t.getText();
			// Falls back to the hint, marked "(hint) ", when the text is empty. A view with
			// neither is left out.
			String shown = text != null && text.length() > 0 ? String.valueOf(text)
					: t.getHint() != null ? "(hint) " + t.getHint() : "";
			// Newlines are flattened so each view prints as one line, such as "  tv_title: text".
			if (!shown.isEmpty()) b.append(indent).append(idName(v)).append(": ").append(shown.replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup) {
			// Children keep the same indent at every depth, so the dump is a flat list in tree
			// order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b, indent);
		}
	}

	private WebView webView(View v) {
		// Depth-first, first match. Unlike texts and byText, this search does not check
		// visibility.
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	private String idName(View v) {
		try {
			// Resource ids have a non-zero top byte. Ids from View.generateViewId stay below
			// 0x01000000, so they shift to 0 and print "-". NO_ID (-1) shifts to 255, so
			// getResourceEntryName throws and the catch prints "-".
			return (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
		} catch (Exception e) {
			return "-";
		}
	}

	private void shot(File file) throws Exception {
		Activity a = top();
		View root = a.getWindow().getDecorView();
		// A decor view that has not been laid out reports size 0, and the image then falls back to
		// 480x800.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The bitmap is filled white first, so transparent parts of the screen come out white
		// rather than clear.
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			// A translucent black layer dims the screen, then the dialog is drawn centred over it.
			// For example, w = 480 and a dialog 400 wide gives a left offset of 40. Math.max keeps
			// a larger dialog at the top-left corner.
			canvas.drawColor(0x66000000);
			canvas.save();
			canvas.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
			dv.draw(canvas);
			canvas.restore();
		}
		// A bare file name has no parent, so nothing needs creating.
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("* screen saved: " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
	}

	// ---- devices ----------------------------------------------------------------------------

	private void scan(String text) throws Exception {
		Camera camera = null;
		// Fields are searched from the top activity's class up through its superclasses, and the
		// search stops at the first non-null Camera. Static fields are read with a null receiver.
		for (Class<?> c = top().getClass(); c != null && camera == null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Camera.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					camera = (Camera) f.get(java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : top());
					if (camera != null) break;
				}
			}
		}
		if (camera == null) throw new IllegalStateException("no open camera in " + top().getClass().getName());
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// The QR image is a square whose side is the shorter preview side. For example, a 640x480
		// preview gives a 480x480 matrix placed at ox = 80, oy = 0.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h));
		// The buffer is a YUV 4:2:0 frame: w*h luma bytes followed by w*h/2 chroma bytes. The fill
		// value 128 is neutral chroma, and the loop below writes only luma, so the frame is
		// greyscale.
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		int ox = (w - m.getWidth()) / 2, oy = (h - m.getHeight()) / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int mx = x - ox, my = y - oy;
				boolean black = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
				// A black module becomes luma 0 and everything else becomes 255, including the
				// margin around the square.
				frame[y * w + x] = (byte) (black ? 0 : 255);
			}
		}
		// The frame goes to the preview callback that the app set on that camera.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private void call(String[] a) throws Exception {
		// "@js" or "@phone": the bridge object that the screen's WebView gives its page under that name
		WebView web = a[0].startsWith("@") ? webView(top().getWindow().getDecorView()) : null;
		Object target = web == null ? null : shadowOf(web).getJavascriptInterface(a[0].substring(1));
		if (a[0].startsWith("@") && target == null) throw new IllegalStateException("no " + a[0] + " on this screen");
		Class<?> c = target != null ? target.getClass() : Class.forName(a[0]);
		// getMethods lists public methods, inherited ones included. The first one whose name and
		// argument count match and whose arguments all convert is the one called.
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(a[1]) || m.getParameterCount() != a.length - 2) continue;
			Object[] args = new Object[a.length - 2];
			Class<?>[] types = m.getParameterTypes();
			boolean ok = true;
			for (int i = 0; i < args.length && ok; i++) {
				String s = a[i + 2];
				// The tokens @activity, @app, @null and @callback apply only when the parameter
				// type accepts them. Otherwise the token is converted like any other string.
				if (s.equals("@activity") && types[i].isInstance(top())) args[i] = top();
				else if (s.equals("@app") && types[i].isInstance(RuntimeEnvironment.getApplication())) args[i] = RuntimeEnvironment.getApplication();
				else if (s.equals("@null") && !types[i].isPrimitive()) args[i] = null;
				else if (s.equals("@callback") && types[i].isInterface()) args[i] = java.lang.reflect.Proxy.newProxyInstance(types[i].getClassLoader(),
						new Class<?>[]{types[i]}, (proxy, method, margs) -> {
							// Object methods such as toString, equals and hashCode are answered by
							// this StartApp instance, so the proxy can be printed or compared.
							// Every other call is printed and returns null.
							if (method.getDeclaringClass() == Object.class) return method.invoke(this, margs);
							System.out.println("* callback " + method.getName() + java.util.Arrays.toString(margs));
							return null;
						});
				else if (types[i] == String.class) args[i] = s;
				else if (types[i] == File.class) args[i] = new File(s);
				else if (types[i] == int.class) args[i] = Integer.parseInt(s);
				else if (types[i] == long.class) args[i] = Long.parseLong(s);
				else if (types[i] == double.class) args[i] = Double.parseDouble(s);
				else if (types[i] == boolean.class) args[i] = Boolean.parseBoolean(s);
				else ok = false;
			}
			if (!ok) continue;
			// The result is printed as "null" for a void method.
			System.out.println("* returned: " + m.invoke(target, args));
			return;
		}
		// Thrown only after every public method has been tried without a match.
		throw new NoSuchMethodException(a[0] + "." + a[1]);
	}
}
