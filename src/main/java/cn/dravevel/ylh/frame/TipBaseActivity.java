/*
 * Base screen that puts a caller-supplied layout inside a shared frame whose title bar holds back,
 * text-menu, icon-menu, search and network-state views. Subclasses call setContent after onCreate
 * to look up those bar views and attach the content, then use a setBaseInfo or setSearchBaseInfo
 * variant to fill the bar and choose the exit mode. Each instance joins
 * InitMainApplication.allACTIVITY and becomes RUNNINGContext when created, and leaves the list
 * when destroyed. dispatchKeyEvent reads the exit flag those setters store to decide whether Back
 * finishes only this screen or, on a second press within two seconds, closes the app.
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
public class TipBaseActivity extends Activity {

    /**
     * Stored by every setBaseInfo and setSearchBaseInfo call; when true, Back never simply
     * finishes this screen but asks for a second press.
     */
    private boolean isSecondExit = false;// 是否双击退出
    /**
     * Time of the last Back release that showed the exit toast; starting at 0 makes the first
     * press always count as the first of a pair.
     */
    private long exitTime = 0;// 退出时间

    private LinearLayout container;// 根布局
    private View contentView;// 内容View
    private Button btnNetworkState;// 打开网络
    private AlwaysMarqueeTextView tvTitle;// 标题
    private Button btnBack;// 返回

    /**
     * Text menu in the bar; the icon variant of setBaseInfo hides it, after which getTopMenu
     * returns null.
     */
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
        // The frame layout must be set here, because setContent finds its bar views by id.
        setContentView(R.layout.frame_activity_tips);

        // 配置当前运行的Activity; 配置在初始化Helper类之后
        if (InitMainApplication.allACTIVITY == null) {
            // Application setup runs only while the activity list is still null, just before this
            // screen adds itself to it.
            PhoneUtils.InitApplication(R.drawable.logo, R.drawable.logo,
                    R.drawable.main, 0);
        }
        // Paired with the removal in onDestroy; RUNNINGContext is overwritten by each newly
        // created screen.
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
        // Only the release of Back is handled here; every other key, and Back's press-down event,
        // goes to the default dispatch, though the loading dialog above is closed for any key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (isSecondExit()) {
                // Example: with exitTime 0, a first Back gives a huge gap, shows the toast and
                // stores the time; a second Back 1500 ms later reaches closeApp, while one after
                // 2500 ms shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ShowToast.showText("再按一次退出!");
                    exitTime = System.currentTimeMillis();
                } else {
                    PhoneUtils.closeApp();// 关闭APP
                }
                // Consumes the event in double-exit mode so the default Back handling does not
                // also act on it.
                return true;
            } else {
                // 结束当前Activity
                finish();
                // 设置动画效果
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        }
        // In single-exit mode the Back release is still passed on to the default dispatch after
        // finish.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置内容,必须的初始化
     */
    public void setContent(int layoutID) {
        // 设置内容
        if (contentView == null)
            contentView = LayoutInflater.from(this).inflate(layoutID, null);
        // The content view is inflated only on the first call and reused after that. These lookups
        // depend on the frame set in onCreate, and every setter below reads the fields they fill.
        container = (LinearLayout) findViewById(R.id.ll_tip_base);
        btnNetworkState = (Button) findViewById(R.id.btn_ui_network_state);
        btnBack = (Button) findViewById(R.id.btn_ui_title_back);

        btnTopMenu = (Button) findViewById(R.id.btn_ui_title_menu_text);// 文字

        btnMenuIconLeft = (Button) findViewById(R.id.btn_ui_title_menu_left);// 图标左
        btnMenuIconRight = (Button) findViewById(R.id.btn_ui_title_menu_right);// 图标右

        tvTitle = (AlwaysMarqueeTextView) findViewById(R.id.tv_ui_title_text);
        etSearch = (EditText) findViewById(R.id.et_ui_title_search);
        // addView appends the content as the container's last child.
        container.addView(contentView);
    }

    /**
     * 是否打开网络监听
     */
    public void setContent(int layoutID, boolean isOpenNetWork) {
        // The base call must run first so btnNetworkState is already found when it is handed to
        // the network receiver.
        setContent(layoutID);
        if (isOpenNetWork) {
            NetBroad.registerNetReceiver(btnNetworkState);// 获取网络状态
        }
    }

    /**
     * 设置基本信息
     *
     * @param title        标题
     * @param isShowBack   是否显示返回
     * @param topMenuStr   菜单标题
     * @param isSecondExit 是否双击退出
     */
    public void setBaseInfo(String title, boolean isShowBack,
                            String topMenuStr, boolean isSecondExit,
                            View.OnClickListener onClickListener) {
        // The null checks below let this run before setContent without failing; only the exit flag
        // takes effect then.
        this.isSecondExit = isSecondExit;
        if (tvTitle != null)
            tvTitle.setText(title);
        isShowBack(isShowBack);
        if (btnTopMenu != null) {
            btnTopMenu.setText(topMenuStr);
            btnTopMenu.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置基本信息菜单图标
     *
     * @param title        标题
     * @param menuLeft     菜单(左侧)
     * @param menuRight    菜单(右侧)
     * @param isSecondExit 是否双击退出
     */
    public void setBaseInfo(String title, int menuLeft, int menuRight,
                            boolean isSecondExit, View.OnClickListener leftOnClickListener,
                            View.OnClickListener rightOnClickListener) {
        // Unlike the text variant, this uses btnTopMenu without a check, so setContent must have
        // run first.
        btnTopMenu.setVisibility(View.GONE);
        this.isSecondExit = isSecondExit;
        if (tvTitle != null)
            tvTitle.setText(title);
        isShowBack(true);
        // menuLeft and menuRight are 1-based positions in topMenus (1 to 5 give z_right_menu01 to
        // 05), and -1 means none; any other value falls outside the array. The left icon appears
        // only when both sides are given.
        if (btnMenuIconLeft != null && menuLeft != -1 && menuRight != -1) {
            BitmapHelper.setViewDrawable(this, topMenus[menuLeft - 1],
                    btnMenuIconLeft, 101);
            btnMenuIconLeft.setOnClickListener(leftOnClickListener);
            btnMenuIconLeft.setVisibility(View.VISIBLE);
        }
        // && binds tighter than ||, so this is true when a right icon is given and the button
        // exists, or when only a left icon is given. Example: menuLeft 2 with menuRight -1 skips
        // the left button and shows z_right_menu02 on the right, still wired to
        // rightOnClickListener.
        if (btnMenuIconRight != null && menuRight != -1 || (menuRight == -1 && menuLeft != -1)) {
            BitmapHelper.setViewDrawable(this, topMenus[(menuRight != -1 ? menuRight : menuLeft) - 1],
                    btnMenuIconRight, 101);
            btnMenuIconRight.setOnClickListener(rightOnClickListener);
            btnMenuIconRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示返回
     */
    public void isShowBack(boolean isShowBack) {
        // Hiding also makes the background transparent. The click listener, which finishes with
        // the same slide animation as Back, is attached either way.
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
     * @param searchHintStr 搜索框提示标题
     * @param isShowBack    是否显示返回
     * @param topMenuStrId  菜单图标
     * @param isSecondExit  是否双击退出
     */
    public void setSearchBaseInfo(String searchHintStr, boolean isShowBack,
                                  int topMenuStrId, boolean isSecondExit, View.OnClickListener onClickListener) {
        // Swaps the title for the search field, which getSearchView then returns.
        this.isSecondExit = isSecondExit;
        isShowBack(isShowBack);
        if (tvTitle != null)
            tvTitle.setVisibility(View.GONE);
        if (etSearch != null) {
            etSearch.setVisibility(View.VISIBLE);
            etSearch.setHint(searchHintStr);
        }
        if (btnTopMenu != null) {
            // Here topMenuStrId is a drawable resource id put on the text-menu button, not an
            // index into topMenus.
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
        // Returns null when the field was not found or is invisible or gone.
        EditText serachView = null;
        if (etSearch != null && etSearch.getVisibility() == EditText.VISIBLE)
            serachView = etSearch;

        return serachView;
    }

    /**
     * 获取菜单信息
     */
    public Button getTopMenu() {
        // Returns null when the button was not found or is hidden, as after the icon variant of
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
