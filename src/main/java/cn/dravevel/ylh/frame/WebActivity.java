/*
 * Shows one web page inside a WebView with a title bar, pull-to-refresh, an error panel and an
 * optional back-to-top button, and opens each in-app link in a new instance of itself. onCreate
 * reads the launch extras in prepareData, then doInit builds the title bar and the views and
 * starts the first load through setWebInfo and checkNetState. Link clicks go through
 * MyWebViewClient to href2Page, which turns the link's query string into extras for the next
 * instance. Some settings (closeOthers and the menu fields) are static, so every open instance
 * shares them, and closePage compares them with each instance's own tag on resume.
 */
package cn.dravevel.ylh.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dravevel.ylh.broad.BroadInterface;
import cn.dravevel.ylh.broad.DravevelBroad;
import cn.dravevel.ylh.broad.NetBroad;
import cn.dravevel.ylh.broad.SendBroad;

import com.baidu.mobstat.StatService;

import z.com.basic.BitmapHelper;
import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.zPhoneBaseInfo;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.jsfun.JsMain;
import z.com.jsfun.MWebChromeClient;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.ui.extend.AlwaysMarqueeTextView;
import z.ui.extend.CustomSwipeToRefresh;

/**
 * Implements BroadInterface so the broadcast receiver created in doInit can call closePage and
 * doSearch on this page.
 */
public class WebActivity extends Activity implements View.OnClickListener,BroadInterface {

	/**
	 * Request code that links the file chooser started by the chrome client to onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	/* 浏览器类 */
	private WebView mWebView;
	/* 添加刷新功能 */
	private CustomSwipeToRefresh mRefreshView;
	private ImageButton mToTop;// 返回顶部
	/* 网页错误信息 */
	private LinearLayout mllError;
	/**
	 * Pending upload callback from the page; set when a chooser opens and cleared after its one
	 * result is delivered.
	 */
	private ValueCallback mUploadMessage;
	// 是否进行检测网络
	private boolean isCheckNetState = false;;
	// 是否需要返回按钮（默认显示）
	private boolean isShowBack = true;
	// 是否需要回顶部按钮(默认不显示)
	private boolean isShowToTop = false;

	/**
	 * Starts as true but prepareData overwrites it, so refresh stays on only when the extra is the
	 * string "true".
	 */
	private boolean isRefresh = true;

	// 标题
	private String strTitle = "";
	// 标签
	private String strTag = "";
	// 网页链接
	private String strUrl = "";
	// 是否是错误页面
	private boolean isErrorPage = false;

	// 打开的页面颜色
	private int textColorId;
	private int bgColorId;

	/* PARAMS */
	private static final String PARAMS_TAG = "tag";
	private static final String PARAMS_HTMLURL = "htmlUrl";
	private static final String PARAMS_TITLE = "title";
	private static final String PARAMS_BGCOLOR = "backgroundColor";
	private static final String PARAMS_TEXTCOLOR = "textColor";
	private static final String PARAMS_ISSHOWTOTOP = "isShowToTop";
	private static final String PARAMS_ISREFRESH = "isRefresh";
	// 参数
	public static String strCloseOthers = "";
	public static String strTopMenuIconRight = "";
	private static final String PARAMS_CLOSEOTHERS = "closeOthers";
	private static final String PARAMS_ICONRIGHT = "iconRight";
	private static final String PARAMS_MENUTEXT = "menuText";
	private static final String PARAMS_ICONLEFT = "iconLeft";
	public static String strTopMenuText = "";
	public static String strTopMenuIconLeft = "";

	private Button btnBack;
	private Button btnTopMenuRight;
	private Button btnMenuText;
	private Button btnTopMenuLeft;
	private AlwaysMarqueeTextView tvTitle;
	private AlwaysMarqueeTextView tv_ui_title_text;
	private RelativeLayout rl_ui_title;
	private Button btnNetworkState;

	/**
	 * Kept so onDestroy can unregister the same receiver that NetBroad.initBroad registered.
	 */
	private DravevelBroad broad = null;

