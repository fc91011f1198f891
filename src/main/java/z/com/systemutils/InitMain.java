/*
 * Holds static startup state: a SQLite database with a CACHES table, a default bitmap, the
 * key/value pairs of assets/sets.properties and a network-available flag. initfunc fills these in
 * order, because the database file name comes from the projectnamee property. The getters return
 * null or initial values until initfunc has run. setNetBroad recomputes the network flag with the
 * context saved by initfunc, so it also needs initfunc to have run.
 */
package z.com.systemutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import z.com.basic.Log;

public class InitMain {

	private static SQLiteDatabase db;
	private static Bitmap defaultbitmap;
	/**
	 * Starts true, so the network counts as available until a check says otherwise.
	 */
	private static boolean haveNet = true;
	private static Context selfcontext;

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

	/**
	 * init others
	 * */
	public static void initothers() {

	}

	/**
	 * init
	 * 
	 * @param context
	 * @param res
	 *            默认图片Resouce的id
	 * */
	public static void initfunc(Context context, int res) {
		InitMain.selfcontext = context;
		// Any exception skips the remaining steps. A missing projectnamee key, for example, leaves
		// the network flag and the default bitmap at their initial values. initothers still runs
		// afterwards.
		try {
			// init properties
			inintProperties();
			// init
			db = SysUtils.dbcreate(context,
					propertiesmap.get("projectnamee").trim() + ".db",
					new String[] { "CREATE TABLE CACHES(id INTEGER PRIMARY KEY AUTOINCREMENT,ckey varchar(500),ctime varchar(20))" });
			System.out.println("数据库和表初始化成功");
			haveNet = gethaveNet(context);
			defaultbitmap = PhoneUtils.readBitMap(context, res);// 得到缺省bitmap
			
		} catch (Exception e) {
			System.out.println("数据库和表初始化失败");
			e.printStackTrace();
		}
		initothers();
	}

	/**
	 * 读取sets.properties
	 * */
	public static void inintProperties() throws IOException {
		Properties p = new Properties();
		// The path is resolved from the classpath root, not through the Android AssetManager.
		InputStream is = InitMain.class.getResourceAsStream("/assets/sets.properties");
		p.load(is);
		for (Map.Entry<Object, Object> e : p.entrySet()) {
			Object key = e.getKey();
			Object value = e.getValue();
			// load(InputStream) reads ISO-8859-1; the file is UTF-8, so its bytes are decoded again
			// as UTF-8, then trimmed.
			String tv = new String(value.toString().getBytes("ISO-8859-1"), "utf-8");
			System.out.println(key + ":" + tv);
			// Keys and values are stored trimmed, which is why getValbyKey trims the key before
			// the lookup.
			propertiesmap.put(key.toString().trim(), tv.toString().trim());
		}
	}

	/** 根据key在properties中得到val */
	public static String getValbyKey(String key) {
		if (propertiesmap != null)
			return propertiesmap.get(key.trim()).trim();
		return "";
	}

	/**
	 * network
	 * */
	public static void setNetBroad() {
		haveNet = gethaveNet(selfcontext);
	}

	/**
	 * Returns true when Wi-Fi or mobile data is in the CONNECTED state. A false result also clears
	 * the static haveNet flag, but a true one does not set it; initfunc and setNetBroad assign the
	 * returned value themselves.
	 */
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
		if (!hasNetwork) {
			haveNet = false;
			Log.e("您的网络连接已中断");
		} else {
			Log.e("您的网络连接成功");
		}
		return hasNetwork;
	}

}
