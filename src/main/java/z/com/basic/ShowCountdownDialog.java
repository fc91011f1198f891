/*
 * Keeps one dialog and its countdown in static fields, and every change to them goes through
 * runOnMain, so only the main thread touches them. show reuses the open dialog when the same
 * activity shows again; otherwise it builds a new dialog. It then restarts a one-second tick that
 * calls timeout when the count reaches zero. hideDialog and each new show cancel any pending tick
 * first.
 */
package z.com.basic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 加载等待框（倒计时）：显示提示文字，到时还没被 hideDialog 关闭就换成出错提示，
 * 此时可点击或返回键关闭。同一时间只有一个，再次 show 时沿用并重新计时。
 * 可在任意线程调用（如 js 接口线程），界面操作都转到主线程。
 */
public class ShowCountdownDialog {
	/** seconds 小于等于 0 时的等待秒数 */
	static final int DEFAULT_SECONDS = 30;
	static Dialog dialog;
	/**
	 * The activity the dialog belongs to; it is checked with isDestroyed before dismissing, since
	 * that activity's window may be gone.
	 */
	static Activity owner;
	static TextView tvMessage;
	static ProgressBar progressBar;
	/**
	 * Seconds left, counted down by the tick.
	 */
	static int second;
	static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The pending tick, or null when no countdown is running.
	 */
	static Runnable countdown;

	/** 半透明黑底的加载框 */
	public static void showDialog(Activity context, String message, String timeoutMessage, int seconds) {
		show(context, message, timeoutMessage, seconds, true);
	}

	/** 无背景的加载框 */
	public static void showDialogNoBg(Activity context, String message, String timeoutMessage, int seconds) {
		show(context, message, timeoutMessage, seconds, false);
	}

	public static void hideDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				stopCountdown();
				if (dialog != null && dialog.isShowing() && owner != null && !owner.isDestroyed()) {
					dialog.dismiss();
				}
				// Cleared even when nothing was dismissed, so the next show builds a fresh dialog.
				dialog = null;
				owner = null;
			}
		});
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	private static void show(final Activity context, final String message, final String timeoutMessage,
			final int seconds, final boolean withBg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (context == null || context.isFinishing()) {
					return;
				}
				// Cancels the previous tick so it cannot time out the new message.
				stopCountdown();
				if (dialog == null || owner != context || !dialog.isShowing()) {
					if (dialog != null && dialog.isShowing() && owner != null && !owner.isDestroyed()) {
						dialog.dismiss();
					}
					owner = context;
					dialog = new Dialog(context, R.style.nobg_dialog);
					dialog.setContentView(R.layout.z_countdown_dialog);
					tvMessage = (TextView) dialog.findViewById(R.id.z_countdown_tv_msg);
					progressBar = (ProgressBar) dialog.findViewById(R.id.z_countdown_progress);
					dialog.show();
				}
				// Undoes what timeout changed on a reused dialog: the click-to-close listener,
				// cancelability and the hidden progress bar.
				LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.z_countdown_ll);
				ll.setBackgroundResource(withBg ? R.color.z_black_2 : R.color.z_transparent);
				ll.setOnClickListener(null);
				dialog.setCancelable(false);
				progressBar.setVisibility(View.VISIBLE);
				setMessage(message);
				// For example, with seconds 3 the ticks after 1 s and 2 s leave 2 and 1, and the
				// tick after 3 s reaches 0 and calls timeout; a value of 0 or less means 30.
				second = seconds > 0 ? seconds : DEFAULT_SECONDS;
				countdown = new Runnable() {
					@Override
					public void run() {
						second--;
						if (second > 0) {
							handler.postDelayed(this, 1000);
						} else {
							timeout(timeoutMessage);
						}
					}
				};
				handler.postDelayed(countdown, 1000);
			}
		});
	}

	/** 到时：没有出错提示就直接关闭，否则显示出错提示并允许关闭 */
	private static void timeout(String timeoutMessage) {
		// The tick that called this has already finished, so there is nothing left to cancel.
		countdown = null;
		if (dialog == null) {
			return;
		}
		if (timeoutMessage == null || timeoutMessage.trim().length() == 0) {
			hideDialog();
			return;
		}
		progressBar.setVisibility(View.GONE);
		setMessage(timeoutMessage);
		dialog.setCancelable(true);
		dialog.findViewById(R.id.z_countdown_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
			}
		});
	}

	private static void setMessage(String message) {
		boolean has = message != null && message.trim().length() > 0;
		tvMessage.setText(has ? message : "");
		tvMessage.setVisibility(has ? View.VISIBLE : View.GONE);
	}

	private static void stopCountdown() {
		if (countdown != null) {
			handler.removeCallbacks(countdown);
			countdown = null;
		}
	}

	/** 在主线程运行：已在主线程时立即运行，否则转到主线程 */
	static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Runs synchronously when called on the main thread, so the change takes effect before
			// the call returns.
			r.run();
		} else {
			handler.post(r);
		}
	}
}
