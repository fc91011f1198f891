/*
 * Sends every message under one tag; appending "" turns a null message into "null" instead of
 * passing null to android.util.Log.
 */
package z.com.basic;

/**
 * 日志工具：统一的日志标签
 */
public class Log {
	public static final String TAG = "zkuangjia";

	public static void e(String msg) {
		android.util.Log.e(TAG, msg + "");
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, msg + "");
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, msg + "");
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, msg + "");
	}
}
