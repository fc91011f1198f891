// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), which is not served here: the page
// analytics calls the app makes. It only notes them in the log and sends nothing anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void bindJSInterface(Context context, WebView webView) {
        Log.d(TAG, "bindJSInterface " + context.getClass().getName());
    }
}
