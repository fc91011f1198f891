/*
 * Application subclass that builds the app's global static state when the process starts and
 * exposes it through public static fields and getters. onCreate registers the crash handler and
 * then calls initfunc. initfunc creates the temp map, STATICMAP and the activity list, loads
 * assets/sets.properties and creates the database with CACHES, SHAREDATAALL and SOCKETDATAS
 * tables. It also checks connectivity, loads the default bitmap, and makes the SD-card project
 * folder with a temp image file. After that, onCreate reads the version name, opens
 * SharedPreferences named after the project and runs the SysUtils setting and server-path setup.
 * Other classes, such as HelpMap2 and HelpLoadingUtils, read STATICMAP, the context and
 * RUNNINGContext from here, so these fields hold values only after onCreate.
 */
package z.com.systemutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import z.com.basic.ErrorLog;
import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.SocketClient;

public class InitMainApplication extends Application {

	private static SQLiteDatabase db;// 数据库
	private static Bitmap defaultbitmap;// 缺省bitmap
	private static int defaultofpic;// bitmap的id
	/**
	 * Starts true; initfunc and setNetBroad replace it with the result of a connectivity check.
	 */
	private static boolean haveNet = true;// 网络是否通
	private static Context selfcontext;// context
	private static String localVersion = "nil";// 本地版本版本号
	private static int loading3color = 0xFF080287;// 第三个进度条颜色
	public static SharedPreferences SHAREPreferences;// sharedpreferences
	public static String nowactivity = "";// 当前activity
	public static WebView WAPWEBView;// app加签工具的webview
	public static WebView NOWWebView;// 特定需求的webview
	public static WebView UPWebView;// 特定需求的webview
	public static boolean ISREGISTSOCKETBOARD = false;// 是否注册了socket广播
	public static List<Activity> allACTIVITY;// 所有开启的页面

	public static SocketClient socketclient;

	public static SocketClient getSocketclient() {
		return socketclient;
	}

	public static int getLoading3color() {
		return loading3color;
	}

	public static void setLoading3color(int loading3color) {
		InitMainApplication.loading3color = loading3color;
	}

	public static Context getContext() {
		return selfcontext;
	}

	public static String getLocationversion() {
		return localVersion;
	}

	public static int getDefaultofpic() {
		return defaultofpic;
	}

	public static void setDefaultofpic(int defaultofpic) {
		InitMainApplication.defaultofpic = defaultofpic;
	}

	// database
	public static SQLiteDatabase getDB() {
		return db;
	}

	// network
	/**
	 * 网络是否可用
	 * */
	public static boolean gethaveNet() {
		return haveNet;
	}

	// properties
	private static Map<String, String> propertiesmap = new HashMap<String, String>();

	public static Map<String, String> getProperties() {
		return propertiesmap;
	}

	// default picture
	public static Bitmap getDefaultbitmap() {
		return defaultbitmap;
	}

	public static void setDefaultbitmap(Bitmap defaultbitmap) {
		InitMainApplication.defaultbitmap = defaultbitmap;
	}

	public static String getNowclass() {
		return nowactivity;
	}

	
	// 临时数据map（可做jsbridge通信或URL查询字段回传等用）
	private static Map<String, Object> tmpMap;
	/** 存放于临时map */
	public static void setTmpMap(String key, Object val) {
		// tmpMap exists only after initfunc has run.
		tmpMap.put(key, val);
	}
	/** 取出数据map 获得data后此对象消失 */
	public static Object getTmpMap(String key) {
		// One-shot read: a found value is removed as it is returned, so a second call with the
		// same key yields null. The key is trimmed here but not in setTmpMap, and a stored null
		// counts as absent.
		Object val = null;
		if (tmpMap.get(key.trim()) != null) {
			val = tmpMap.get(key.trim());
			tmpMap.remove(key.trim());
		}
		return val;
	}

	/**
	 * Created by initfunc with Z_EXIT_Z_THIS_APPLICATION set to false. HelpMap and HelpMap2 keep
	 * the to_get_of_LNG_LAT flag and the LNG_LAT position string here.
	 */
	public static Map<String, Object> STATICMAP;// 全局map对象 填充一些数据和功能标识

	// three picture
	public static File TEMPFILECUT;// 切图
	
	/**
	 * init others just like own init
	 * */
	public static void initAll() throws IOException {
		// Needs the properties loaded. With projectnamee "demo", it makes the folder <SD
		// path>/demo and the file <SD path>/demo/cutephoto.jpg, and keeps that file in
		// TEMPFILECUT.
		String project_dirs = InitMainApplication.getProperties().get("projectnamee");
		HelpUtils.isFilemak(SysUtils.getSDPath()
				+ File.separator + project_dirs);
		TEMPFILECUT = HelpUtils.createFile(SysUtils.getSDPath()
				+ File.separator + project_dirs + File.separator
				+ "cutephoto.jpg");// 文件存放临时图片
	}

