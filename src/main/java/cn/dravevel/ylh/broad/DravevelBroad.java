/*
 * Forwards two broadcast actions to the page given at construction: the close action calls
 * closePage, and the search action passes the "key" extra to doSearch; any other action is
 * ignored.
 */
package cn.dravevel.ylh.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收 SendBroad 发出的关闭页面、搜索广播，交给页面处理
 */
public class DravevelBroad extends BroadcastReceiver {

	public static final String ACTION_CLOSEPAGE = "com.dravevel.android.closepage";
	public static final String ACTION_DOSEARCH = "com.dravevel.android.doSearch";

	private BroadInterface page;

	public DravevelBroad(BroadInterface page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_CLOSEPAGE.equals(action)) {
			page.closePage();
		} else if (ACTION_DOSEARCH.equals(action)) {
			// getStringExtra gives null when the sender added no "key" extra, so doSearch can
			// receive null.
			page.doSearch(intent.getStringExtra("key"));
		}
	}
}
