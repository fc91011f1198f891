/*
 * All four entry points end in show; they differ only in duration and in where the context comes
 * from.
 */
package z.com.basic;

import android.content.Context;
import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

/**
 * 显示Toast提示，不传Context时使用应用的Context；在其它线程调用时转到主线程显示
 */
public class ShowToast {

	public static void showText(String info) {
		showText(InitMainApplication.getContext(), info);
	}

	public static void showTextLong(String info) {
		showTextLong(InitMainApplication.getContext(), info);
	}

	public static void showText(Context context, String info) {
		show(context, info, Toast.LENGTH_SHORT);
	}

	public static void showTextLong(Context context, String info) {
		show(context, info, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String info, final int duration) {
		// A Toast must be created on a thread with a Looper, so calls from worker threads are
		// posted to the main thread through ShowCountdownDialog.runOnMain.
		ShowCountdownDialog.runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, info, duration).show();
			}
		});
	}
}
