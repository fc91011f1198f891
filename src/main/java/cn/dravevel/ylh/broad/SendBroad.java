/*
 * Sends app-wide broadcasts through the given Context: one with a close-page action and no extras,
 * and one with a search action that carries the search text under the extra "key".
 */
package cn.dravevel.ylh.broad;

import android.content.Context;
import android.content.Intent;

public class SendBroad {

	/**
	 * 发送关闭页面广播
	 */
	public static void sendClosePage(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.dravevel.android.closepage");
		context.sendBroadcast(intent);
	}

	/**
	 * 搜索
	 */
	public static void sendDoSearch(Context context, String key) {
		Intent intent = new Intent();
		intent.setAction("com.dravevel.android.doSearch");
		intent.putExtra("key", key);
		context.sendBroadcast(intent);
	}
	
}
