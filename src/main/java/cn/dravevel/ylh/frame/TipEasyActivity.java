/*
 * Framed screen on the frame_activity_easy_tips layout, with the same flow as TipBaseActivity:
 * setContent attaches a caller layout and finds the bar views, a setBaseInfo or setSearchBaseInfo
 * variant sets the title, back, menus, search and exit mode, and dispatchKeyEvent applies that
 * mode to Back. Each instance joins InitMainApplication.allACTIVITY on creation and leaves it on
 * destroy. In this class the setBaseInfo variants also clear a menu button's background drawable
 * when it is given no click listener.
 */
package cn.dravevel.ylh.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.dravevel.ylh.broad.NetBroad;

import z.com.basic.BitmapHelper;
import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.AlwaysMarqueeTextView;

/**
 * 提示框界面父类
 */
public class TipEasyActivity extends Activity {
	/**
	 * Stored by the setters; when true, Back needs two releases within 2000 ms and closes the app.
	 */
	private boolean isSecondExit = false;// 是否双击退出
	/**
	 * Last toast-showing Back release; 0 means the first press always shows the toast.
	 */
	private long exitTime = 0;// 退出时间

	private LinearLayout container;// 根布局
	private View contentView;// 内容View
	private Button btnNetworkState;// 打开网络
	private AlwaysMarqueeTextView tvTitle;// 标题
	private Button btnBack;// 返回
	private Button btnTopMenu;// 右侧菜单

	private EditText etSearch;// 输入框

	private Button btnMenuIconLeft, btnMenuIconRight;// 左侧[右侧]菜单

	/**
	 * 菜单图标
	 */
	private int[] topMenus = {R.drawable.z_right_menu01,
			R.drawable.z_right_menu02, R.drawable.z_right_menu03,
			R.drawable.z_right_menu04, R.drawable.z_right_menu05};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContent's lookups find the bar views in this layout, so it must be set first.
        setContentView(R.layout.frame_activity_easy_tips);

