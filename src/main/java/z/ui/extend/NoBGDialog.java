/*
 * A Dialog subclass that adds nothing of its own, so its whole look comes from the theme id passed
 * in.
 */
package z.ui.extend;

import android.app.Dialog;
import android.content.Context;

/**
 * 无背景的对话框（样式由调用者给出，如 R.style.nobg_dialog）
 */
public class NoBGDialog extends Dialog {

	public NoBGDialog(Context context, int theme) {
		super(context, theme);
	}
}