	/**
	 * init
	 * 
	 * @param context
	 * */
	public static void initfunc(Context context) {
		InitMainApplication.selfcontext = context;
		// RUNNINGContext starts as the application context. HelpLoadingUtils casts it to Activity,
		// so an activity has to be stored here before that class opens a dialog.
		InitMainApplication.RUNNINGContext = InitMainApplication.selfcontext;
		// The maps and the activity list are created before the try block, so they exist even when
		// the loading steps below fail.
		tmpMap = new HashMap<String, Object>();

		STATICMAP = new HashMap<String, Object>();
		// 退出应用
		STATICMAP.put("Z_EXIT_Z_THIS_APPLICATION", false);

		allACTIVITY = new ArrayList<Activity>();// 所有开启的页面

		// Order matters: the database name and initAll both read projectnamee, so the properties
		// load first. An exception skips every later step and is only logged.
		try {
			// init properties
			inintProperties();
			// init
			db = SysUtils.dbcreate(context,
					propertiesmap.get("projectnamee").trim() + ".db",
					new String[] { "CREATE TABLE CACHES"
							+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "ckey varchar(50000)," + "curl varchar(1000),"
							+ "ctime varchar(20))",
							"CREATE TABLE SHAREDATAALL"
									+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "contexttext varchar(2000),"
									+ "stime varchar(20))",
						 	"CREATE TABLE SOCKETDATAS"
									+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "senddata varchar(2000),"
									+ "sendtime varchar(20))",});
			System.out.println("数据库和表初始化成功");
			haveNet = gethaveNet(context);
			defaultbitmap = PhoneUtils.readBitMap(context,
					R.drawable.z_defaultpic);// 得到缺省bitmap
			
			initAll();
		} catch (Exception e) {
			Log.e("初始化未能全部完成!");
			e.printStackTrace();
		}
	}

	/**
	 * 读取sets.properties
	 * */
	@SuppressLint("NewApi")
	public static void inintProperties() throws IOException {
		Properties p = new Properties();
		String FilePath = "/assets/sets.properties";
		InputStream is = InitMainApplication.class.getResourceAsStream(FilePath);
		// The reader decodes with the default charset, which is UTF-8 on Android, so non-ASCII
		// values arrive already decoded. The getBytes/new String round trip below uses UTF-8 and
		// that same default, so it leaves the text unchanged.
		BufferedReader bfReader = new BufferedReader(new InputStreamReader(is));
		p.load(bfReader);

		for (Map.Entry<Object, Object> e : p.entrySet()) {
			Object key = e.getKey();
			Object value = e.getValue();
			String tv = new String(value.toString().getBytes("utf-8"));
			propertiesmap.put(key.toString().trim(), tv.toString().trim());
		}
	}

	/** 根据key在properties中得到val */
	public static String getValbyKey(String key) {
		// The key is trimmed to match the trimmed keys stored by inintProperties.
		String val = "";
		try {
			if (propertiesmap != null)
				val = propertiesmap.get(key.trim()).trim();
		} catch (Exception e) {
			// 无此属性时返回空串
		}
		return val;
	}

	/**
	 * network
	 * */
	public static void setNetBroad() {
		haveNet = gethaveNet(selfcontext);
	}

	public static boolean gethaveNet(Context cont) {
		ConnectivityManager mConnectivity = (ConnectivityManager) cont
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean g = false, w = false;
		// 没有wifi或移动网络硬件的设备上getNetworkInfo返回null
		NetworkInfo info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		w = info != null && NetworkInfo.State.CONNECTED == info.getState();
		info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		g = info != null && NetworkInfo.State.CONNECTED == info.getState();

		boolean hasNetwork = (w | g);
		// A logging failure is swallowed, so the computed result is still returned. As in
		// InitMain, a true result does not set haveNet here.
		try {
			if (!hasNetwork) {
				haveNet = false;
				HelpUtils.p("您的网络连接已中断");
			} else {
				Log.e("您的网络连接成功");
			}
		} catch (Exception e) {
			
		}
		return hasNetwork;
	}

	// application----------------------------------------//

	// global context
	public static Context RUNNINGContext;
	public static long STARTTIME;// app启动计时

	/**
	 * 入口 创建应用程序时调用这个函数，就像在main函数中一样。初始化全局变量并且执行操作
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// -----------------
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// ------------------
		initfunc(this.getApplicationContext());// init
		
		InitMainApplication.selfcontext = this.getApplicationContext();
		nowactivity = "z.com.systemutils.BaseActivity";
		// ------------------
		// 得到程序版本号versionname
		try {
			PackageInfo pi = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// If the lookup fails, localVersion keeps "nil".
			localVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// ---------------------
		defaultofpic = R.drawable.logo;

		// The file name is the prefix plus projectnamee, e.g. "SHAREPREFERENCESOFXMLFILEdemo" for
		// "demo". If the properties did not load, the concatenation gives a name ending in "null".
		SHAREPreferences = getSharedPreferences("SHAREPREFERENCESOFXMLFILE"
				+ propertiesmap.get("projectnamee"),
				Context.MODE_PRIVATE);

		// 全局catch异常
		Thread.currentThread().setUncaughtExceptionHandler(new ErrorLog());

		// 初始化配置系统
		SysUtils.initSettingSystem();

		// 配置服务器路径
		SysUtils.initSettingServerPath();

		Log.e("初始化完全成功!");

		// ---------------------
	}

	/**
	 * 全局中止方法 退出应用程序时将作为最后一个方法调用
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 低内存环境运行。这是一个很好的地方清理并且释放资源，当内存变低的时候。
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 开启服务 将要开启的服务的intent传入
	 */
	public static void startServers(Intent in) {
		// Uses the stored application context, so onCreate must have run first.
		selfcontext.startService(in);
	}
}