	/**
	 * Registers itself in the app-wide activity list and as the running context after init, so
	 * JavaScript callbacks reach this page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_web);

		prepareData();
		doInit();

		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext = this;

	}

	/**
	 * A missing title or URL stays null here; a missing tag falls back to the URL's method part
	 * with every "/" removed.
	 */
	private void prepareData() {
		Intent intent = getIntent();
		try {
			textColorId = intent.getIntExtra(PARAMS_TEXTCOLOR,
					R.color.white);
			bgColorId = intent.getIntExtra(PARAMS_BGCOLOR,
					R.drawable.main);
			strTitle = intent.getStringExtra(PARAMS_TITLE);
			strUrl = intent.getStringExtra(PARAMS_HTMLURL);
			strTag = HelpUtils.isnotNull(intent.getStringExtra(PARAMS_TAG)) ? intent
					.getStringExtra(PARAMS_TAG) : zPhoneBaseInfo
					.getUrlMethod(strUrl).replace("/", "");

			strCloseOthers = intent.getStringExtra(PARAMS_CLOSEOTHERS);
			strTopMenuIconRight = intent.getStringExtra(PARAMS_ICONRIGHT);
			strTopMenuText = intent.getStringExtra(PARAMS_MENUTEXT);
			strTopMenuIconLeft = intent.getStringExtra(PARAMS_ICONLEFT);
			// Both flags come in as strings; only the exact text "true" turns a flag on, and
			// anything else or absence turns it off.
			String istoTopStr = intent.getStringExtra(PARAMS_ISSHOWTOTOP);
			if (HelpUtils.isnotNull(istoTopStr)) {
				isShowToTop = istoTopStr.equals("true");
			} else {
				isShowToTop = false;
			}

			String refreshStr = intent.getStringExtra(PARAMS_ISREFRESH);
			if (HelpUtils.isnotNull(refreshStr)) {
				isRefresh = refreshStr.equals("true");
			} else {
				isRefresh = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Order matters: views are looked up and the colours applied before setWebInfo starts loading,
	 * and the loading dialog is shown before the first progress callback can hide it.
	 */
	private void doInit() {
		
		broad = new DravevelBroad(this);
		NetBroad.initBroad(this, broad);
		
		btnNetworkState = (Button) this.findViewById(R.id.btn_ui_network_state);
				
		this.btnBack = (Button) this.findViewById(R.id.btn_ui_title_back);

		this.btnTopMenuRight = (Button) this
				.findViewById(R.id.btn_ui_title_menu_right);
		this.btnTopMenuLeft = (Button) this
				.findViewById(R.id.btn_ui_title_menu_left);
		this.tvTitle = (AlwaysMarqueeTextView) this.findViewById(R.id.tv_ui_title_text);
		this.btnMenuText = (Button) this
				.findViewById(R.id.btn_ui_title_menu_text);
		this.rl_ui_title = (RelativeLayout) this
				.findViewById(R.id.rl_ui_title);

		// textColorId and bgColorId are resource IDs from the extras; by default white text on the
		// main drawable's colour.
		tvTitle.setTextColor(this.getResources().getColor(textColorId));
		rl_ui_title.setBackgroundColor(getResources().getColor(bgColorId));

		

		if (isCheckNetState) {
			if (this.btnNetworkState != null) {
				NetBroad.registerNetReceiver(this.btnNetworkState);
			}
		}

		this.btnBack.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
		this.btnBack.setOnClickListener(this);
		this.tvTitle.setText(HelpUtils.isnotNull(strTitle) ? strTitle
				: "");
		if (HelpUtils.isnotNull(strTopMenuText)) {
			this.btnMenuText.setText(strTopMenuText);
			this.btnMenuText.setVisibility(View.VISIBLE);
		} else {
			this.btnMenuText.setVisibility(View.GONE);
		}
		// The right icon extra is a number used as an index into topMenus, so it must parse to 0
		// to 4; for example "2" shows z_right_menu03.
		if (HelpUtils.isnotNull(strTopMenuIconRight)) {

			if (HelpUtils.isnotNull(strTopMenuIconRight)) {
				int img = Integer.parseInt(strTopMenuIconRight);
				BitmapHelper.setViewDrawable(this, topMenus[img],
						this.btnTopMenuRight, 101);
			}
			this.btnTopMenuRight.setVisibility(View.VISIBLE);
		} else {
			this.btnTopMenuRight.setVisibility(View.GONE);
		}
		// When only a left icon is given, it is drawn on the right button instead, and the left
		// button keeps its layout visibility.
		if (HelpUtils.isnotNull(strTopMenuIconLeft)) {
			if (HelpUtils.isnotNull(strTopMenuIconLeft)
					&& HelpUtils.isnotNull(strTopMenuIconRight)) {
				int img = Integer.parseInt(strTopMenuIconLeft);
				BitmapHelper.setViewDrawable(this, topMenus[img],
						this.btnTopMenuLeft, 101);
				this.btnTopMenuLeft.setVisibility(View.VISIBLE);
			} else if (HelpUtils.isnotNull(strTopMenuIconLeft)
					&& !HelpUtils.isnotNull(strTopMenuIconRight)) {
				int img = Integer.parseInt(strTopMenuIconLeft);
				BitmapHelper.setViewDrawable(this, topMenus[img],
						this.btnTopMenuRight, 101);
				this.btnTopMenuRight.setVisibility(View.VISIBLE);
			}

		} else {
			this.btnTopMenuLeft.setVisibility(View.GONE);
		}
		

		// All three menu buttons run the same script in the current page.
		btnMenuText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl("javascript:alert()");
			}
		});

		btnTopMenuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl("javascript:alert()");
			}
		});

		btnTopMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl("javascript:alert()");
			}
		});
		// Pull-to-refresh is enabled only when isRefresh is true; the listener is attached later
		// in setRefreshView.
		mRefreshView = (CustomSwipeToRefresh) findViewById(R.id.refresh_web_activity);
		mRefreshView.setEnabled(isRefresh);
		mllError = (LinearLayout) findViewById(R.id.ll_web_activity_anim);
		mllError.setOnClickListener(this);
		mToTop = (ImageButton) findViewById(R.id.ib_web_activity_totop);
		mToTop.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.wv_web_activity);
		InitMainApplication.NOWWebView = mWebView;
		mToTop.setVisibility(isShowToTop ? View.VISIBLE : View.GONE);// 显示回顶部按钮
		// Shows the loading dialog with a 25 count; the chrome client hides it at 100% progress
		// and the WebViewClient hides it when the page finishes.
		ShowCountdownDialog.showDialogNoBg(this, "数据加载中，请稍后...", "数据加载出错，点击重试！",25);
		setWebInfo();
		setRefreshView();
	}

	/* 刷新 */
	private void setRefreshView() {
		// A pull calls checkNetState(2), which reloads the current page instead of loading strUrl
		// again.
		mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				checkNetState(2);
			}
		});
		mRefreshView.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
	}

	/* 初始化WebView */
	private void initWebView() {
		WebSettings settings = mWebView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小
		settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
		settings.setDatabaseEnabled(true); // API 支持数据库
		settings.setUseWideViewPort(true);// 支持viewport
		settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// 设置缓存目录
		String cacheDirPath = SysUtils.getSDPath() + HTMLCACHEDIR;
		Log.e("cacheDirPath=" + cacheDirPath);
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);
	}

	/* 设置WebView的信息 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebInfo() {
		initWebView();
		// The first load starts here, before the JavaScript bridges and clients are attached
		// below, so early callbacks from that load may use WebView defaults.
		checkNetState(1);
		StatService.bindJSInterface(this, mWebView);
		// 获取焦点
		mWebView.requestFocus();
		// Page scripts reach native code through the objects named "js" and "phone".
		mWebView.addJavascriptInterface(new FunJavaScript(), "js");
		mWebView.addJavascriptInterface(new FunJavaScriptfunction(), "phone");
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);// 支持js
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocusFromTouch();// 支持获取手势焦点
		mWebView.getSettings().setUseWideViewPort(true);
		// 设置可以访问文件
		mWebView.getSettings().setAllowFileAccess(true);
		// 设置布局算法
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置User-Agent标识
		mWebView.getSettings().setUserAgentString("ANDROID_S");
		// 支持保存cookies
		CookieManager.getInstance().setAcceptCookie(true);
		// Returning true consumes every long press, so the WebView's default long-press handling
		// never runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		mWebView.setWebChromeClient(new MWebChromeClient() {

			public void onReceivedTitle(WebView view, String title) {
				// Titles with these error words are replaced by the app name, so a browser error
				// page never shows its own title.
				tvTitle.setText((title.contains("找不到网页") || title.contains("无法访问") || title
						.contains("服务器")) ? getString(R.string.app_name)
						: title);
				super.onReceivedTitle(view, title);
			}

			// Any progress stops the refresh spinner; below 100 the loading dialog is shown again,
			// and at 100 the error panel follows isErrorPage.
			public void onProgressChanged(WebView view, int newProgress) {
				mRefreshView.setRefreshing(false);
				if (newProgress == 100) {// 加载完成
					if (isErrorPage) {
						mllError.setVisibility(View.VISIBLE);
					} else {
						mllError.setVisibility(View.GONE);
					}
					ShowCountdownDialog.hideDialog();
				} else if (newProgress < 100) {// 加载中
					ShowCountdownDialog.showDialogNoBg(WebActivity.this,
							"数据加载中，请稍后...", "数据加载出错，点击重试！",25);
				}
			}

			// The one-argument and three-argument chooser variants only offer images, while the
			// two-argument one offers any file type; all three store the callback first so
			// onActivityResult can answer it.
			public void openFileChooser(ValueCallback uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				WebActivity.this.startActivityForResult(Intent.createChooser(i,
						"File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				WebActivity.this.startActivityForResult(Intent.createChooser(i,
						"File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				WebActivity.this.startActivityForResult(Intent.createChooser(i,
						"File Chooser"), FILECHOOSER_RESULTCODE);
			}

		});
	}

	// 链接网页
	class MyWebViewClient extends WebViewClient {
		/**
		 * Marks the page as failed so later progress and finish callbacks keep the error panel
		 * visible.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			tvTitle.setText(WebActivity.this.getResources().getString(
					R.string.app_name));
			ShowCountdownDialog.hideDialog();
			mllError.setVisibility(View.VISIBLE);
			isErrorPage = true;

		}

		/**
		 * Every link is handled by the app and the WebView never navigates itself: in-app pages
		 * open a new WebActivity and other URLs go to the system. Resetting isErrorPage lets the
		 * next load clear the panel.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			isErrorPage = false;
			Log.e(url);
			if (JsMain.isAppPage(url)) {
				href2Page(url);// 跳转页面
			} else {
				JsMain.openOutside(WebActivity.this, url);// 其它网站、电话、邮件交给系统打开
			}
			return true;
		}

		/**
		 * The error panel is hidden only if no error was reported during this load.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			mRefreshView.setRefreshing(false);
			ShowCountdownDialog.hideDialog();
			if (!isErrorPage) {
				mllError.setVisibility(View.GONE);
			}
		}
	}

	// 检测网络
	private void checkNetState(int state) {
		if (!InitMainApplication.gethaveNet() && strUrl.contains("http://")) {
			ShowCountdownDialog.hideDialog();
			tvTitle.setText(getResources().getString(R.string.app_name));
			mllError.setVisibility(View.VISIBLE);
			isErrorPage = true;
			Log.e("网络错误");
		} else {
			// State 1 is the first load of strUrl; any other value is a user retry that shows the
			// dialog and reloads whatever page is current.
			if (state == 1) {
				mWebView.loadUrl(strUrl);
			} else {
				isErrorPage = false;
				ShowCountdownDialog.showDialog(WebActivity.this, "数据加载中，请稍后...",
						"数据加载出错，点击重试！",25);
				mWebView.reload();
			}
			Log.e(strUrl);
		}
	}

	// 跳转页面
	private void href2Page(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(PARAMS_HTMLURL, url);
		int pathIndex = url.indexOf("/", url.indexOf("//") + 2);
		String tempStr = pathIndex > -1 ? url.substring(pathIndex) : "";
		bundle.putString(PARAMS_TAG, tempStr.split("\\?")[0]);
		// With no "?", indexOf gives -1 and the whole path is split, but its pieces have no "="
		// and are skipped by the length check below. In the example, title is "X" and isRefresh
		// becomes "false" because "yes" is not a boolean.
		for (String s : tempStr.substring(tempStr.indexOf("?") + 1).split("\\&")) {
			if (HelpUtils.isnotNull(s)) {
				String[] str = s.split("=");
				if (str.length >= 2) {
					if (str[0].equals("isShowToTop")) {
						if (str[1].equals("true") || str[1].equals("false")) {
							bundle.putString("isShowToTop", str[1]);
						} else {
							bundle.putString("isShowToTop", "false");
						}
					} else if (str[0].equals("isRefresh")) {
						if (str[1].equals("true") || str[1].equals("false")) {
							bundle.putString("isRefresh", str[1]);
						} else {
							bundle.putString("isRefresh", "false");
						}
					} else if (str[0].equals("title")) {
						bundle.putString("title", str[1]);
					} else if (str[0].equals("menuText")) {
						bundle.putString("menuText", str[1]);
					} else if (str[0].equals("closeOthers")) {
						bundle.putString("closeOthers", str[1]);
					} else if (str[0].equals("iconRight")) {
						bundle.putString("iconRight", str[1]);
					} else if (str[0].equals("iconLeft")) {
						bundle.putString("iconLeft", str[1]);
					}
				}
			}
		}
		// The bundle becomes the new page's extras; prepareData on that instance reads them.
		PhoneUtils.hrefActivity(this, new WebActivity(), bundle, 0);
	}

	/* 返回键事件监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and only leaves the activity when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {

			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/* 点击事件 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the error panel retries through the same reload path as pull-to-refresh.
		if (id == R.id.ll_web_activity_anim) {
			checkNetState(2);
		} else if (id == R.id.btn_ui_title_back) {
			ShowCountdownDialog.hideDialog();
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		} else if (id == R.id.ib_web_activity_totop) {
			mWebView.scrollTo(0, 0);// 返回顶部
		}
	}

	/**
	 * Folder name added to the SD path in initWebView.
	 */
	private final String HTMLCACHEDIR = "/cache/";

	@Override
	protected void onDestroy() {
		// Cleanup runs inside one try, so a failure in an earlier step skips the steps after it,
		// such as unregistering the receiver.
		try {
			ShowCountdownDialog.hideDialog();
			SendBroad.sendClosePage(this);
			mWebView.destroy();
			if(broad != null){
				this.unregisterReceiver(broad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		// Takes back the shared context and WebView from any page opened above this one.
		InitMainApplication.RUNNINGContext = this;// 回到本页时js回调交给本页
		InitMainApplication.NOWWebView = mWebView;
		try {
			// Runs on every resume, so a page opened later with closeOthers naming this page's tag
			// closes this one when it comes back to the front.
			closePage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();

	}

	/* 关闭其他页面 */
	@Override
	public void closePage() {
		// strCloseOthers is a comma list of tags; for example "a,b" closes the instance whose tag
		// is "b". The loop does not stop after a match.
		if (HelpUtils.isnotNull(strCloseOthers)) {
			for (String strTag : strCloseOthers.split(",")) {
				if (strTag.equals(this.strTag)) {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}

			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled chooser or a missing intent sends null, which tells the page no file was
		// picked; the callback is then cleared so it is answered only once.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			Log.e(result + "");
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}
	
	/**
	 * Icon table indexed by the iconRight and iconLeft extras.
	 */
	private int[] topMenus = new int[] { R.drawable.z_right_menu01,
			R.drawable.z_right_menu02, R.drawable.z_right_menu03,
			R.drawable.z_right_menu04, R.drawable.z_right_menu05 };

	/**
	 * Required by BroadInterface; searches have no effect on this page.
	 */
	@Override
	public void doSearch(String query) {
		
	}

}
