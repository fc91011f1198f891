/*
 * Hosts the picture viewer screen: onCreate goes full screen or keeps the title bar, depending on
 * a flag in the app's temp map, then inflates the viewer layout and records the display size in
 * static fields. Releasing the back key closes it.
 */
package z.com.help3utils2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.InitMainApplication;

public class PictureViewActivity extends BaseActivityFragmentBase {
	public static int screenWidth;
	public static int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag must be stored as a Boolean, because the cast and unboxing need a non-null
		// Boolean value.
		if (!(Boolean) InitMainApplication.getTmpMap("Z_NOW_SHOW_STATE_OF_TOP")) {
			// This must come before setContentView below, since Android rejects window features
			// requested after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.z_lookpics_picture_view_activity);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Kept static so they can be read without an instance; each creation of the activity
		// overwrites them.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of back finishes the activity, so one press closes it once; the matching
		// key-down still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
