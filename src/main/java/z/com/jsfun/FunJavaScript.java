/*
 * Bridge methods that a WebView page calls as JavaScript and that Java uses to call back into the
 * page. Navigation methods split a "?k=v&..." suffix into the application temp map under
 * HTML5_PARAM_ONE_<k> or into a Bundle, then start an activity through PhoneUtils or send a
 * numeric code to the Handler stored in STATICMAP as "handlersetS". ajaxDo and maingetlastrequest
 * post through AsynPost, store the response in the temp map under a key derived from URL and
 * params (plus "<key>_FUNCKEY"), and doResultjs passes only that key to the page's ajaxResultData.
 * Calls into JS always target InitMainApplication.NOWWebView and first hop to the main thread
 * through postedToUi.
 */
package z.com.jsfun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.dravevel.ylh.frame.WebActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ZBroadOprate;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpMap;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

/**
 * @info js与java交互
 */
public class FunJavaScript {

	public String isClickYes = "";

	/**
	 * 不在主线程时把 r 交给主线程运行并返回 true（js 调用来自 WebView 的后台线程，WebView 的方法只能在主线程调用）
	 */
	private static boolean postedToUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(r);
		return true;
	}

	/**
	 * 页面跳转
	 */
	@JavascriptInterface
	public static void href(String classname) {
		String param = "";
		// Only a '?' after position 0 splits; e.g. "a.b.ListActivity?id=7&t=x" gives class
		// "a.b.ListActivity" and param "id=7&t=x", while a leading '?' leaves the whole string as
		// the class name.
		if (classname.indexOf("?") > 0) {
			String[] xx = classname.split("\\?");
			param = classname.substring(classname.indexOf("?") + 1);
			classname = xx[0];
		}
		Class startClass = null;
		try {
			// initialize=false loads the class without running its static initializers, so nothing
			// of it runs before the Activity check below has passed.
			startClass = Class.forName(classname, false, FunJavaScript.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (startClass == null || !Activity.class.isAssignableFrom(startClass)) {// 只打开本应用的页面(Activity)
			return;
		}
		try {
			if (!param.equals("")) {
				String[] ps = param.split("&");
				int len = ps.length == 0 ? 1 : ps.length;
				for (int i = 0; i < len; i++) {
					String key = ps[i].split("=")[0].trim();
					// Each pair lands under HTML5_PARAM_ONE_<key>, e.g. id=7 becomes
					// HTML5_PARAM_ONE_id = "7", read back by getParamfromUrlByKey; the -1 limit
					// keeps an empty value, so "k=" stores "".
					String val = ps[i].split("=", -1)[1].trim();
					InitMainApplication.setTmpMap("HTML5_PARAM_ONE_" + key, val);
				}
			}
			// The source is the current RUNNINGContext; the target is a fresh instance of the
			// resolved class.
			PhoneUtils.hrefActivity((Activity) InitMainApplication.RUNNINGContext, (Activity) startClass.newInstance(), 1);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面跳转(需要返回值)
	 */
	@JavascriptInterface
	public static void hrefresult(String classname) {
		// The requested address is kept only in STATICMAP; the activity opened is always
		// <package>.resultpage.Resultpage_Activity, so classname is overwritten here.
		InitMainApplication.STATICMAP.put("Z_OPENED_NEWPAGE_WEBVIEW_HREF", classname.trim());
		System.out.println(InitMainApplication.RUNNINGContext.getPackageName());
		classname = InitMainApplication.RUNNINGContext.getPackageName() + ".resultpage.Resultpage_Activity";
		String param = "";
		if (classname.indexOf("?") > 0) {
			String[] xx = classname.split("\\?");
			param = xx[1];
			classname = xx[0];
		}
		Class startClass = null;
		try {
			startClass = Class.forName(classname);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if (!param.equals("")) {
				String[] ps = param.split("&");
				int len = ps.length == 0 ? 1 : ps.length;
				for (int i = 0; i < len; i++) {
					String key = ps[i].split("=")[0].trim();
					String val = ps[i].split("=")[1].trim();
					InitMainApplication.setTmpMap("HTML5_PARAM_ONE_" + key, val);
				}
			}
			PhoneUtils.hrefActivityResult((Activity) startClass.newInstance(), 777770, 1);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 页面跳转
	 */
	@JavascriptInterface
	public static void hrefPage(String data) {
		if(data.contains("loadbyself=true")){
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(data.replace("?loadbyself=true", "").replace("&loadbyself=true", "").replace("loadbyself=true", ""));
			intent.setData(content_url);
			InitMainApplication.RUNNINGContext.startActivity(intent);
		}else{
			HelpUtils.p(data);
			// Otherwise data holds four "$#$"-separated fields: URL, integer type, then the values
			// for Z_DEFAULT_WEBVIEW_BG and Z_ISCLOSE_NOWOPEND_PAGE; e.g.
			// "p.html?id=5$#$2$#$bg$#$1" gives url "p.html?id=5" and type 2.
			String[] xx = data.split("\\$\\#\\$");
			int type = Integer.parseInt(xx[1]);
			String url = xx[0];
			InitMainApplication.STATICMAP.put("Z_OPENED_NEWPAGE_WEBVIEW_HREF", url.trim());
			System.out.println(InitMainApplication.RUNNINGContext.getPackageName());
			// The target is always <package>.MainActivity; forName only checks that it loads, and
			// a failure is just printed.
			String classname = InitMainApplication.RUNNINGContext.getPackageName() + ".MainActivity";
			String param = "";
			if (url.indexOf("?") > 0) {
				param = url.substring(url.indexOf("?") + 1);
			}
			try {
				Class.forName(classname);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (!param.equals("")) {
				String[] ps = param.split("&");
				int len = ps.length == 0 ? 1 : ps.length;
				for (int i = 0; i < len; i++) {
					String key = ps[i].split("=")[0].trim();
					String val = ps[i].split("=", -1)[1].trim();
					InitMainApplication.setTmpMap("HTML5_PARAM_ONE_" + key, val);
				}
			}
			Message msg = new Message();
			Bundle data2 = new Bundle();
			data2.putString("msg", "999914");
			InitMainApplication.setTmpMap("Z_DEFAULT_WEBVIEW_BG", xx[2]);
			InitMainApplication.setTmpMap("Z_ISCLOSE_NOWOPEND_PAGE", xx[3]);
			// No activity is started here: the handlersetS handler receives code 999914 with
			// contents "classname$type$url", e.g. "pkg.MainActivity$2$p.html?id=5"; with no
			// handler registered the call has no further effect.
			data2.putString("contents", classname + "$" + type + "$" + url);
			msg.setData(data2);
			Handler handler_doget = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
			if (handler_doget != null) {
				handler_doget.sendMessage(msg);
			}
		}
	}

	/**
	 * 打开链接的指定名称的包的路径并传递参数值
	 */
	@JavascriptInterface
	public static void hrefAndBundle(String classname) {
		HelpUtils.p("跳转的包名地址：" + classname);
		String param = "";
		Bundle bundle = new Bundle();
		if (classname.indexOf("?") > 0) {
			if (classname.split("\\?").length > 2) {
				param = classname.substring(classname.indexOf("?") + 1);
			} else {
				param = classname.substring(classname.indexOf("?") + 1);
			}
			classname = classname.split("\\?")[0];
		}
		Class startClass = null;
		try {
			// The short names Share and Video map to fixed activity classes; any other name must
			// be fully qualified.
			if (classname.equals("Share")) {
				classname = InitMainApplication.RUNNINGContext.getPackageName() + ".share.Share_Activity";
			} else if (classname.equals("Video")) {
				classname = "io.vov.vitamio.activity.VideoViewActivity";
			}
			startClass = Class.forName(classname, false, FunJavaScript.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (startClass == null || !Activity.class.isAssignableFrom(startClass)) {// 只打开本应用的页面(Activity)
			return;
		}
		try {
			if (!param.equals("")) {
				String[] ps = param.split("&");
				// A pair without '=' is stored with an empty value.
				for (String p : ps) {
					String _ps[] = p.split("=");
					String key = _ps.length >= 1 ? _ps[0].trim() : "";
					String val = _ps.length >= 2 ? _ps[1].trim() : "";
					if (val.indexOf("?") > -1) {
						bundle.putString(key, param.substring(param.indexOf(key) + key.length() + 1));
						break;
					}
					bundle.putString(key, val);
				}
			}
			PhoneUtils.hrefActivity((Activity) InitMainApplication.RUNNINGContext, (Activity) startClass.newInstance(), bundle, 1);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 跳转到网页地址
	 */
	@JavascriptInterface
	public static void href2WebPage(String htmlUrl,String isShowToTop, String isRefresh, String menuText, String iconLeft,
			String iconRight,String closeOthers) {
		// All seven JS arguments go into the Bundle as strings under keys of the same names, read
		// by WebActivity.
		Bundle bundle = new Bundle();
		bundle.putString("htmlUrl", htmlUrl);
		bundle.putString("isShowToTop", isShowToTop);
		bundle.putString("isRefresh", isRefresh);
		bundle.putString("menuText", menuText);
		bundle.putString("iconLeft", iconLeft);
		bundle.putString("iconRight", iconRight);
		bundle.putString("closeOthers", closeOthers);
		PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new WebActivity(), bundle, 0);
	}
	/**
	 * 在url中获取参数值
	 */
	@SuppressWarnings("static-access")
	@JavascriptInterface
	public String getParamfromUrlByKey(String key) {
		Object body = InitMainApplication.getTmpMap("HTML5_PARAM_ONE_"+ key.trim());
		// The key is trimmed before lookup, and an absent value comes back as "" rather than null.
		String result = (HelpUtils.isnotNull(body)) ? ("" + body) : "";
		return result;
	}

	/**
	 * 吐出 msg 到 toast
	 * 
	 */
	@JavascriptInterface
	public void alertMsg(String msg) {
		HelpUtils.p(msg + "###############");
		// A message rejected by HelpUtils.isnotNull, or the literal "0", shows no toast.
		if (HelpUtils.isnotNull(msg) && !msg.equals("0")) {
			PhoneUtils.alert(msg, 0);
		}
	}

	/**
	 * 发送广播
	 */
	@JavascriptInterface
	public void sendBroad(String msg) {
		Log.e(msg + "FunJava:sendBroad");
		ZBroadOprate.sendBroadMessage(msg);
	}

	/**
	 * 收到消息
	 */
	@JavascriptInterface
	public String showToolTip(String msg) {
		Log.e(msg + "FunJava:showToolTip");
		return msg;
	}

	/***************** 坐标、地图相关 ********************************/
	/**
	 * 一次性
	 */
	@JavascriptInterface
	public String getlnglat() {
		return HelpMap.getlnglatOnetime();
	}

	/**
	 * 获取全局变量
	 */
	@JavascriptInterface
	public String getStaticMap(String key) {
		// Values are cast to String, and an absent key yields "".
		return InitMainApplication.STATICMAP.get(key.trim()) != null ? (String) InitMainApplication.STATICMAP.get(key.trim()) : "";
	}

	/**
	 * 获取服务器地址
	 */
	@JavascriptInterface
	public String getUrlPath() {
		return InitMainApplication.getValbyKey("serverpath");
	}

	/**
	 * 设置网络环境
	 */
	@SuppressWarnings("static-access")
	@JavascriptInterface
	public void maindosetnetwork() {
		// Sends code 999916 to the handlersetS handler; without a registered handler nothing
		// happens.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("msg", "999916");
		msg.setData(data);
		Handler handler_doget = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
		if (handler_doget != null) {
			handler_doget.sendMessage(msg);
		}
	}

	/**
	 * 执行上一次未执行成功的方法
	 */
	@JavascriptInterface
	public void maingetlastrequest() {
		PhoneUtils.getLoading(InitMainApplication.RUNNINGContext, 0, null, true);
		// Replays the request whose URL, params and cache time were saved under the
		// Z_LAST_REQUEST_* keys; the result key uses the same formula as in ajaxDo.
		String url = (String) InitMainApplication.STATICMAP.get("Z_LAST_REQUEST_URL");
		Map<String, String> data = (Map<String, String>) InitMainApplication.STATICMAP.get("Z_LAST_REQUEST_PARAMS");
		long cachetime = (Long) InitMainApplication.STATICMAP.get("Z_LAST_REQUEST_CACHE");
		final String resultkey = HelpUtils.getSfromS(url + HelpUtils.getStringfromMap(data, true));
		new AsynPost(url, data, cachetime, new CompleteFuncData() {

			@Override
			public void success(String data) {
				InitMainApplication.setTmpMap(resultkey, data);
				// The callback marker here is the integer 111, not a funkey from the page.
				InitMainApplication.setTmpMap(resultkey + "_FUNCKEY", 111);
				doResultjs(resultkey);
				// The loading opened at the start is closed only in this success callback.
				PhoneUtils.closeLoading();
			}
		}).execute();
	}

	/**
	 * 通过ajax提交方式
	 * 
	 */
	@JavascriptInterface
	public void ajaxDo(String url, String data, String cachetime, final String funkey) throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		// cachetime must parse as a long; null means 0.
		long cache = (cachetime != null) ? Long.parseLong(cachetime.trim()) : 0;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
		} catch (Exception e) {
			HelpUtils.p("JSON字符串格式错误");
			e.printStackTrace();
		}
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String name = keys.next().trim();
			if (name != null && !name.trim().equals("")) {
				// Each JSON member becomes a string param; JSON null or any value printing as
				// "null" in any case is sent as "", e.g. {"id":5,"q":null} gives id=5 and q="".
				boolean ok = jsonObject.get(name) != null && !jsonObject.get(name).toString().trim().toLowerCase().equals("null");
				if (ok) {
					Object obj = jsonObject.get(name);
					params.put(name.trim(), obj.toString());
				} else {
					params.put(name.trim(), "");
				}
			}
		}
		// The key is built from the URL plus the params serialized by getStringfromMap, and the
		// same key names both the stored response and its _FUNCKEY entry.
		final String resultkey = HelpUtils.getSfromS(url + HelpUtils.getStringfromMap(params, true));
		Log.e(resultkey);
		new AsynPost(url, params, cache, new CompleteFuncData() {
			@Override
			public void success(String data) {
				// With funkey "z_ajax_post" the response is discarded and nothing is sent to the
				// page.
				if (!funkey.trim().equals("z_ajax_post")) {
					// Empty, "2", "3", "null" or "undefined" responses count as failures and open
					// NodataDialog, whose text comes from Z_NO_DATA_OF_ERROR_DIALOG_TXT when set.
					if (data != null && !data.trim().equals("") && !data.trim().equals("3") && !data.trim().equals("2") && !data.trim().toLowerCase().equals("null") && !data.trim().toLowerCase().equals("undefined")) {
						InitMainApplication.setTmpMap(resultkey, data);
						InitMainApplication.setTmpMap(resultkey + "_FUNCKEY", funkey);
						doResultjs(resultkey);
					} else {
						String text = HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_NO_DATA_OF_ERROR_DIALOG_TXT"))?(InitMainApplication.STATICMAP.get("Z_NO_DATA_OF_ERROR_DIALOG_TXT") + ""):"数据加载错误";
						NodataDialog.showDialog(InitMainApplication.RUNNINGContext, "温馨提示", text, new CompleteFuncData() {
							@Override
							public void success(String isrefrush) {
								// "success" reloads NOWWebView, through JsMain_back.loadPagePhone
								// with Z_NOW_RUNING_WEBURLPATH when that is set, otherwise from
								// its current URL; "false" sends code 999906 to handlersetS.
								if (isrefrush.equals("success")) {
									WebView NOWWEB = InitMainApplication.NOWWebView;
									System.out.println("重新加载的ＵＲＬ："+NOWWEB.getUrl());	
									if (InitMainApplication.STATICMAP.get("Z_NOW_RUNING_WEBURLPATH") != null) {
										String WEBURLPATH = InitMainApplication.STATICMAP.get("Z_NOW_RUNING_WEBURLPATH") + "";
										JsMain_back.loadPagePhone(NOWWEB,WEBURLPATH);
									} else {
										NOWWEB.loadUrl(NOWWEB.getUrl());
									}
								} else if (isrefrush.equals("false")) {
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("msg", "999906");
									msg.setData(data);
									Handler handler_doget = (Handler) InitMainApplication.STATICMAP.get("handlersetS");
									if (handler_doget != null) {
										handler_doget.sendMessage(msg);
									}
								}
							}
						});
						// A failed response is still stored and delivered, so the page callback
						// runs with the raw value.
						InitMainApplication.setTmpMap(resultkey, data);
						InitMainApplication.setTmpMap(resultkey + "_FUNCKEY", funkey);
						doResultjs(resultkey);
					}
				}
			}
		}).execute();
	}

	/**
	 * 返回数据到JS
	 */
	@JavascriptInterface
	public static void doResultjs(final String key) {
		// Calls from JS arrive off the main thread; postedToUi reposts this same call there, where
		// postedToUi returns false and execution falls through; the other methods that touch the
		// WebView repeat this pattern.
		if (postedToUi(new Runnable() {
			@Override
			public void run() {
				doResultjs(key);
			}
		})) {
			return;
		}
		// Backslashes are doubled so the key survives inside the single-quoted JS literal, e.g.
		// a\b becomes a\\b; the data itself stays in the temp map for getByKeyData.
		String newData = key.replaceAll("\\\\", "\\\\\\\\");
		if (InitMainApplication.NOWWebView != null) {
			WebView CURRENTWeb = InitMainApplication.NOWWebView;
			System.out.println(CURRENTWeb.getUrl() + "###" + CURRENTWeb.getTitle());
			if (HelpUtils.isnotNull(newData)) {
				CURRENTWeb.loadUrl("javascript:ajaxResultData('" + newData + "')");
			}
		} else {
			PhoneUtils.alert("当前webview对应页面没有初始化", 0);
		}
	}
	/**
	 * 调用js方法发送数据到js
	 */
	@JavascriptInterface
	public static void sendResulttojs(final String data) {
		if (postedToUi(new Runnable() {
			@Override
			public void run() {
				sendResulttojs(data);
			}
		})) {
			return;
		}
		// A null data value takes the same alert branch as a missing WebView.
		if(InitMainApplication.NOWWebView != null && data!=null){
			WebView CURRENTWeb = InitMainApplication.NOWWebView;
			System.out.println(CURRENTWeb.getUrl() +"###"+CURRENTWeb.getTitle());
			try {
				CURRENTWeb.loadUrl("javascript:sendResultTojs('" + data + "')");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			PhoneUtils.alert("当前webview对应页面没有初始化",0);
		}
	}
	
	/**
	 * 通过key获取数据
	 */
	@JavascriptInterface
	public String getByKeyData(String key) {
		String result;
		Object body = InitMainApplication.getTmpMap(key);
		// An absent key returns null to the page, unlike getParamfromUrlByKey, which returns "".
		result = (body != null) ? body.toString() : null;
		return result;
	}

	/**
	 * 关闭AndroidLoading
	 */
	@JavascriptInterface
	public static void closeofAndroidofLoading() {
		HelpLoadingUtils.closeLoading();
		// Also dismisses a Dialog kept in STATICMAP under Z_LOADING_BEFOR_SHOW; the entry is left
		// in the map.
		if (InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW") != null) {
			((Dialog) InitMainApplication.STATICMAP.get("Z_LOADING_BEFOR_SHOW")).dismiss();
		}
	}

	/**
	 * 弹出AndroidLoading
	 */
	@JavascriptInterface
	public static void openAndroidLoading(String text) {
		HelpUtils.p(text + "###");
		// The text is stored under Z_TEMP_LODING_TEXT_MSG before HelpLoadingUtils.openLoading
		// runs.
		InitMainApplication.setTmpMap("Z_TEMP_LODING_TEXT_MSG", text);
		HelpLoadingUtils.openLoading(0, 1);
	}

	/**
	 * 通过key获取数据
	 */
	@JavascriptInterface
	public String getDeviceData(String key) {
		String result = null;
		// "error_no2" and "error_no3" return bundled HTML pages read from /assets/web/zerrors as
		// class resources, lines joined with no separator and trimmed; any other key reads
		// TO_HTML_PAGE_OF_DATA_<key>, or null.
		if (key.trim().equals("error_no2")) {
			InputStream is = InitMainApplication.class.getResourceAsStream("/assets/web/zerrors/z_error_nonetwork.html");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			String Result = "";
			try {
				while ((line = reader.readLine()) != null)
					Result += line;
				// On an IOException the method falls through and returns null.
				return Result.trim();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (key.trim().equals("error_no3")) {
				InputStream is = InitMainApplication.class.getResourceAsStream("/assets/web/zerrors/z_error_refrush.html");
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = "";
				String Result = "";
				try {
					while ((line = reader.readLine()) != null)
						Result += line;
					return Result.trim();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Object body = InitMainApplication.getTmpMap("TO_HTML_PAGE_OF_DATA_" + key);
				System.out.println(body +"*******************************");
				result = (body != null) ? body.toString() : null;
			}
		}
		return result;
	}

	/**
	 * 浏览大图
	 */
	@JavascriptInterface
	public static void lookOfpics(String picsData) {
		try {
			HelpUtils.p(picsData + "---------------------------");
			String content = "";
			int currentPosition = 0;
			// picsData is "images$current$captions", with '#' between items; e.g.
			// "a.jpg#b.jpg$b.jpg$capA#capB" opens images [a.jpg, b.jpg] at position 1 with
			// captions [capA, capB].
			if (picsData.split("\\$").length >= 3) {
				content = picsData.split("\\$")[2];
			}
			String currenposition = picsData.split("\\$")[1];
			String[] imgs = picsData.split("\\$")[0].split("\\#");
			String[] contents = content.split("\\#", -1);// 末尾没有说明的图片也保留一项
			List<String> listImgs = new ArrayList<String>();
			List<String> listConte = new ArrayList<String>();
			int lengths = (imgs.length == 0) ? 1 : imgs.length;
			for (int i = 0; i < lengths; i++) {
				// Empty image entries are skipped; captions are taken by the same index only when
				// a caption part was given.
				if (HelpUtils.isnotNull(imgs[i])) {
					if (imgs[i].trim().equals(currenposition.trim())) {
						currentPosition = i;
					}
					listImgs.add(imgs[i]);
					if (HelpUtils.isnotNull(content) && contents[i] != null) {
						listConte.add(contents[i]);
					}
				}
			}
			ZHandler mHandler = new ZHandler(new LookMulPicsdeleteListener() {
				@Override
				public void lookdeleteMulpicsuccess() {
				}
			});
			PhoneUtils.openOfLookMulpicsNew((Activity) InitMainApplication.RUNNINGContext, listImgs, listConte, mHandler, false, true, true, 4, currentPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用js设置地图中心位置
	 */
	@JavascriptInterface
	public static void setMapmiddle() {
		if (postedToUi(new Runnable() {
			@Override
			public void run() {
				setMapmiddle();
			}
		})) {
			return;
		}
		if (InitMainApplication.NOWWebView != null) {
			WebView CURRENTWeb = InitMainApplication.NOWWebView;
			CURRENTWeb.loadUrl("javascript:setMapmiddle()");
		} else {
			PhoneUtils.alert("当前webview对应页面没有初始化",0);
		}
	}

	/**
	 * 调用js设置地图缩放级别
	 */
	@JavascriptInterface
	public static void setToZoom(final String zoom) {
		if (postedToUi(new Runnable() {
			@Override
			public void run() {
				setToZoom(zoom);
			}
		})) {
			return;
		}
		if (InitMainApplication.NOWWebView != null) {
			WebView CURRENTWeb = InitMainApplication.NOWWebView;
			// The zoom is handed to the page's setzoomto as a quoted string.
			CURRENTWeb.loadUrl("javascript:setzoomto('" + zoom + "')");
		} else {
			PhoneUtils.alert("当前webview对应页面没有初始化",0);
		}
	}

	/**
	 * 调用js方法名
	 */
	@JavascriptInterface
	public static void doFunctionbyName(final String name) {
		if (postedToUi(new Runnable() {
			@Override
			public void run() {
				doFunctionbyName(name);
			}
		})) {
			return;
		}
		if (InitMainApplication.NOWWebView != null) {
			WebView CURRENTWeb = InitMainApplication.NOWWebView;
			// name follows "javascript:" verbatim, so the caller passes a full expression such as
			// "refresh(1)".
			CURRENTWeb.loadUrl("javascript:" + name);
		} else {
			PhoneUtils.alert("当前webview对应页面没有初始化",0);
		}
	}

	/**
	 * 参数非空时打开指定包名路径并传递参数值
	 */
	@JavascriptInterface
	public static void doHrefAndBundle(String classname) {
		if (HelpUtils.isnotNull(classname)) {
			hrefAndBundle(classname);
		}
	}
	/**
	 * 显示加载webview
	 */
	@JavascriptInterface
	public static void showLoading  () {
		// Shows ShowCountdownDialog without background and with empty texts, only when
		// RUNNINGContext passes HelpUtils.isnotNull.
		if(HelpUtils.isnotNull((Activity) InitMainApplication.RUNNINGContext)){
			ShowCountdownDialog.showDialogNoBg((Activity) InitMainApplication.RUNNINGContext, "", "", 0);
		}
	}
	/**
	 * 隐藏加载webview
	 */
	@JavascriptInterface
	public static void hideLoading() {
		ShowCountdownDialog.hideDialog();
	}
	/**
	* 图片保存到本地
	*/
	@JavascriptInterface
	public static void downfiletoLocal(final String filepathurl) {
		String SDCardRoot = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		final String fileName = "save_dir";
		// With external storage unmounted the root is "", so the folder path becomes "/save_dir".
		final String filePathName = SDCardRoot + File.separator + fileName;
		HelpUtils.isFilemak(filePathName);
		System.out.println(filepathurl);
		new Thread() {
			@Override
			public void run() {
				// Each download gets a name from the current millisecond time plus ".jpg" and runs
				// on its own thread.
				String filePath = filePathName + File.separator + System.currentTimeMillis()+".jpg";
				SetImage.downFiletoLocal(filepathurl, filePath);
			}
		}.start();
		// The toast is scheduled 1600 ms after the call, independently of when the download thread
		// finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PhoneUtils.alert("保存成功："+filePathName);
			}
		}, 1600);
	}
}
