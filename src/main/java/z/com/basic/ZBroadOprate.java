/*
 * Registers receivers for one app-specific action and sends string messages on it. A message
 * reaches a ZBroad only after initBroad has registered it with a live context, and the
 * registration lasts until unregisterReceiver is called on that same context.
 */
package z.com.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import z.com.systemutils.InitMainApplication;

/**
 * 广播操作
 */
public class ZBroadOprate {
    // action
    public static final String ACTION = "com.dravevel.android.z.broadcast";

    /**
     * 初始化广播接收器
     * <p/>
     * 广播过滤
     * 注册广播
     *
     * @param b
     */
    public static void initBroad(Context context, BroadcastReceiver b) {
        // 1.创建IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        // 2.添加action
        intentFilter.addAction(ACTION);
        // 3.注册广播（不接收其他应用的广播）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This flag, available from API 33, keeps broadcasts sent by other apps away from the
            // receiver. Older versions take the two-argument form.
            context.registerReceiver(b, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(b, intentFilter);
        }
    }

    /**
     * 发送广播
     *
     * @param mess
     */
    public static void sendBroadMessage(String mess) {
        // 1.创建意图对象
        Intent intent = new Intent();
        // 2.设置动作
        intent.setAction(ACTION);
        // 只发给本应用
        intent.setPackage(InitMainApplication.RUNNINGContext.getPackageName());
        // 3.携带数据
        intent.putExtra("data", mess);
        // 4.发送广播
        InitMainApplication.RUNNINGContext.sendBroadcast(intent);
    }
}
