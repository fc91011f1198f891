/*
 * Base screen that wraps every page's layout in the shared z_base_main frame, which holds a title
 * bar, a search row, a network-error banner and an optional bottom radio navigation. A subclass
 * calls one of the setContent overloads, which sets that frame, picks the footer style in
 * setCheckOfbottomtype, binds the header views in doInit and then inflates the page layout into
 * the chosen content frame. The header setters and getters work on fields bound in doInit, so they
 * only take effect after setContent. Lifecycle hooks keep shared state in InitMainApplication: the
 * list of live activities, RUNNINGContext, the footer selection restored on resume and an exit
 * flag checked on start. The Publicfuninterface callbacks turn numeric function codes into going
 * back, opening a page, dialing or opening a route.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dravevel.ylh.broad.NetBroad;

import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.Thread.AsynPost;
import z.ui.extend.AlwaysMarqueeTextView;

public class BaseActivity extends FragmentActivity implements Publicfuninterface {

    /**
     * Built from hashCode, so two live instances normally get different keys; nothing in this
     * class reads it.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();
    /**
     * These header views stay null until doInit runs from a setContent overload; most setters
     * below check for null, but hiddenHead, showSearch, hideSearch and setTitletextFocus do not.
     */
    private View Top_view;
    private ImageView Top_view_img;
    private Button btnBack;
    private AlwaysMarqueeTextView tvTitle;
    private TextView tvDark;
    private Button btnMenu;
    private LinearLayout llSearch;
    private AutoCompleteTextView actvSearch;
    private Button btnSecondMenu;
    private View rlTitle;
    /**
     * Drawable resource applied to the back and menu buttons in doInit when nonzero; being static,
     * it affects every activity initialized after it is set.
     */
    public static int selectBackground = 0;
    /**
     * Static, so it holds the banner of whichever activity ran doInit last; each doInit overwrites
     * it.
     */
    public static Button tvNetWorkState;
    /**
     * Written by the setContent overloads that take showNetWork; the plain setContent(int) leaves
     * the previous page's value in place.
     */
    public static boolean currentIsShowNetWork;
    /**
     * Replaced in every onCreate with a Glide manager bound to the newest activity.
     */
    public static RequestManager requestManager;
    private FrameLayout frameContent;
    private FrameLayout frameMiddletitle;
    /**
     * When true, the back key needs two presses within 2000 ms and then closes the app instead of
     * finishing this page.
     */
    private boolean isSecondExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An AsynPost still stored under this key is cancelled with interruption whenever a new
        // page is created.
        if (InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS") != null) {
            ((AsynPost) InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS")).cancel(true);
        }
        // Added here and removed in onDestroy, so the list holds the activities that were created
        // and not yet destroyed.
        InitMainApplication.allACTIVITY.add(this);
        // Footer clicks and setinitfuncpublic use this shared context to start the next page, so
        // it is reset again in onResume.
        InitMainApplication.RUNNINGContext = this;
        // These two per-page flags are reset for every new page.
        InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
        InitMainApplication.STATICMAP.put("Z_SOCKET_ONLY_OF_KEY_IS_WHAT", null);
        requestManager = Glide.with(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every activity that reaches onStart while this flag is true finishes itself, so a back
        // stack unwinds page by page as each one comes to the front; the null check guards the
        // boolean cast.
        if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION"))) {
            boolean ishas = (boolean) InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION");
            if (ishas) {
                finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }

    }

    public void startServers(Intent intent) {
        startService(intent);
    }

    /////////////////////////////////////////////////移动相应的代码
    private Handler handMove_top = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final String move_code = (msg.getData().get("msg")) + "";
            // Only reacts to the same string that onResume puts in the message bundle.
            if (move_code.trim().equals("1023456987")) {
                //自身的页面
                if (InitMainApplication.getTmpMap("Z_BACK_TOP_PAGE_PIC") != null) {
                    if (Top_view != null) {
                        //顶部覆盖
                        Object object_pic = InitMainApplication.getTmpMap("Z_TEMP_SHOT_WINDOW_PIC");
                        if (HelpUtils.isnotNull(object_pic)) {
                            Bitmap bitmapCache = (Bitmap) object_pic;
                            Top_view_img.setImageBitmap(bitmapCache);
                            Top_view.setVisibility(View.VISIBLE);

                            List<Animation> animations = new ArrayList<Animation>();
                            // A translate and an alpha animation (alpha from 1 to 0.5) are played
                            // together on the overlay; 280 is also the delay before the overlay is
                            // hidden below.
                            Animation animationright = HelpAnimationUtils.getTranslateAnimation(0, 1, 0, 0, 280, 4);
                            animations.add(animationright);
                            // A failure building the alpha part is only logged, so the slide still
                            // plays without it.
                            try {
                                Animation animationalphaout = HelpAnimationUtils.getAlphaAnimation(1f, 0.5f, 280, 4);
                                animations.add(animationalphaout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HelpAnimationUtils.doanimationSets(Top_view, animations);
                            // Hiding the overlay after 280 ms uncovers the resumed page; without
                            // it the screenshot would stay on top.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Top_view.setVisibility(View.GONE);
                                }
                            }, 280);
                        }
                    }
                }

            }
        }
    };

    @Override
    protected void onResume() {
        // Paired with StatService.onPause in onPause.
        StatService.onResume(this);
        // The message is queued, so the overlay work runs on a later loop pass after onResume has
        // finished.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("msg", "1023456987");
        msg.setData(data);
        if (handMove_top != null) {
            handMove_top.sendMessage(msg);
        }
        super.onResume();
        InitMainApplication.RUNNINGContext = this;
        int select_no = 0;
        // Restores the footer tab selection from the shared map, which holds the value stored by
        // the last setContent call with a footer on any page, not necessarily this one.
        if (InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO") != null) {
            select_no = (int) InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO");
            // ZBOTTOMOFID is set by setCheckOfbottomtype during setContent.
            if (findViewById(ZBOTTOMOFID) != null) {
                FrameLayout footerbuttons = (FrameLayout) findViewById(ZBOTTOMOFID);
                // Expects the footer frame's first child to be a LinearLayout whose first child is
                // a RadioGroup of RadioButtons; other layouts fail the casts.
                if (footerbuttons.getChildCount() > 0) {
                    LinearLayout viewGroup = (LinearLayout) footerbuttons.getChildAt(0);
                    RadioGroup radioGroup_button = (RadioGroup) viewGroup.getChildAt(0);
                    // Every button is deselected and the group cleared before the stored one is
                    // checked, so only one tab shows as active.
                    for (int row = 0; row < radioGroup_button.getChildCount(); row++) {
                        RadioButton button = (RadioButton) radioGroup_button.getChildAt(row);
                        button.setSelected(false);
                    }
                    radioGroup_button.clearCheck();
                    // Numbers start at 1 and 0 means none: for example select_no 2 checks and
                    // disables the button at index 1, so tapping the current tab does nothing.
                    if (select_no > 0) {
                        RadioButton rd_button = (RadioButton) radioGroup_button.getChildAt(select_no - 1);
                        rd_button.setChecked(true);
                        rd_button.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
        // Cleared on pause; this class never sets it.
        InitMainApplication.nowactivity = "";
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InitMainApplication.allACTIVITY.remove(this);
    }

    // 初始化界面内容
    private void doInit() {
        Top_view = findViewById(R.id.z_back_mian_top_view);
        Top_view_img = (ImageView) findViewById(R.id.z_back_mian_top_img);
        tvDark = (TextView) findViewById(R.id.z_main_tv_title_bottom);
        tvDark.setBackgroundColor(PhoneUtils.getDarkMianColor());
        // The dark strip is hidden when darkMainColor equals mainColor after trimming; mainColor
        // must be set whenever darkMainColor is, since trim is called on it.
        if (InitMainApplication.getValbyKey("darkMainColor") != null && InitMainApplication.getValbyKey("darkMainColor").trim().equals(InitMainApplication.getValbyKey("mainColor").trim())) {
            tvDark.setVisibility(View.GONE);
        }
        rlTitle = findViewById(R.id.z_main_rl_title);
        rlTitle.setBackgroundColor(PhoneUtils.getMainColor());
        frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
        frameMiddletitle = (FrameLayout) findViewById(R.id.z_middle_title_framelayout);
        tvTitle = (AlwaysMarqueeTextView) findViewById(R.id.z_main_tv_title);

        // Applied only when getMainTextColor is non-null and not 0, otherwise the layout's own
        // text color stays.
        if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor()) && !(PhoneUtils.getMainTextColor() + "").equals("0")) {
            tvTitle.setTextColor(PhoneUtils.getMainTextColor());
        }
        llSearch = (LinearLayout) findViewById(R.id.include_search_title_ll);
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_search_title_actv);
        btnBack = (Button) findViewById(R.id.z_main_btn_back);
        btnMenu = (Button) findViewById(R.id.z_main_btn_top_menu);
        btnSecondMenu = (Button) findViewById(R.id.z_main_btn_top_right_second);
        tvNetWorkState = (Button) findViewById(R.id.z_main_tv_error_network);
        if (selectBackground != 0) {
            btnBack.setBackgroundResource(selectBackground);
            btnMenu.setBackgroundResource(selectBackground);
        }
        // While a web page is marked open, back steps through the current WebView instead of
        // closing the activity.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HelpLoadingUtils.closeLoading();
                if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_IS_OPENDED_WAPWEBVIEW"))) {
                    // The step count is stored under the current URL plus "WEB"; a stored 2 gives
                    // backCount 3, so goBack runs three times.
                    Object o = InitMainApplication.getTmpMap(InitMainApplication.NOWWebView.getUrl() + "WEB");
                    WebView nowWebView = InitMainApplication.NOWWebView;
                    if (HelpUtils.isnotNull(o)) {
                        // The z_closepage_WEB entry is cleared before stepping back.
                        InitMainApplication.setTmpMap("z_closepage_WEB", null);
                        int backCount = Integer.parseInt("" + o) + 1;
                        for (int i = 0; i < backCount; i++) {
                            nowWebView.goBack();
                        }
                    } else {
                        // With no stored count, going back is left to the JavaScript bridge.
                        FunJavaScriptfunction.gobackpage();
                    }
                } else {
                    BaseActivity.this.finish();
                    BaseActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        });
        // Tapping the no-network banner opens the system settings through HelpUtils.
        tvNetWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行跳转到设置页面去
                HelpUtils.skipToSetting(BaseActivity.this);
            }
        });
    }

    /**
     * Both ids are chosen by setCheckOfbottomtype and are 0 until it runs.
     */
    int ZCONTENTOFID = 0;
    int ZBOTTOMOFID = 0;

    /**
     * bottomnavigationtype 1 selects the style_1 content and footer frames, while 0 or a missing
     * value selects style_0; any other number leaves both styles hidden and the ids unchanged, and
     * a non-numeric value makes parseInt throw.
     */
    public void setCheckOfbottomtype() {
        View z_bottom_style_0 = findViewById(R.id.z_bottom_style_0);
        View z_bottom_style_1 = findViewById(R.id.z_bottom_style_1);
        z_bottom_style_0.setVisibility(View.GONE);
        z_bottom_style_1.setVisibility(View.GONE);
        if (InitMainApplication.getValbyKey("bottomnavigationtype") != null) {
            if (Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype")) == 1) {
                z_bottom_style_1.setVisibility(View.VISIBLE);
                ZCONTENTOFID = R.id.z_main_fl_content_1;
                ZBOTTOMOFID = R.id.z_main_fl_bottom_footer_1;
            } else if (Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype")) == 0) {
                z_bottom_style_0.setVisibility(View.VISIBLE);
                ZCONTENTOFID = R.id.z_main_fl_content;
                ZBOTTOMOFID = R.id.z_main_fl_bottom_footer;
            }
        } else {
            z_bottom_style_0.setVisibility(View.VISIBLE);
            ZCONTENTOFID = R.id.z_main_fl_content;
            ZBOTTOMOFID = R.id.z_main_fl_bottom_footer;
        }

    }

    /**
     * Has no null checks, so it needs doInit to have run.
     */
    public void hiddenHead() {
        rlTitle.setVisibility(View.GONE);
        tvDark.setVisibility(View.GONE);

    }

    /**
     * When darkMainColor is missing the strip is shown; when it is set and differs from mainColor
     * the strip's visibility is left as it was.
     */
    public void showHead() {
        if (rlTitle != null && tvDark != null) {
            rlTitle.setVisibility(View.VISIBLE);
            if (InitMainApplication.getValbyKey("darkMainColor") != null) {
                if (InitMainApplication.getValbyKey("darkMainColor").trim().equals(InitMainApplication.getValbyKey("mainColor").trim())) {
                    tvDark.setVisibility(View.GONE);
                }
            } else {
                tvDark.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 设置内容
     * showNetWork :是否显示没网的界面
     *
     * @param resId
     */
    public View setContent(int resId, boolean showNetWork) {
        setContentView(R.layout.z_base_main);
        setCheckOfbottomtype();
        currentIsShowNetWork = showNetWork;
        doInit();
        // Registers the network receiver against this page's banner only when asked.
        if (showNetWork) NetBroad.registerNetReceiver(tvNetWorkState);// 没网时显示提示
        try {
            if (frameContent == null) {
                frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
            }
            View view = null;
            LayoutInflater inflater = this.getLayoutInflater();
            view = inflater.inflate(resId, null);
            frameContent.addView(view);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 设置中间标题
    public void updateMiddleTitle(int resId) {
        TextView z_main_tv_title_bottom = (TextView) findViewById(R.id.z_main_tv_title_bottom);
        if (InitMainApplication.getValbyKey("darkMainColor") != null) {
            if (InitMainApplication.getValbyKey("darkMainColor").trim().equals(InitMainApplication.getValbyKey("mainColor").trim())) {
                z_main_tv_title_bottom.setVisibility(View.GONE);
            }
        } else {
            z_main_tv_title_bottom.setVisibility(View.VISIBLE);
        }
        if (frameMiddletitle == null) {
            frameMiddletitle = (FrameLayout) findViewById(R.id.z_middle_title_framelayout);
        }
        View view = null;
        LayoutInflater inflater = this.getLayoutInflater();
        view = inflater.inflate(resId, null);
        tvTitle.setVisibility(View.INVISIBLE);
        frameMiddletitle.addView(view);

    }

    /**
     * 设置内容
     *
     * @param resId
     */
    public View setContent(int resId) {
        setContentView(R.layout.z_base_main);
        setCheckOfbottomtype();
        doInit();
        try {
            if (frameContent == null) {
                frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
            }
            View view = null;
            LayoutInflater inflater = this.getLayoutInflater();
            view = inflater.inflate(resId, null);
            frameContent.addView(view);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Static, so it works on any footer view: the first child must be the radio group, and the
     * class-name array from the shared map must have one entry per button, in the same order.
     */
    public static void initFooterbuttons(final int clickTypeFooter, int isCheckNo, View footerbuttons) {
        ViewGroup viewgroup = (ViewGroup) footerbuttons;
        ViewGroup radiogroup = (ViewGroup) viewgroup.getChildAt(0);
        String[] classActivitys = (String[]) InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO");
        // Numbers start at 1: isCheckNo 3 checks the button at index 2 and records
        // classActivitys[2] as the selected entry.
        if (isCheckNo > 0) {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(isCheckNo - 1);
            radiobutton.setChecked(true);
            InitMainApplication.STATICMAP.put("NO_SELECTED_OF_MENU_NO_PACKAGENAME", classActivitys[isCheckNo - 1]);
        }
        // Each button's click loads its class by name, creates an instance and passes it to
        // hrefActivity with the running context; entries equal to "nil" only log.
        for (int i = 0; i < radiogroup.getChildCount(); i++) {
            RadioButton radiobutton = (RadioButton) radiogroup.getChildAt(i);
            final String packageactivity = classActivitys[i];
            radiobutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (!packageactivity.equals("nil")) {
                            Class<?> cls = Class.forName(packageactivity);
                            Object obj = cls.newInstance();
                            PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, (Activity) obj, 1);
                        } else {
                            HelpUtils.p("为nil的菜单什么都不做");
                        }
                    } catch (ClassNotFoundException e) {
                        PhoneUtils.alert("该功能暂未开放", 0);
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        PhoneUtils.alert("classobj实例化错误", 0);
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        PhoneUtils.alert("classobj实例化错误", 0);
                        e.printStackTrace();
                    }
                }

            });
        }
        // Runs once after every listener is attached.
        PhoneUtils.clearactivityBeforeThis();
    }

    /**
     * 带底部导航栏时
     *
     * @param resId
     * @param clickTypeFooter
     * @param isCheckNo
     * @return
     */
    public View setContent(int resId, int clickTypeFooter, int isCheckNo, boolean showNetWork) {
        InitMainApplication.STATICMAP.put("NOW_GROUPRADIO_IS_CHECK_NO", isCheckNo);
        setContentView(R.layout.z_base_main);
        setCheckOfbottomtype();
        currentIsShowNetWork = showNetWork;
        // Hidden before doInit, which never makes these views visible again.
        if (clickTypeFooter == 1) {
            findViewById(R.id.z_main_rl_title).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.z_main_tv_title_bottom)).setVisibility(View.GONE);
        }
        doInit();
        if (showNetWork) NetBroad.registerNetReceiver(tvNetWorkState);// 没网时显示提示
        View footerbuttons = null;
        View view = null;
        try {
            if (frameContent == null) {
                frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
            }
            LayoutInflater inflater = this.getLayoutInflater();
            view = inflater.inflate(resId, null);
            frameContent.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The footer is built only when a footer layout resource id is stored in the shared map;
        // otherwise the page has content but no footer.
        if (clickTypeFooter != 0 && InitMainApplication.STATICMAP != null && InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP") != null) {
            FrameLayout framelayout_footer = (FrameLayout) findViewById(ZBOTTOMOFID);
            if (framelayout_footer != null) {
                framelayout_footer.setVisibility(View.VISIBLE);
                try {
                    LayoutInflater inflater = this.getLayoutInflater();
                    footerbuttons = inflater.inflate(
                            (Integer) InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP"), null);
                    framelayout_footer.addView(footerbuttons);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Skipped if footer inflation failed or the footer frame was not found.
            if (footerbuttons != null) {
                initFooterbuttons(clickTypeFooter, isCheckNo, footerbuttons);
            }
        }
        return view;
    }

    /**
     * Both getters return null before setContent has bound the views.
     */
    public TextView getTitleView() {
        if (tvTitle != null) {
            return tvTitle;
        } else {
            return null;
        }
    }

    public TextView getBackView() {
        if (btnBack != null) {
            return btnBack;
        } else {
            return null;
        }
    }

    /**
     * Ignored until doInit has bound tvTitle; the String overload also ignores null or empty
     * titles.
     */
    public void setZTitle(int resId) {
        if (tvTitle != null) {
            tvTitle.setText(this.getString(resId));
        }
    }

    public void setZTitle(String title) {
        if (tvTitle != null && HelpUtils.isnotNull(title)) {
            tvTitle.setText(title);
        }
    }

    public void hideBack() {
        if (btnBack != null) {
            btnBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置文字焦点
     */
    public void setTitletextFocus() {
        tvTitle.requestFocus();
    }

    /**
     * An empty string hides the button but sets its width to 60 dp, so the slot still takes that
     * space, and no listener is attached. One character selects an icon through
     * getWhichDrabletymenuid; longer text is shown as a white label.
     */
    public void setRights(String str, android.view.View.OnClickListener onClickListener) {
        if (btnMenu != null) {
            if (str.equals("")) {
                int wid = PhoneUtils.dip2px(InitMainApplication.getContext(), 60);
                btnMenu.getLayoutParams().width = wid;
                btnMenu.setVisibility(View.INVISIBLE);
                btnMenu.setBackgroundResource(R.color.z_transparent);
            } else {
                if (str.length() == 1) {
                    Drawable drawable = getResources().getDrawable(HelpUtils.getWhichDrabletymenuid(str));
                    // Bounds must be set by hand because setCompoundDrawables draws using the
                    // drawable's own bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    btnMenu.setCompoundDrawables(drawable, null, null, null);
                    btnMenu.setPadding(30, 15, 30, 15);
                    btnMenu.setVisibility(View.VISIBLE);
                    btnMenu.setOnClickListener(onClickListener);
                } else {
                    btnMenu.setCompoundDrawables(null, null, null, null);
                    btnMenu.setPadding(0, 15, 5, 15);
                    btnMenu.setVisibility(View.VISIBLE);
                    btnMenu.setText(str);
                    btnMenu.setTextColor(getResources().getColor(R.color.z_white));
                    btnMenu.setOnClickListener(onClickListener);
                }
                btnMenu.setBackgroundResource(R.drawable.back_button_selected);
            }
            // Runs after either branch, so a configured main text color overrides the white set
            // above.
            if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor()) && !(PhoneUtils.getMainTextColor() + "").equals("0")) {
                btnMenu.setTextColor(PhoneUtils.getMainTextColor());
            }
        }
    }

    /**
     * Unlike setRights, an empty string makes the button GONE, so it takes no space.
     */
    public void setRightsSecondMenu(String str, android.view.View.OnClickListener onClickListener) {
        if (btnSecondMenu != null) {
            if (str.equals("")) {
                btnSecondMenu.setVisibility(View.GONE);
                btnSecondMenu.setBackgroundResource(R.color.z_transparent);
            } else {
                // The one-character icon case also narrows btnMenu to 40 dp with 10 dp side
                // padding so both icons fit, which needs btnMenu to be bound and btnSecondMenu to
                // sit in a LinearLayout.
                if (str.length() == 1) {
                    Drawable drawable = getResources().getDrawable(HelpUtils.getWhichDrabletymenuid(str));
                    int wid = PhoneUtils.dip2px(InitMainApplication.getContext(), 10);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    btnSecondMenu.setCompoundDrawables(drawable, null, null, null);
                    btnSecondMenu.setPadding(wid, 15, wid, 15);
                    btnSecondMenu.setVisibility(View.VISIBLE);
                    btnSecondMenu.setOnClickListener(onClickListener);
                    int wid0 = PhoneUtils.dip2px(InitMainApplication.getContext(), 40);
                    btnMenu.getLayoutParams().width = wid0;
                    btnMenu.setPadding(wid, 15, wid, 15);
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) btnSecondMenu.getLayoutParams();
                    l.rightMargin = PhoneUtils.dip2px(InitMainApplication.getContext(), 0);
                    btnSecondMenu.setLayoutParams(l);
                } else {
                    btnSecondMenu.setCompoundDrawables(null, null, null, null);
                    btnSecondMenu.setPadding(0, 15, 5, 15);
                    btnSecondMenu.setVisibility(View.VISIBLE);
                    btnSecondMenu.setText(str);
                    btnSecondMenu.setTextColor(getResources().getColor(R.color.z_white));
                    btnSecondMenu.setOnClickListener(onClickListener);
                }
            }
            if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor()) && !(PhoneUtils.getMainTextColor() + "").equals("0")) {
                btnSecondMenu.setTextColor(PhoneUtils.getMainTextColor());
            }
        }
    }

    public void showBack() {
        if (btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A resId of 0 hides the button but keeps its space; an id that is not a drawable throws, and
     * the exception is only logged.
     */
    public void setMenuIcon(int resId) {
        try {
            if (btnMenu != null) {
                if (resId == 0) {
                    btnMenu.setVisibility(View.INVISIBLE);
                } else {
                    btnMenu.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    btnMenu.setCompoundDrawables(drawable, null, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * menuname may be a string or a drawable resource: for R.string ids the button shows white
     * text, for other types it shows the drawable as an icon, and 0 leaves the button unchanged.
     */
    public void setBaseInfo(String title, boolean showback, int menuname,
                            View.OnClickListener onClickListener) {
        setZTitle(title);
        if (!showback) {
            hideBack();
        } else {
            showBack();
        }
        if (HelpUtils.isnotNull(menuname) && menuname != 0) {
            Drawable drawableright = "string".equals(getResources().getResourceTypeName(menuname)) ? null : getResources().getDrawable(menuname);
            if (drawableright != null) {
                setMenuIcon(menuname);
                if (btnMenu != null) {
                    btnMenu.setOnClickListener(onClickListener);
                }
            } else {
                if (btnMenu != null) {
                    if (HelpUtils.isnotNull(getString(menuname))) {
                        btnMenu.setCompoundDrawables(null, null, null, null);
                        btnMenu.setPadding(0, 15, 5, 15);
                        if (menuname != 0) {
                            btnMenu.setText(getString(menuname));
                        }
                        btnMenu.setTextColor(getResources().getColor(R.color.z_white));
                        btnMenu.setOnClickListener(onClickListener);
                    }
                }
            }
        }
    }

    /**
     * Unlike the int overload, showback true does not call showBack, so a button hidden earlier
     * stays hidden; an empty rights string hides the menu and attaches no listener.
     */
    public void setBaseInfo(String title, boolean showback, String rights,
                            android.view.View.OnClickListener onClickListener) {
        setZTitle(title);
        if (!showback) {
            hideBack();
        }
        if (btnMenu != null) {
            btnMenu.setCompoundDrawables(null, null, null, null);
            btnMenu.setPadding(0, 15, 5, 15);
            if (rights.equals("")) {
                btnMenu.setVisibility(View.INVISIBLE);
                btnMenu.setBackgroundResource(R.color.z_transparent);
            } else {
                btnMenu.setVisibility(View.VISIBLE);
                btnMenu.setText(rights);
                btnMenu.setTextColor(getResources().getColor(R.color.z_white));
                btnMenu.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Swaps the title for the search row; true makes the menu button INVISIBLE and false makes it
     * VISIBLE. Like hideSearch, it needs the views bound.
     */
    public void showSearch(boolean showMenu) {
        btnMenu.setVisibility(showMenu ? View.INVISIBLE : View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
    }

    public void hideSearch() {
        btnMenu.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
    }

    public AutoCompleteTextView getSearchView() {
        if (actvSearch != null) {
            return actvSearch;
        } else {
            return null;
        }
    }

    public Button getTopMenuView() {
        if (btnMenu != null) {
            return btnMenu;
        } else {
            return null;
        }
    }

    public Button getTopSecondMenu() {
        if (btnSecondMenu != null) {
            return btnSecondMenu;
        } else {
            return null;
        }
    }

    public boolean isSecondExit() {
        return isSecondExit;
    }

    public void setSecondExit(boolean isSecondExit) {
        this.isSecondExit = isSecondExit;
    }

    /**
     * Time of the last first back press; starting at 0 means the first press always shows the
     * toast.
     */
    long exitTime = 0;

    /**
     * Every key event, down or up, closes any loading dialog first. Back is handled only on
     * ACTION_UP: in two-press mode presses at t and t+1500 ms close the app, while a second press
     * at t+2500 ms shows the toast again; the event is then consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        HelpLoadingUtils.closeLoading();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    if (isSecondExit()) {
                        if ((System.currentTimeMillis() - exitTime) > 2000) {
                            ShowToast.showText("再按一次退出!");
                            exitTime = System.currentTimeMillis();
                        } else {
                            PhoneUtils.closeApp();
                        }
                        return true;
                    } else {
                        // Without two-press mode the page finishes, using the slide-right
                        // animation only when Z_BACK_TO_UPPAGE_ANI is set, and the event still
                        // goes on to the superclass.
                        finish();
                        if (HelpUtils.isnotNull(InitMainApplication.getTmpMap("Z_BACK_TO_UPPAGE_ANI"))) {
                            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        } else {
                            this.overridePendingTransition(0, 0);
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Finishes with the slide-right transition before handing the press to the framework.
     */
    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * Left empty here.
     */
    @Override
    public void setinitdatacpublic(View view, HashMap<String, Object> data, int formType,
                                   String funcs) {

    }

    /**
     * Function codes: 102 goes back, 103 opens a page, 100 dials and 101 opens a route; any other
     * code does nothing.
     */
    @Override
    public void setinitfuncpublic(View view, final HashMap<String, Object> data, int functype,
                                  String params) {
        switch (functype) {
            case 102://返回上一页
                finish();
                BaseActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case 103://打开新页面
                String activityName = "";
                String paramname = "";
                // params has the form class name, then "_", then "key=value" pairs separated by
                // commas: "a.b.Detail_id=5,type=2" opens a.b.Detail with id 5 and type 2. Only the
                // first two pieces of the split are used, so the class name cannot contain "_",
                // and every pair needs an "=".
                if (params.indexOf("_") > 0) {
                    activityName = params.split("_")[0];
                    paramname = params.split("_")[1];
                } else {
                    activityName = params;
                }
                Activity obj = null;
                HashMap<String, String> paramsmap = new HashMap<String, String>();
                Bundle bundle = new Bundle();
                // Data values are turned into strings, so null becomes "null"; pairs from params
                // are added later and replace data entries with the same key.
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    paramsmap.put(entry.getKey(), entry.getValue() + "");
                }
                if (!paramname.equals("")) {
                    String[] pname = paramname.split(",");
                    for (String pn : pname) {
                        paramsmap.put(pn.split("=")[0], pn.split("=")[1]);
                    }
                }
                // The target page receives everything as one serializable HashMap<String, String>
                // under "paramsmap".
                bundle.putSerializable("paramsmap", paramsmap);
                Class<?> cls = null;
                try {
                    // A missing class shows an alert and leaves cls null, so nothing is opened.
                    cls = Class.forName(activityName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    PhoneUtils.alert("目标路径ACTIVITY错误");
                }
                if (cls != null) {
                    try {
                        obj = (Activity) cls.newInstance();
                        PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, obj, bundle, 0);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 100:
                //拨打电话号码
                if (HelpUtils.isnotNull(params)) {
                    PhoneUtils.justCall(((Activity) InitMainApplication.RUNNINGContext), params);
                } else {
                    PhoneUtils.alert("电话号码格式不正确（" + params + "）");
                }
                break;
            case 101:
                //高德路径导航
                if (HelpUtils.isnotNull(params)) {
                    FunJavaScriptfunction.openroatbygaodemap(params);
                }
                break;
        }
    }

}
