package z.com.basic;

import android.content.Context;
import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

/**
 * 显示Toast提示，不传Context时使用应用的Context
 */
public class ShowToast {

	public static void showText(String info) {
		showText(InitMainApplication.getContext(), info);
	}

	public static void showTextLong(String info) {
		showTextLong(InitMainApplication.getContext(), info);
	}

	public static void showText(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public static void showTextLong(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
}
