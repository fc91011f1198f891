/*
 * onStartCommand reads the extras, creates the notification channel where needed, posts a 0%
 * notification and starts a worker thread that runs download. The worker streams the response into
 * the file and updates the progress as it goes. It then posts either downloadDone or the failure
 * handling to the main thread, and both of these end with stopSelf. Every notification uses one
 * id, so each one replaces the previous.
 */
package z.activity.commons;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;

/**
 * 新版本下载服务: 由 PhoneUtils.alertUserDown2 的"确定"启动, extras 为 app_name 和 updatepath (APK 地址).
 * 在后台线程下载 APK 到 files/update/, 通知栏显示进度, 下载完成后打开安装界面.
 */
public class UpdateService extends Service {

	private static final String CHANNEL_ID = "z_update";
	private static final int NOTIFY_ID = 0x2101;

	private NotificationManager notificationManager;
	private Handler mainHandler;
	/**
	 * Used as the notification title and as the fallback APK file name.
	 */
	private String appName = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mainHandler = new Handler(Looper.getMainLooper());
		appName = intent.getStringExtra("app_name");
		final String updatepath = intent.getStringExtra("updatepath");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
		}
		showProgress(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(updatepath);
			}
		}).start();
		// The service is not restarted if the process is killed during a download.
		return START_NOT_STICKY;
	}

	private void download(String updatepath) {
		try {
			// The file name is the last path segment without its query. For example,
			// ".../dl/app.apk?v=2" gives "app.apk". ".../get?id=3" gives "get", which lacks
			// ".apk", so it becomes appName + ".apk".
			String name = updatepath.substring(updatepath.lastIndexOf('/') + 1);
			if (name.indexOf('?') >= 0) {
				name = name.substring(0, name.indexOf('?'));
			}
			if (!name.endsWith(".apk")) {
				name = appName + ".apk";
			}
			File dir = new File(getFilesDir(), "update");
			dir.mkdirs();
			// installIntent shares this file through the FileProvider, so the provider's paths
			// must cover files/update.
			final File apk = new File(dir, name);

			HttpURLConnection conn = (HttpURLConnection) new URL(updatepath.trim()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 goes to the failure path through the catch.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("下载失败, 状态码: " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length; the notification then stays at 0% until
			// the download finishes.
			long total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long done = 0;
			int len, lastPercent = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				done += len;
				if (total > 0) {
					// Long arithmetic keeps done * 100 from overflowing. For example, 3,000,000 of
					// 12,000,000 bytes gives 25.
					int percent = (int) (done * 100 / total);
					// 每变化一个百分点才刷新一次通知
					if (percent > lastPercent) {
						lastPercent = percent;
						showProgress(percent);
					}
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadDone(apk);
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyText("下载失败", null);
					ShowToast.showText("新版本下载失败！");
					stopSelf();
				}
			});
		}
	}

	/** 下载完成: 通知栏点击可安装, 并直接打开安装界面 */
	private void downloadDone(File apk) {
		// On API 31 and above a PendingIntent must state whether it is mutable, and FLAG_IMMUTABLE
		// does that.
		Intent install = installIntent(apk);
		PendingIntent pi = PendingIntent.getActivity(this, 0, install,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notifyText("下载完成, 点击安装", pi);
		// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which installIntent
		// adds.
		startActivity(install);
		stopSelf();
	}

	private Intent installIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		return intent;
	}

	private Notification.Builder builder() {
		Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		return b.setSmallIcon(R.drawable.logo).setContentTitle(appName);
	}

	private void showProgress(int percent) {
		Notification n = builder().setContentText("正在下载 " + percent + "%").setTicker(appName + " 正在下载 " + percent + "%")
				.setProgress(100, percent, false).setOngoing(true).build();
		notificationManager.notify(NOTIFY_ID, n);
	}

	private void notifyText(String text, PendingIntent pi) {
		Notification.Builder b = builder().setContentText(text).setTicker(appName + " " + text).setAutoCancel(true);
		if (pi != null) {
			b.setContentIntent(pi);
		}
		notificationManager.notify(NOTIFY_ID, b.build());
		Log.i(appName + " " + text);
	}
}
