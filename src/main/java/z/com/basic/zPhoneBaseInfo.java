/*
 * Static helpers for phone state: the device id, whether the default locale is Traditional Chinese
 * (zh-TW), soft keyboard control, Wi-Fi connection, uploading a crash log and taking the path part
 * of a URL. The methods share no state, and most fetch a system service anew on each call. All but
 * isWifi use the application context from InitMainApplication. The log upload reads its server
 * address and app id from InitMainApplication's key store and posts the file asynchronously.
 */
package z.com.basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Locale;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPostFiles;
import z.com.systemutils.Thread.UploadImageListener;

/** 常用手机功能工具类
 */
public class zPhoneBaseInfo {

	/** 获取DeviceID */
	public static String getDeviceID() {
		String deviceId = "" ;
		// Stays the empty string when the telephony service is unavailable; otherwise it takes
		// whatever getDeviceId returns.
		TelephonyManager tm = (TelephonyManager) InitMainApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null) {
			deviceId = tm.getDeviceId();
		}
		return deviceId;
	}

	/** 判断当前系统语言是否是繁体字*/
	public static boolean isFanti_zi(){
		boolean flag = false;
		Locale locale = Locale.getDefault();
		// Both language and country must match, so zh-CN or plain zh returns false.
		if(locale != null && locale.getLanguage().equals("zh") && locale.getCountry().equals("TW"))
			flag = true;
		return flag;
	}

	//显示、隐藏输入法
	public static void showOrHideInputMethod() {
		InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard: it opens it when hidden and closes it when shown, with
		// HIDE_NOT_ALWAYS as the hide flag.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	//判断输入法是否显示
	public static boolean isShowInputMethod() {
		InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Answers with InputMethodManager.isActive().
		return imm.isActive();
	}

	//显示输入法
	public static void showInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	//隐藏输入法
	public static void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	//判断是否是wifi
	public static boolean isWifi(Context mContext) { 
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// Checks the Wi-Fi network only, so a phone on mobile data alone returns false.
		NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		if(activeNetInfo.isConnected()){ 
			return true;
		}else{
			return false;
		}
	}

	//上传错误日志
	public static void uploadErrorLog() {
		try{
			// The log is expected at errorLog/error.txt under the directory that
			// StoreHelper.getSDDir returns.
			File errorFile = new File(StoreHelper.getSDDir() + "/errorLog" +"/error.txt");
			if(errorFile != null) {
				// The built-in app id is used unless the key store holds a non-empty
				// "versionappid".
				String appId = "61345";
				if(HelpUtils.isnotNull(InitMainApplication.getValbyKey("versionappid"))) {
					appId = InitMainApplication.getValbyKey("versionappid");
				}
				// The request goes to appserives/Services.aspx on the configured "versionserver"
				// base, with Method=UploadBug and the app id as form data; the server's reply is
				// only logged.
				new AsynPostFiles(InitMainApplication.getValbyKey("versionserver") + "appserives/Services.aspx", errorFile,
						new UploadImageListener() {
					@Override
					public void uploadImageSuccess(String data) {
						Log.e(data);
					}
				} , 11, InitMainApplication.getContext(), null, "content","Method=UploadBug&AppId=" + appId, "").execute();
			} 
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 截取 域名后的 路径名 */
	public static String getUrlMethod(String url) {
		int index = url.indexOf("//");
		index = url.indexOf("/", index + 2 );
		String t = index < 0 ? "" : url.substring(index);
		Log.e(HelpUtils.isnotNull(t) ? t.split("\\?")[0] : "");
		return HelpUtils.isnotNull(t) ? t.split("\\?")[0] : "" ;
	}
}
