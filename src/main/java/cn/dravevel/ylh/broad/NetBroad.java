/*
 * Shows a "no network" button while offline, and also registers the page receiver for close and
 * search. registerNetReceiver makes the button open settings when tapped, sets the button's
 * visibility once, and then registers a receiver for connectivity changes. Each connectivity
 * broadcast runs showState again. The first broadcast that arrives after the registering activity
 * has started finishing unregisters the receiver instead.
 */
package cn.dravevel.ylh.broad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 网络状态广播：没有网络时显示提示按钮(点击打开设置)，有网络时隐藏
 */
public class NetBroad extends BroadcastReceiver {

	private Button btnNetworkState;

	public NetBroad(Button btnNetworkState) {
		this.btnNetworkState = btnNetworkState;
	}

	/**
	 * 注册页面的关闭、搜索广播
	 */
	public static void initBroad(Context context, DravevelBroad broad) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DravevelBroad.ACTION_CLOSEPAGE);
		filter.addAction(DravevelBroad.ACTION_DOSEARCH);
		// From API 33 the exported flag can be given at registration; RECEIVER_NOT_EXPORTED stops
		// other apps from delivering these two actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(broad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(broad, filter);
		}
	}

	/**
	 * 注册网络监听，按钮显示当前网络状态
	 */
	public static void registerNetReceiver(final Button btnNetworkState) {
		final Context context = btnNetworkState.getContext();
		btnNetworkState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof Activity) {
					HelpUtils.skipToSetting((Activity) context);
				}
			}
		});
		// Sets the state before registering, so the button matches the current network without
		// waiting for a broadcast.
		showState(btnNetworkState);
		context.registerReceiver(new NetBroad(btnNetworkState), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			context.unregisterReceiver(this);
			return;
		}
		showState(btnNetworkState);
	}

	private static void showState(Button btn) {
		InitMainApplication.setNetBroad();
		// The button is visible only when gethaveNet reports false after setNetBroad has run.
		btn.setVisibility(InitMainApplication.gethaveNet() ? View.GONE : View.VISIBLE);
	}
}
