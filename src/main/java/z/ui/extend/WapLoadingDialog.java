/*
 * Builds and shows a loading dialog that runs the frame animation in its layout image and shows a
 * message, then returns it so the caller can dismiss it.
 */
package z.ui.extend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

public class WapLoadingDialog {
	/**
	 * Holds the message view of the most recent loading dialog, so callers can change its text
	 * through getCount while the dialog is showing.
	 */
	public static TextView whattext;

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param msg
	 *            提示文字
	 */
	public static Dialog createLoadingDialog(Context context, String msg,
			int count) {
		final Dialog dialog = new AlertDialog.Builder(context,
				R.style.Uploadingfilesof_dialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.z_loading_diaplog);
		ImageView imageView = (ImageView) window
				.findViewById(R.id.z_dialog_pic_img);
		// 加载动画
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getDrawable();
		// 使用ImageView显示动画
		if (animationDrawable.isRunning()) {// 是否正在运行的动画
			// A running animation is stopped first so start begins it again from the first frame.
			animationDrawable.stop();
		}
		animationDrawable.start();
		whattext = (TextView) window.findViewById(R.id.z_dialog_text_text_desc);
		whattext.setText(msg);
		return dialog;
	}

	/**
	 * Returns the message view of the last dialog created, or null if none has been made.
	 */
	public static TextView getCount() {
		return whattext;
	}
}