		// 配置当前运行的Activity; 配置在初始化Helper类之后
		if (InitMainApplication.allACTIVITY == null) {
			// Runs only while the activity list is null, before this screen adds itself to it.
			PhoneUtils.InitApplication(R.drawable.logo, R.drawable.logo,
					R.drawable.main, 0);
		}
		// Paired with the removal in onDestroy; each new screen also takes over RUNNINGContext.
		z.com.systemutils.InitMainApplication.allACTIVITY.add(this);
		z.com.systemutils.InitMainApplication.RUNNINGContext = this;
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将每个离开的Activity记录,进行清除
		z.com.systemutils.InitMainApplication.allACTIVITY.remove(this);
	}

	/**
	 * 监听按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 关闭加载框
		HelpLoadingUtils.closeLoading();
		// Only Back's release is handled; the loading dialog is closed for every key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (isSecondExit()) {
				// Example: a release 1200 ms after the toast closes the app; one 3000 ms after
				// shows the toast again and resets the time.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					ShowToast.showText("再按一次退出!");
					exitTime = System.currentTimeMillis();
				} else {
					PhoneUtils.closeApp();// 关闭APP
				}
				// Consumed so the default Back handling does not also run.
				return true;
			} else {
				// 结束当前Activity
				finish();
				// 设置动画效果
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
		// After finish in single-exit mode, the release still reaches the default dispatch.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 设置内容,必须的初始化
	 */
	public void setContent(int layoutID) {
		// 设置内容
		if (contentView == null)
			contentView = LayoutInflater.from(this).inflate(layoutID, null);
		// The content view is inflated once and reused on later calls; these fields are what every
		// setter below reads.
		container = (LinearLayout) findViewById(R.id.ll_tip_base);
		btnNetworkState = (Button) findViewById(R.id.btn_ui_network_state);
		btnBack = (Button) findViewById(R.id.btn_ui_title_back);
		btnTopMenu = (Button) findViewById(R.id.btn_ui_title_menu_text);// 文字
		btnMenuIconLeft = (Button) findViewById(R.id.btn_ui_title_menu_left);// 图标左
		btnMenuIconRight = (Button) findViewById(R.id.btn_ui_title_menu_right);// 图标右
		tvTitle = (AlwaysMarqueeTextView) findViewById(R.id.tv_ui_title_text);
		etSearch = (EditText) findViewById(R.id.et_ui_title_search);
		// Appended as the container's last child.
		container.addView(contentView);
	}

	/**
	 * 是否打开网络监听
	 */
	public void setContent(int layoutID, boolean isOpenNetWork) {
		// Runs first so btnNetworkState exists before the receiver gets it.
		setContent(layoutID);
		if (isOpenNetWork) {
			NetBroad.registerNetReceiver(btnNetworkState);// 获取网络状态
		}
	}

	/**
	 * 设置基本信息
	 * 
	 * @param title
	 *            标题
	 * @param isShowBack
	 *            是否显示返回
	 * @param topMenuStr
	 *            菜单标题
	 * @param isSecondExit
	 *            是否双击退出
	 */
	public void setBaseInfo(String title, boolean isShowBack,
			String topMenuStr, boolean isSecondExit,
			View.OnClickListener onClickListener) {
		// The null checks let this run before setContent; then only the exit flag is stored.
		this.isSecondExit = isSecondExit;
		if (tvTitle != null)
			tvTitle.setText(title);
		isShowBack(isShowBack);
		if (btnTopMenu != null) {
			btnTopMenu.setText(topMenuStr);
			btnTopMenu.setOnClickListener(onClickListener);
			// Without a listener the button loses its background drawable and keeps only its text.
			if (onClickListener == null) {
                btnTopMenu.setBackgroundDrawable(null);
            }
		}
	}

	/**
	 * 设置基本信息菜单图标
	 * 
	 * @param title
	 *            标题
	 * @param menuLeft
	 *            菜单(左侧)
	 * @param menuRight
	 *            菜单(右侧)
	 * @param isSecondExit
	 *            是否双击退出
	 */
	public void setBaseInfo(String title, int menuLeft, int menuRight,
			boolean isSecondExit, View.OnClickListener leftOnClickListener,
			View.OnClickListener rightOnClickListener) {
		// This uses btnTopMenu without a check, so setContent must have run first.
		btnTopMenu.setVisibility(View.GONE);
		this.isSecondExit = isSecondExit;
		if (tvTitle != null)
			tvTitle.setText(title);
		isShowBack(true);
		// Indices are 1-based into topMenus (1 to 5), -1 meaning none; the left icon needs both
		// sides given.
		if (btnMenuIconLeft != null && menuLeft != -1 && menuRight != -1) {
			BitmapHelper.setViewDrawable(this, topMenus[menuLeft - 1],
					btnMenuIconLeft, 101);
			btnMenuIconLeft.setOnClickListener(leftOnClickListener);
			btnMenuIconLeft.setVisibility(View.VISIBLE);
			if (leftOnClickListener == null) {
                btnMenuIconLeft.setBackgroundDrawable(null);
            }
		}
		// With && before ||, this holds for a given right icon, or for a left icon alone. Example:
		// menuLeft 3, menuRight -1 puts z_right_menu03 on the right button.
		if (btnMenuIconRight != null && menuRight != -1 || (menuRight == -1 && menuLeft != -1)) {
			BitmapHelper.setViewDrawable(this, topMenus[(menuRight != -1 ? menuRight : menuLeft) - 1],
					btnMenuIconRight, 101);
			btnMenuIconRight.setOnClickListener(rightOnClickListener);
			btnMenuIconRight.setVisibility(View.VISIBLE);
			// A missing listener clears the icon button's background drawable, as on the left.
			if (rightOnClickListener == null) {
                btnMenuIconRight.setBackgroundDrawable(null);
            }
		}
	}

	/**
	 * 是否显示返回
	 */
	public void isShowBack(boolean isShowBack) {
		// The click listener, which finishes with the Back animation, is set whether the button is
		// shown or hidden.
		if (btnBack != null) {
			btnBack.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
			btnBack.setBackgroundResource(isShowBack ? R.drawable.back_button_selected
					: R.color.z_transparent);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			});
		}
	}

	/**
	 * 设置基本搜索框信息
	 * 
	 * @param searchHintStr
	 *            搜索框提示标题
	 * @param isShowBack
	 *            是否显示返回
	 * @param topMenuStrId
	 *            菜单图标
	 * @param isSecondExit
	 *            是否双击退出
	 */
	public void setSearchBaseInfo(String searchHintStr, boolean isShowBack,
			int topMenuStrId, boolean isSecondExit, View.OnClickListener onClickListener) {
		// The title is hidden and the search field shown, so getSearchView returns it.
		this.isSecondExit = isSecondExit;
		isShowBack(isShowBack);
		if (tvTitle != null)
			tvTitle.setVisibility(View.GONE);
		if (etSearch != null) {
			etSearch.setVisibility(View.VISIBLE);
			etSearch.setHint(searchHintStr);
		}
		if (btnTopMenu != null) {
			// topMenuStrId is a drawable resource id here, not a topMenus index; no background
			// clearing applies.
			BitmapHelper.setViewDrawable(this, topMenuStrId, btnTopMenu, 103); // 设置菜单图标
			btnTopMenu.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 是否双击退出
	 */
	public boolean isSecondExit() {
		return isSecondExit;
	}

	/**
	 * 获取搜索框信息
	 */
	public EditText getSearchView() {
		// null unless the field exists and is visible.
		EditText serachView = null;
		if (etSearch != null && etSearch.getVisibility() == EditText.VISIBLE)
			serachView = etSearch;

		return serachView;
	}

	/**
	 * 获取菜单信息
	 */
	public Button getTopMenu() {
		// null unless the button exists and is visible, so it is null after the icon variant of
		// setBaseInfo.
		Button topMenu = null;
		if (btnTopMenu != null
				&& btnTopMenu.getVisibility() == Button.VISIBLE)
			topMenu = btnTopMenu;

		return topMenu;
	}

	/**
	 * 设置菜单图标
	 */
	public void setMenuIcon() {

	}

}
