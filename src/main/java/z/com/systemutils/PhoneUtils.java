/*
 * Static helpers shared by the app's screens for loading dialogs, toasts, phone calls and SMS,
 * intent-based navigation with transition animations, pruning the tracked activity list, cache
 * clearing, app-update checks, image carousels and picture grids, HTML-to-text stripping and EXIF
 * GPS conversion. Nearly all state lives in InitMainApplication's STATICMAP and temporary map
 * under string keys, and that is how these methods pass data to the screens they open. Every
 * hrefActivity variant calls setnowactivity before starting the intent, and applies its transition
 * right after startActivity. InitApplication arms the exit flag and may start checkUpdate.
 * openOfselectMulpicsInit must run for a grid number before zsetResultof, which reads back the
 * GRID_VIEW_* keys it stores.
 */
package z.com.systemutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import z.activity.commons.UpdateService;
import z.activity.commons.Z_gridview_pics_item_adapter;
import z.com.basic.GlideRoundTransform;
import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.ImgFileListActivity;
import z.com.help3utils.SelectMulPicsListener;
import z.com.help3utils.ZHandler;
import z.com.help3utils2.PictureViewActivity;
import z.com.help3utils3.ViewpageLookNew;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.JsMain;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.WebViewOntouch;

/**
 * All members are static and the class keeps no per-instance state; the only field with state is
 * the single tracked loading dialog.
 */
public class PhoneUtils {
	/**
	 * Removes whole script elements, including their body; [\s\S]*? matches lazily across
	 * newlines, so each match stops at the first closing tag.
	 */
	private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
	private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
	/**
	 * Matches any single tag, such as "<br/>" or "<a href=x>". It runs after the script and style
	 * passes so that their inner text is already gone.
	 */
	private static final String regEx_html = "<[^>]+>";
	/**
	 * The \s* branch matches every run of whitespace, including the spaces between words, so
	 * replaceAll("") turns "a b\nc" into "abc".
	 */
	private static final String regEx_space = "\\s*|\t|\r|\n";
	/**
	 * Holds at most one dialog. getLoading cancels the previous one before replacing it, so two
	 * loading dialogs are never tracked at the same time.
	 */
	public static LoadingDialog Loading;



	/**
	 * Marks IS_LOADFIRST_OFPAGE_DATAS, which makes isNeedsetimage load every row's image. It then
	 * replaces any open loading dialog with a new non-cancelable one. A loadingtype of 0 and a
	 * null text act as "use the config value", and a null context falls back to RUNNINGContext.
	 */
	public static LoadingDialog getLoading(Context context, int loadingtype, String testtype) {
		InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
		if (Loading != null) {
			closeLoading();
		}
		Loading = null;
		// The config value must be a numeric string, or Integer.parseInt throws
		// NumberFormatException before any dialog is created.
		if (loadingtype == 0) {
			loadingtype = Integer.parseInt(InitMainApplication.getValbyKey("loadingtype"));
		}
		if (testtype == null) {
			testtype = InitMainApplication.getValbyKey("loadingtext");
		}
        // Only this overload has the context fallback; the four-argument overload passes its
        // context to createDialog as given.
        if (context == null) {
            context = InitMainApplication.RUNNINGContext;
        }
		Loading = LoadingDialog.createDialog(context, loadingtype,
				testtype);
		Loading.setCancelable(false);
		Loading.show();
		return Loading;
	}

	/**
	 * Same flow as the three-argument overload, but the caller chooses whether back-press or an
	 * outside touch may cancel the dialog.
	 */
	public static LoadingDialog getLoading(Context context, int loadingtype,
			String testtype, boolean iscanclose) {
		InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
		if (Loading != null) {
			closeLoading();
		}
		Loading = null;
		if (loadingtype == 0) {
			loadingtype = Integer.parseInt(InitMainApplication.getValbyKey("loadingtype"));
		}
		if (testtype == null) {
			testtype = InitMainApplication.getValbyKey("loadingtext");
		}
		Loading = LoadingDialog.createDialog(context, loadingtype,
				testtype);
		Loading.setCancelable(iscanclose);
		Loading.show();
		return Loading;
	}

	/**
	 * cancel() leaves the field pointing at the cancelled dialog until the next getLoading
	 * replaces it, so calling this twice is harmless.
	 */
	public static void closeLoading() {
		if (Loading != null) {
			Loading.cancel();
		}
	}

	public static OpenpageDialog getOpenpageDialog(Context context,
			int loadingtype, String testtype) {
		return OpenpageDialog.createDialog(context, loadingtype, testtype);
	}

	/**
	 * ACTION_CALL dials at once without user confirmation, which Android allows only with the
	 * CALL_PHONE permission. A null activity or an empty number silently does nothing.
	 */
	public static void callphone(Activity context, String toNumber) {
		if (context != null) {
			if (HelpUtils.isnotNull(toNumber)) {
				toNumber = toNumber.trim();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + toNumber));
				context.startActivity(intent);
			}
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
	 * needed. An empty number shows a toast instead, and the activity is not null-checked.
	 */
	public static void justCall(Activity context, String toNumber){
        if (HelpUtils.isnotNull(toNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + toNumber));
            context.startActivity(intent);
        }else{
            alert("暂无联系电话");
        }
    }

	// 获取本机的IMEI
	public static String getDeviceId(Activity context) {

		// Reads the hardware identifier from TelephonyManager; on Android this call needs the
		// phone-state permission and can throw SecurityException without it.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();

	}

	/**
	 * Values carried under CALL_TYPE in the call broadcast; sendCallBroadcase always sends
	 * CALL_AUDIO.
	 */
	public final static int CALL_AUDIO = 0; // 语音通话
	public final static int CALL_VIDEO = 1;

	/**
	 * Intent extra keys read by whatever receiver handles ACTION_MAKE_CALL.
	 */
	public final static String CALL_TYPE = "call_type";

	public final static String CALL_NUMBER = "call_number";
	public static final String ACTION_MAKE_CALL = "com.sn.emergency.service.MAKE_CALL";

	/**
	 * Builds a broadcast, not a call; a registered receiver for ACTION_MAKE_CALL must turn the
	 * number and type into an actual call.
	 */
	public static void sendCallBroadcase(Context context, String phone_number) {
		// set call action
		Intent intentCall = new Intent(ACTION_MAKE_CALL);
		intentCall.putExtra(CALL_NUMBER, phone_number);
		intentCall.putExtra(CALL_TYPE, CALL_AUDIO);
		context.sendBroadcast(intentCall);

	}

	public static void sendmessage(String phonenumber, String msginfo) {
		// 获取短信管理器
		android.telephony.SmsManager smsManager = android.telephony.SmsManager
				.getDefault();
		// 拆分短信内容（手机短信长度限制）
		List<String> divideContents = smsManager.divideMessage(msginfo);
		// Each part from divideMessage fits the SMS length limit and goes out as its own message,
		// with no sent or delivery callbacks. A 300-character text is therefore sent as several
		// separate SMS.
		for (String text : divideContents) {
			smsManager.sendTextMessage(phonenumber, null, text, null, null);
		}
	}

	/**
	 * Short toast through ShowToast's own context.
	 */
	public static void alert(String info) {
		ShowToast.showText(info);
	}

	/**
	 * Only 1 selects a long toast; 0, 2 or any other value gives a short one.
	 */
	public static void alert(String info, int isShowLong) {
		if (isShowLong == 1) {
			ShowToast.showTextLong(info);
		} else {
			ShowToast.showText(info);
		}
	}

	/**
	 * Same 1-means-long rule, but shown through the given context.
	 */
	public static void alert(Context context, String info, int isShowLong) {
		if (isShowLong == 1) {
			ShowToast.showTextLong(context, info);
		} else {
			ShowToast.showText(context, info);
		}
	}

	/**
	 * Decodes a raw resource at 2 bytes per pixel with RGB_565, half the memory of ARGB_8888, at
	 * the cost of alpha and colour depth. inPurgeable and inInputShareable are legacy memory
	 * hints.
	 */
	public static Bitmap readBitMap(Context mContext, int mipmapres) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = mContext.getResources().openRawResource(mipmapres);
		return BitmapFactory.decodeStream(is, null, opt);
	}


	/**
	 * Runs before every navigation with the destination activity instance, so the keys built here
	 * use the target's class name. It closes HelpLoadingUtils' loading dialog, resets
	 * <class>_COMETIME to 0, and flags the target if it appears in the footer list stored by the
	 * seven-argument InitApplication.
	 */
	public static void dobeforehrefActivity(Activity activity) {
		// 切换任务前进行的动作
		HelpLoadingUtils.closeLoading();
		// Example: with footer list {"a.Home", "a.Mine"} and a target of class a.Mine, STATICMAP
		// receives "a.Mine_COMETIME" = 0 and "a.Mine_ISDOBACKBUTTON_IS_SETTINGS" = true.
		String activitynamesdo = activity.getClass().getName();
		InitMainApplication.STATICMAP.put(activitynamesdo + "_COMETIME", 0);
		// Without the footer setting from InitApplication, this key is absent and only the
		// COMETIME reset happens.
		if (InitMainApplication.STATICMAP
				.get("FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO") != null) {
			String[] FunctionActivityGo = (String[]) InitMainApplication.STATICMAP
					.get("FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO");
			for (int i = 0; i < FunctionActivityGo.length; i++) {
				if (activitynamesdo.trim()
						.equals(FunctionActivityGo[i].trim())) {
					InitMainApplication.STATICMAP.put(activitynamesdo
							+ "_ISDOBACKBUTTON_IS_SETTINGS", true);
				}
			}
		}
	}

	/**
	 * 页面跳转并携带参数对象
	 * 
	 * @param fromActivity
	 *            当前页面
	 * @param goActivity
	 *            跳转到的页面
	 * @param keyName
	 *            参数的KEY
	 * @param object
	 *            传递的参数对象
	 * @param texiao 特效：为0，1，2，3
	 * **/
	public static void hrefActivity(Activity fromActivity,
			Activity goActivity, String keyName, Object object, int texiao) {
		// goActivity is a throwaway instance used only for its class; the system creates the real
		// activity from the Intent.
		setnowactivity(goActivity);
		// 通知客户端进行页面跳转
		Intent it = new Intent(fromActivity, goActivity.getClass());
		Bundle bundle = new Bundle();
		// The cast requires object to be Serializable, otherwise ClassCastException is thrown
		// before any navigation. A null object is stored as a null extra.
		bundle.putSerializable(keyName, (Serializable) object);
		it.putExtras(bundle);

		fromActivity.startActivity(it);
		setTexiao(fromActivity, texiao);
	}

	/**
	 * 页面跳转不携带参数
	 * 
	 * @param fromActivity
	 *            当前页面
	 * @param goActivity
	 *            跳转到的
	 * @param texiao 特效：为0，1，2，3
	 * **/
	public static void hrefActivity(Activity fromActivity,
			Activity goActivity, int texiao) {
		// No extras are sent; the target sees an Intent with only its component set.
		setnowactivity(goActivity);
		// 通知客户端进行页面跳转
		Intent it = new Intent(fromActivity, goActivity.getClass());
		fromActivity.startActivity(it);
		setTexiao(fromActivity, texiao);
	}

	/**
	 * 页面跳转不携带参数
	 * 
	 * @param goActivity
	 *            跳转的目的页面
	 * @param texiao 特效：为0，1，2，3
	 * **/
	public static void hrefActivity(Context context,
			Object goActivity, int texiao) {
		// goActivity must be an Activity instance or the cast throws. context must also be an
		// Activity for transitions 0 to 2, because setTexiao casts it.
		setnowactivity((Activity) goActivity);
		// 通知客户端进行页面跳转
		Intent it = new Intent(context, goActivity.getClass());
		context.startActivity(it);
		setTexiao(context, texiao);
	}

	/**
	 * 页面跳转不携带参数
	 * 
	 * @param goActivity
	 *            跳转的目的页面
	 * @param texiao 特效：为0，1，2，3
	 * **/
	public static void hrefActivity(Object goActivity,
			int texiao) {
		// Starts from the app's current RUNNINGContext, so that context must be an Activity
		// whenever transition is 0, 1 or 2.
		setnowactivity((Activity) goActivity);
		// 通知客户端进行页面跳转
		Context context = InitMainApplication.RUNNINGContext;
		// Only the class of goActivity matters here.
		Intent it = new Intent(context, goActivity.getClass());
		context.startActivity(it);
		setTexiao(context, texiao);
	}

	/**
	 * 页面跳转
	 * @param Werburl web的路径
	 * @param transition 特效：为0，1，2，3
	 * **/
	public static void hrefActivityOfWeb(Object goActivity,
			int transition, String Werburl) {
		// Stores the URL in the temporary map for the opened web screen to read, and clears
		// Z_ISORIEN. A blank URL leaves any earlier stored URL in place.
		InitMainApplication.STATICMAP.put("Z_ISORIEN", false);
		if (HelpUtils.isnotNull(Werburl)) {
			InitMainApplication.setTmpMap("Z_WILL_LOADING_WEBVIEW_URL",
					Werburl.trim());
			InitMainApplication.setTmpMap("Z_WILL_LOADING_WEBVIEW_HAS_HENG",
					Werburl.trim());
		}
		hrefActivity(goActivity, transition);

	}

	/**
	 * 页面跳转
	 * @param Werburl web的路径
	 * @param transition 特效：为0，1，2，3
	 * **/
	public static void hrefActivityOfWeb(Object goActivity,
			int transition, boolean isOrien, String Werburl) {
		// When isOrien is true, goActivity is ignored and the screen <package
		// name>.MainHoviActivity is opened instead, located by reflection. When false, it behaves
		// like the two-argument href.
		InitMainApplication.STATICMAP.put("Z_ISORIEN", isOrien);
		if (HelpUtils.isnotNull(Werburl)) {
			InitMainApplication.setTmpMap("Z_WILL_LOADING_WEBVIEW_URL",
					Werburl.trim());
		}
		// Any lookup or instantiation failure is only printed, and no navigation happens in that
		// case.
		if (isOrien) {
			String classname = InitMainApplication.RUNNINGContext
					.getPackageName() + "." + "MainHoviActivity";
			Class myclass = null;
			try {
				// The class name is built from the application package name, so the landscape
				// screen must live directly in that package.
				myclass = Class.forName(classname);
				try {
					hrefActivity(
							(Activity) myclass.newInstance(),
							transition);
				} catch (InstantiationException e) {

					e.printStackTrace();
				} catch (IllegalAccessException e) {

					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}

		} else {
			hrefActivity(goActivity, transition);
		}
	}

	/**
	 * 页面跳转有返回值
	 * 
	 * @param goActivity
	 *            跳转的目的页面
	 * @param requestCode
	 *            请求的requestCode
	 * @param transition
	 *            特效：为0，1，2，3
	 * **/
	public static void hrefActivityResult(Object goActivity,
			int requestCode, int transition) {
		// The result comes back to RUNNINGContext's onActivityResult with this requestCode, so
		// RUNNINGContext must be the Activity that expects it.
		setnowactivity((Activity) goActivity);
		// 通知客户端进行页面跳转
		Activity fromActivity = (Activity) InitMainApplication.RUNNINGContext;
		Intent it = new Intent(fromActivity, goActivity.getClass());
		fromActivity.startActivityForResult(it, requestCode);
		setTexiao(fromActivity, transition);
	}

	/**
	 * 页面跳转并携带参数对象
	 * 
	 * @param context_fahuicontext
	 *            当前activityContext
	 * @param goActivity_tiaozhuanactivity
	 *            跳转到的页面
	 * @param key_bundle
	 *            参数的KEY，Bundle
	 * @param transition
	 *            : 特效：为0，1，2，3
	 * **/
	public static void hrefActivity(Context context_fahuicontext,
			Activity goActivity_tiaozhuanactivity, Bundle key_bundle,
			int transition) {
		// The bundle is attached as given, and must be non-null, because putExtras would throw on
		// null.
		setnowactivity(goActivity_tiaozhuanactivity);
		Intent it = new Intent(context_fahuicontext,
				goActivity_tiaozhuanactivity.getClass());
		it.putExtras(key_bundle);
		context_fahuicontext.startActivity(it);
		setTexiao(context_fahuicontext, transition);
	}

	public static void hrefActivitybyMap(Context context_fahuicontext,
			Activity goActivity_tiaozhuanactivity, Bundle key_bundle,
			int transition, HashMap<String, Object> key_map) {
		// Wraps the map under the fixed key "serializable" in the caller's own bundle, so that
		// bundle is changed as a side effect.
		setnowactivity(goActivity_tiaozhuanactivity);
		// 通知客户端进行页面跳转
		key_bundle.putSerializable("serializable", key_map);
		Intent it = new Intent(context_fahuicontext,
				goActivity_tiaozhuanactivity.getClass());
		it.putExtras(key_bundle);
		context_fahuicontext.startActivity(it);
		setTexiao(context_fahuicontext, transition);
	}

	/**
	 * 0 slides in from the right, 1 switches with no animation, and 2 zooms. Any other value,
	 * including the 3 listed in the javadoc, keeps the system default. overridePendingTransition
	 * only affects the transition that was just started, so this must run right after
	 * startActivity.
	 */
	public static void setTexiao(Activity activity, int transition) {
		switch (transition) {
		case 0:
			// 通知客户端进行页面跳转
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 1:
			activity.overridePendingTransition(0, 0);
			break;
		case 2:
			activity.overridePendingTransition(R.anim.z_zoomin_in,
					R.anim.z_zoomout_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Same mapping for a Context. Values 0 to 2 cast it to Activity and throw for a non-Activity
	 * context; other values never cast, so they are safe for any context.
	 */
	public static void setTexiao(Context activity, int transition) {
		switch (transition) {
		case 0:
			// 通知客户端进行页面跳转
			((Activity) activity).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 1:
			((Activity) activity).overridePendingTransition(0, 0);
			break;
		case 2:
			((Activity) activity).overridePendingTransition(R.anim.z_zoomin_in,
					R.anim.z_zoomout_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Kept as a separate hook so every navigation path goes through dobeforehrefActivity.
	 */
	public static void setnowactivity(Activity activity) {
		dobeforehrefActivity(activity);
	}

	/**
	 * Clears the counters for one socket id, but only if the main entry exists and is not "". For
	 * id 7 it removes "7", "7Notify" and "7Notify_of_ID_count".
	 */
	public static void clearSocketcount(int Socketid) {
		if (InitMainApplication.STATICMAP.get(Socketid + "") != null
				&& !InitMainApplication.STATICMAP.get(Socketid + "")
						.equals("")) {
			InitMainApplication.STATICMAP.remove(Socketid + "");
			try {
				InitMainApplication.STATICMAP.remove(Socketid + "Notify");
				InitMainApplication.STATICMAP.remove(Socketid
						+ "Notify_of_ID_count");
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Prefers the "params" string extra. If that extra is missing or empty, it falls back to the
	 * "params" value parsed by FunJavaScript from the page URL.
	 */
	public static String getIntentParams(Intent getIntent) {
		String userinfo = getIntent.getStringExtra("params");
		if (!HelpUtils.isnotNull(userinfo)) {
			userinfo = getparamsFromhtmlhref("params");
		}
		return userinfo;
	}

	public static void closeApp() {
		// 关闭程序之前，自动清除图片的缓存
		if (SysUtils.systemGetsettingfun(1) == 1) {
			// When system setting 1 is on, everything under the project folder is deleted first,
			// which also shows the "cache cleared" toast.
			clearCaches(0);
		}
		// With the socket service registered, the app asks that service to shut down through a
		// broadcast, and the activities are not finished here.
		if (InitMainApplication.ISREGISTSOCKETBOARD) {

			Log.e("开始通知注销服务");
			Intent broadIntent = new Intent();
			broadIntent.setAction("STOPOFSERVERNOTIFY");
			broadIntent.putExtra("cmd", "close");
			InitMainApplication.getContext().sendBroadcast(broadIntent);
		} else {
			// clearactivity ends with System.exit(0), which never returns, so the exit-flag update
			// below runs only on the broadcast path.
			clearactivity();
		}
		// The flag is flipped only if exitinit has already stored it, so calling closeApp before
		// InitApplication leaves the key absent.
		if (InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION") != null) {
			InitMainApplication.STATICMAP.put("Z_EXIT_Z_THIS_APPLICATION",
					true);
		}
	}

	public static void exit() {
		closeApp();
	}

	/**
	 * 按类型清空缓存：0全部，1图片文件，2文件缓存目录，3文本缓存目录
	 */
	public static void clearCaches(int type) {
		// The cache root is <SD path>/<projectnamee>, with the ttmp and ftmp subfolders as
		// defaults that config values replace. Example: SD path "/sdcard", project "demo" and type
		// 2 delete "/sdcard/demo/ftmp".
		String sdpath = SysUtils.getSDPath();
		String projectname = "default";
		String cachetxtpath = "ttmp";
		String cachefilepath = "ftmp";
		// If reading the properties throws, the remaining names keep the defaults above and
		// clearing still goes ahead.
		try {
			projectname = InitMainApplication.getProperties()
					.get("projectnamee");
			cachetxtpath = InitMainApplication.getProperties().get(
					"cachetxtpath");
			cachefilepath = InitMainApplication.getProperties().get(
					"cachefilepath");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String textpath = sdpath + File.separator + projectname+ File.separator + cachetxtpath;
		// Type 0 removes the whole project folder and also the WebView cache through JsMain.
		if (type == 0) {
			HelpUtils.deleteDirectory(sdpath + File.separator + projectname);
			JsMain.clearWebViewCache();
		}

		// Type 1 passes ".jpg" as the filter, so it is meant to leave directories and other files
		// in place.
		if (type ==1 ) {
			HelpUtils.deleteFilesOnly(sdpath + File.separator + projectname,".jpg");
		}

		if (type == 2) {
			HelpUtils.deleteDirectory(sdpath + File.separator + projectname+ File.separator + cachefilepath);
		}

		if (type == 3) {
			HelpUtils.deleteDirectory(sdpath + File.separator + projectname+ File.separator + cachetxtpath);
		}

		// The success toast appears for any type, including values that match no branch and delete
		// nothing.
		alert("清空缓存成功！");
	}



	/**
	 * 清空SharedPreferences数据
	 */
	public static void clearSharepredata() {
		// commit() writes synchronously and its boolean result is ignored, so a failed write goes
		// unreported.
		InitMainApplication.SHAREPreferences.edit().clear().commit();
	}

	public static void exitinit() {

		// Storing false arms the exit flag; closeApp only sets it to true when this key already
		// exists.
		InitMainApplication.STATICMAP.put("Z_EXIT_Z_THIS_APPLICATION", false);
	}

	/**
	 * Finishes every tracked activity, empties the list, then ends the process with
	 * System.exit(0). Null entries are skipped, and an exception aborts the loop before exit,
	 * printing the stack trace.
	 */
	public static void clearactivity() {
		Log.e("开始关闭activity");
		try {
			List<Activity> allactivity = InitMainApplication.allACTIVITY;

			for (int i = 0; i < allactivity.size(); i++) {
				Activity activity = allactivity.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
			allactivity.clear();
			InitMainApplication.allACTIVITY.clear();
			// Terminates the whole process, so nothing after a call to clearactivity runs.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like clearactivity but without exiting, so the process keeps running with an empty activity
	 * list.
	 */
	public static void clearactivityAll() {
		Log.e("开始关闭activity");

		List<Activity> allactivity = InitMainApplication.allACTIVITY;

		for (int i = 0; i < allactivity.size(); i++) {
			Activity activity = allactivity.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		allactivity.clear();
	}

	/**
	 * Keeps only activities whose class name exactly matches one of the trimmed names, and
	 * finishes the others. A new list replaces allACTIVITY, so null entries are dropped. A null or
	 * empty name array finishes everything.
	 */
	public static void clearactivityAllbesides(String[] Activityname) {
		Log.e("开始关闭activity");
		List<Activity> allactivity = InitMainApplication.allACTIVITY;
		List<Activity> activity_copy = new ArrayList<Activity>();
		for (int i = 0; i < allactivity.size(); i++) {
			Activity activity = allactivity.get(i);
			if (activity != null) {
				activity = allactivity.get(i);
				// The name list is rechecked for every activity, and the inner loop runs over all
				// names even after a match.
				if (Activityname != null && Activityname.length > 0) {
					boolean keep = false;
					for (int j = 0; j < Activityname.length; j++) {
						if (activity.getClass().getName().trim()
								.equals(Activityname[j].trim())) {
							keep = true;
						}
					}
					if (keep) {
						activity_copy.add(activity);
					} else {
						activity.finish();
					}
				} else {
					activity.finish();
				}

			}
		}

		// The old list object is abandoned rather than changed, so anyone holding a reference to
		// it still sees the finished activities.
		InitMainApplication.allACTIVITY = activity_copy;

	}

	/**
	 * Keeps only one screen by exact class name, finishing and removing all others in place. The
	 * STATICMAP key NO_SELECTED_OF_MENU_NO_PACKAGENAME, when present, overrides the argument, and
	 * Activityname must be non-null otherwise.
	 */
	public static void clearactivityAllbesidesMenu(String Activityname) {
		SysUtils.p("开始关闭activity");
		if (InitMainApplication.STATICMAP
				.get("NO_SELECTED_OF_MENU_NO_PACKAGENAME") != null) {
			Activityname = InitMainApplication.STATICMAP
					.get("NO_SELECTED_OF_MENU_NO_PACKAGENAME").toString()
					.trim();
		}
		List<Activity> allactivity = InitMainApplication.allACTIVITY;
		Activity activity = null;
		for (int i = 0; i < allactivity.size(); i++) {
			if (allactivity.get(i) != null) {
				activity = allactivity.get(i);
				if (!activity.getClass().getName().trim()
						.equals(Activityname.trim())) {
					activity.finish();
					// remove(i--) steps the index back so the element that shifts into slot i is
					// examined on the next pass.
					InitMainApplication.allACTIVITY.remove(i--);
				}
			} else {
				InitMainApplication.allACTIVITY.remove(i--);
			}
		}
	}

	/**
	 * Keeps activities whose class name appears anywhere inside Activityname, so several names can
	 * be passed in one string. Example: "a.Home;a.Mine" keeps a.Home and a.Mine, and a name
	 * "a.HomeX" also keeps a.Home because it contains that text.
	 */
	public static void clearactivityAllbesidescontents(String Activityname) {
		SysUtils.p("开始关闭activity");
		// Raw List alias of allACTIVITY; the removals below change the original list as well as
		// building the copy.
		List allactivity = InitMainApplication.allACTIVITY;
		int activitiescount = allactivity.size();
		List<Activity> activity_copy = new ArrayList<Activity>();
		Log.e("总打开页面数：" + activitiescount);
		for (int i = 0; i < allactivity.size(); i++) {
			if (allactivity.get(i) != null) {
				Activity activity = (Activity) allactivity.get(i);
				String nowclassname = activity.getClass().getName();
				Log.e("当前类名：" + nowclassname);
				// indexOf is a substring test, not equality, so the order of names in the string
				// does not matter.
				if (Activityname.indexOf(nowclassname.trim()) > -1) {
					activity_copy.add(activity);
				} else {
					activity.finish();
					allactivity.remove(i);
					i--;
				}
			} else {
				Log.e("空的：" + allactivity.get(i));
			}
		}

		// Null entries are logged but not copied, so they disappear from the replacement list.
		InitMainApplication.allACTIVITY = activity_copy;
	}

	/**
	 * Finishes and removes every tracked activity whose trimmed class name equals the trimmed
	 * argument; others are untouched.
	 */
	public static void clearactivityOnlyOne(String Activityname) {
		Log.e("开始关闭指定的activity");
		String trimName = Activityname.trim();
		List<Activity> allactivity = InitMainApplication.allACTIVITY;
		for (int i = 0; i < allactivity.size(); i++) {
			if (allactivity.get(i) != null) {
				Activity activity = allactivity.get(i);
				String allActivityname = activity.getClass().getName().trim();
				if (allActivityname.equals(trimName)) {
					activity.finish();
					InitMainApplication.allACTIVITY.remove(i);
				}
			}
		}
	}

	/**
	 * Keeps only activities of the same class as RUNNINGContext, finishing and removing every
	 * other one in place. Null entries stay in the list.
	 */
	public static void clearactivityBeforeThis() {
		Log.e("开始关闭activity");
		List<Activity> allactivity = InitMainApplication.allACTIVITY;
		for (int i = 0; i < allactivity.size(); i++) {
			if (allactivity.get(i) != null) {
				Activity activity = allactivity.get(i);
				String allActivityname = activity.getClass().getName();
				// The comparison is by class name, so every tracked instance of the running
				// screen's class survives, not just the running instance.
				if (!allActivityname
						.equals(InitMainApplication.RUNNINGContext.getClass()
								.getName())) {
					activity.finish();
					allactivity.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Finishes the most recently tracked activity.
	 */
	public static void clearactivityLastofOne() {
		clearactivityLastofOne(1);
	}

	/**
	 * howcount counts back from the end of the list. With 5 entries, howcount 1 finishes index 4
	 * and howcount 2 finishes index 3. A howcount below 1 or above the size throws
	 * IndexOutOfBoundsException, and a null entry is left in place.
	 */
	public static void clearactivityLastofOne(int howcount) {
		Log.e("开始关闭activity" + howcount);
		List<Activity> allactivity = InitMainApplication.allACTIVITY;

		int size = allactivity.size();
		int option = size - howcount;
		Activity activity = allactivity.get(option);
		if (activity != null) {
			activity.finish();
			allactivity.remove(option);
		}

		InitMainApplication.allACTIVITY = allactivity;
	}

	/**
	 * Each call starts its own thread, so two messages sent back to back have no guaranteed order.
	 */
	public static void socketSendMessage(String message) {
		SocketSendmessage sendTask = new SocketSendmessage(message);
		new Thread(sendTask).start();
	}

	public static void openOfselectMulpics(Activity activity,
			ZHandler customHander) {
		// The handler must be in STATICMAP before the picker starts, because the picker screen
		// collects it from there rather than from the Intent.
		InitMainApplication.STATICMAP.put("coustomHander", customHander);
		Intent intent = new Intent();
		// 创建意图对象
		intent.setClass(activity, ImgFileListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Same as openOfLookMulpicsNew without per-picture descriptions.
	 */
	public static void openOfLookMulpics(Activity activity, List<String> pics,
			ZHandler customHander, boolean candeleo, boolean isCountsShow,
			boolean isAdduse, int Scale, int showhow) {
		openOfLookMulpicsNew(activity, pics, null, customHander, candeleo,
				isCountsShow, isAdduse, Scale, showhow);
	}

	/**
	 * Hands every viewer option to PictureViewActivity through the shared maps, then starts it
	 * from RUNNINGContext. The options must be written before startActivity so the viewer finds
	 * them when it opens.
	 */
	public static void openOfLookMulpicsNew(Activity activity, List<String> pics,
			List<String> picDesc, ZHandler customHander, boolean candeleo,
			boolean isCountsShow, boolean isAdduse, int Scale, int showhow) {
		// An empty description list is stored as null, so the viewer can treat "no descriptions"
		// as one case.
		if (picDesc != null && picDesc.size() != 0) {
			InitMainApplication.STATICMAP.put(
					"Z_LOOK_OF_PICS_LIST_DESC_FORPIC", picDesc);
		} else {
			InitMainApplication.STATICMAP.put(
					"Z_LOOK_OF_PICS_LIST_DESC_FORPIC", null);
		}
		InitMainApplication
				.STATICMAP.put("LOOK_OF_PICS_LISTSTRING_SAVEOFLIST", pics);
		InitMainApplication.setTmpMap("LOOK_OF_PICS_LISTSTRING", pics);
		InitMainApplication.STATICMAP.put("coustomHander_oflook_pic_delete",
				customHander);
		InitMainApplication.setTmpMap("Z_CAN_HAVECLOSE_DO_BUTTON", candeleo);
		InitMainApplication.setTmpMap("Z_NOW_SHOW_PICSLIST_COUNT",
				isCountsShow);
		InitMainApplication.setTmpMap("Z_NOW_SHOW_STATE_OF_TOP", isAdduse);
		// A negative index is clamped to 0, so -3 opens the first picture.
		InitMainApplication.setTmpMap("Z_NOW_SELECT_HOW_NUMBER_COUNT", showhow < 0 ? 0 : showhow);
		// The zoom factor is at least 2: 1 becomes 2 and 5 stays 5.
		if(Scale <= 2){
			Scale = 2;
		}
		InitMainApplication.STATICMAP.put("Z_USE_SCALE_BIG_TO_HOW", Scale);
		Intent intent = new Intent();
		Context context = InitMainApplication.RUNNINGContext;
		// 创建意图对象
		intent.setClass(context, PictureViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Both key and value are trimmed, so " k " and "k" name the same entry; a null argument throws
	 * NullPointerException.
	 */
	public static void sharepreDosave(String saveKey, String savevalues) {
		SpFile.putString(saveKey.trim(), savevalues.trim());
	}

	/**
	 * The key is trimmed the same way as in sharepreDosave, so lookups match saved entries.
	 */
	public static String sharepreDoget(String saveKey) {
		return SpFile.getString(saveKey.trim());
	}

	/**
	 * Compares the trimmed class name with the untrimmed argument, and finishes matches without
	 * removing them from allACTIVITY.
	 */
	public static void closeSingleActivity(String Activityname){
		List<Activity> allactivity = InitMainApplication.allACTIVITY;
		for (int i = 0; i < allactivity.size(); i++) {
			Activity activity = allactivity.get(i);
			if (activity.getClass().getName().trim().equals(Activityname)) {
				activity.finish();
			}
		}
	}

	/*
	 * 移动端获取页面传递的第一个参数
	 */
	public static String webgetUrlparam(String getUrlKey){
		// Reads the value stored for this key under the HTML5_PARAM_ONE_ prefix.
		String params = (String) InitMainApplication
				.getTmpMap("HTML5_PARAM_ONE_"+getUrlKey.trim());
		// A non-empty value is written back under the same key; null or "" is returned as is.
		if (params != null && !params.equals("")) {
			InitMainApplication.setTmpMap("HTML5_PARAM_ONE_"+getUrlKey.trim(), params);
		}
		return  params;
	}

	public static void InitApplication(int DefaultPic, int DefaultBitmap,
			int Main3Color, int nodataimage) {

		// 通知初始化完成了
		PhoneUtils.exitinit();
		// Startup order: arm the exit flag, set the default picture and loading bitmap, optionally
		// set the loader colour, store the no-data image, then run the post-init update check.
		InitMainApplication.setDefaultofpic(DefaultPic);
		Bitmap defaulrlbitmapofloading = PhoneUtils
				.readBitMap(InitMainApplication.getContext(), DefaultBitmap);
		InitMainApplication.setDefaultbitmap(defaulrlbitmapofloading);
		// 0 means "keep the current loader colour".
		if (Main3Color != 0) {
			InitMainApplication.setLoading3color(Main3Color);
		}
		InitMainApplication.STATICMAP.put("LISTVIEW_HAVENODATA_NOTIFYUSERPAGE",
				nodataimage);
		// The short overload always stores 0 here; the long overload stores its
		// FooterNavigationSetting under this same key.
		InitMainApplication.STATICMAP.put("LISTVIEW_HAVENODATA_NOTIFYUSERPAGE_TEXTVIEW", 0);
		// May start a network update check right away if system setting 2 is on.
		doinitafter();
	}

	public static void InitApplication(int DefaultPic, int DefaultBitmap,
			int Main3Color, int nodataimage, int FooterNavigationSetting,
			int FooterGoFunsetting, String[] FooterGoActivitysetting) {

		// 通知初始化完成了
		PhoneUtils.exitinit();
		InitMainApplication.setDefaultofpic(DefaultPic);
		Bitmap dodateBitmap = PhoneUtils.readBitMap(
				InitMainApplication.getContext(), DefaultBitmap);
		InitMainApplication.setDefaultbitmap(dodateBitmap);
		if (Main3Color != 0) {
			InitMainApplication.setLoading3color(Main3Color);
		}
		InitMainApplication.STATICMAP.put("LISTVIEW_HAVENODATA_NOTIFYUSERPAGE",
				nodataimage);
		// FooterNavigationSetting is stored under the list-view no-data text key, not under a
		// footer key.
		InitMainApplication.STATICMAP.put("LISTVIEW_HAVENODATA_NOTIFYUSERPAGE_TEXTVIEW", FooterNavigationSetting);
		InitMainApplication.STATICMAP.put(
				"FOOTER_NAVAGATION_BUTTON_RADIOGROUP", FooterGoFunsetting);
		// This array is the list dobeforehrefActivity compares class names against.
		InitMainApplication.STATICMAP.put(
				"FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO",
				FooterGoActivitysetting);
		// As in the short overload, this may start checkUpdate.
		doinitafter();
	}

	/**
	 * Parses the "mainColor" config value with Color.parseColor; for example "#FF0000" gives
	 * 0xFFFF0000. An empty or unparsable value, or any exception, gives 0, which is fully
	 * transparent.
	 */
	public static int getMainColor() {
		try {
			if (!InitMainApplication.getValbyKey("mainColor").trim()
					.equals("")) {
				return Color.parseColor(InitMainApplication.getValbyKey(
						"mainColor").trim());
			} else {
				return 0;
			}
		} catch (Exception e) {
			// Catching Exception also covers a null config value, so callers only ever see a
			// colour or 0.
			return 0;
		}
	}

	/**
	 * Same rules as getMainColor for the "darkMainColor" key.
	 */
	public static int getDarkMianColor() {
		try {
			if (!InitMainApplication.getValbyKey("darkMainColor").trim()
					.equals("")) {
				return Color.parseColor(InitMainApplication.getValbyKey(
						"darkMainColor").trim());
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same parsing as getMainColor, but emptiness is tested with HelpUtils.isnotNull before
	 * trimming.
	 */
	public static int getMainTextColor() {
		try {
			if (HelpUtils.isnotNull(InitMainApplication
					.getValbyKey("mainTextColor"))) {
				return Color.parseColor(InitMainApplication.getValbyKey(
						"mainTextColor").trim());
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Derives the preferences file name from the project name: "demo" gives "demo_SPFILENAME", and
	 * an empty name or any exception gives "".
	 */
	public static String getSpFileName() {
		try {
			if (!InitMainApplication.getValbyKey("projectnamee").trim()
					.equals("")) {
				return InitMainApplication.getValbyKey("projectnamee").trim()
						+ "_SPFILENAME";
			} else {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}

	public static void setImagesforScroll(SlideShowView v,
			final String[] piclist, boolean isdopage, boolean isshowBottom,
			int timespace, int topMargin, int rightMargin, int piccircleid) {
		// Stops the playback started for the previously registered view before the static
		// slideshow state is reloaded.
		if (InitMainApplication.STATICMAP.get("SCROLL_OF_PAGE_PICS_DO_LIST") != null) {
			SlideShowView v11 = (SlideShowView) InitMainApplication.STATICMAP
					.get("SCROLL_OF_PAGE_PICS_DO_LIST");
			SlideShowView.stopPlayScroll();
		}
		// dointData is static, so there is one slideshow state shared by all SlideShowView
		// instances.
		SlideShowView.dointData(piclist, isdopage, isshowBottom, timespace,
				topMargin, rightMargin, piccircleid);
		// Registering the new view lets the next call stop its playback first.
		InitMainApplication.STATICMAP.put("SCROLL_OF_PAGE_PICS_DO_LIST", v);
	}

	public static void setImagesPageView2(PicsandcirclePageView v,
			String[] piclist, boolean isdopage, boolean isshowBottom,
			int timespace, final int topMargin, final int rightMargin,
			final int bottommargin, int piccircleid, int istoplook,
			ViewpageLookfunClickinterface dofunViewpageLookClick, int viewIndex) {
		// Sets the page-view flag that setImagesPageView checks, then delegates with the same
		// arguments.
		InitMainApplication.setTmpMap("Z_SETIMAGEPAGEVIEW2_PAGE_VIEW_DO", true);
		setImagesPageView(v, piclist, isdopage, isshowBottom, timespace, topMargin,
				rightMargin, bottommargin, piccircleid, istoplook,
				dofunViewpageLookClick, viewIndex);
	}

	public static void setImagesPageView(PicsandcirclePageView v,
			String[] piclist, boolean isdopage, boolean isshowBottom,
			int timespace, final int topMargin, final int rightMargin,
			final int bottommargin, int piccircleid, int istoplook,
			final ViewpageLookfunClickinterface dofunViewpageLookClick, int viewIndex) {
		// Stores the click callback per viewIndex, so several carousels on one screen keep their
		// own handlers.
		InitMainApplication.setTmpMap("ViewpageLookfunClickinterface_INTERFACE"
				+ viewIndex, dofunViewpageLookClick);
		// Two or more pictures get a scrolling ViewpageLookNew. Fewer get a static view, and a
		// null array adds nothing.
		if (piclist != null && piclist.length > 1) {
			// Playback for the same viewIndex is stopped before a new pager replaces it, so timers
			// from an old pager do not keep running.
			if (InitMainApplication.STATICMAP.get("SCROLL_OF_PAGE_PICS_DO_LIST"+viewIndex) != null) {
				ViewpageLookNew v11 = (ViewpageLookNew) InitMainApplication.STATICMAP
						.get("SCROLL_OF_PAGE_PICS_DO_LIST"+viewIndex);
				ViewpageLookNew.stopPlay(viewIndex);
			}
			// Both branches build and register a new ViewpageLookNew under the per-index key,
			// whether the page-view flag is set or not.
			if (HelpUtils.isnotNull(InitMainApplication
					.getTmpMap("Z_SETIMAGEPAGEVIEW2_PAGE_VIEW_DO"))) {
				ViewpageLookNew builderPageViewNew = new ViewpageLookNew();
				builderPageViewNew.initView(piclist, v, isdopage,
						isshowBottom, timespace, topMargin, rightMargin,
						bottommargin, piccircleid, dofunViewpageLookClick,
						istoplook, viewIndex);
				InitMainApplication.STATICMAP.put(
						"SCROLL_OF_PAGE_PICS_DO_LIST"+viewIndex, builderPageViewNew);
			} else {
				ViewpageLookNew builderPageViewNew = new ViewpageLookNew();
				builderPageViewNew.initView(piclist, v, isdopage,
						isshowBottom, timespace, topMargin, rightMargin,
						bottommargin, piccircleid, dofunViewpageLookClick,
						istoplook, viewIndex);
				InitMainApplication.STATICMAP.put(
						"SCROLL_OF_PAGE_PICS_DO_LIST"+viewIndex, builderPageViewNew);
			}

		} else {
			// Zero pictures show the default picture as a plain background view.
			View dodata = new View(InitMainApplication.getContext());
			LinearLayout.LayoutParams dateviewhos = new LinearLayout.LayoutParams(
					v.getWidth() == 0 ? SysUtils.getWindowwidth() : v
							.getWidth(),    v.getHeight());
			dateviewhos.setMargins(0, 0, 0, 0);
			if (piclist != null && piclist.length == 0) {
				dodata.setBackgroundResource(InitMainApplication
						.getDefaultofpic());
				v.addView(dodata);
			} else if (piclist != null && piclist.length == 1) {
				// Marks the single-picture case for code that reads this temporary key.
				InitMainApplication.setTmpMap("ViewpageLookfunClickinterface_howcount", "isnotnull");
				ImageView iv = new ImageView(InitMainApplication.getContext());
				iv.setClickable(true);
				iv.setOnClickListener(new View.OnClickListener() {
					// 图片点击事件
					@Override
					public void onClick(View view) {
						if (dofunViewpageLookClick != null) {
							dofunViewpageLookClick.returnclick(0);
						}
					}
				});
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Glide shows tip_no_data_pic while loading and also when the URL fails to load.
				Glide.with(InitMainApplication.RUNNINGContext)
						.load(piclist[0])
						.placeholder(R.drawable.tip_no_data_pic)
						.error(R.drawable.tip_no_data_pic).into(iv);
				v.addView(iv);
				// istoplook 2 overlays a caption on the single picture. STATICMAP must already
				// hold the alt-text array for this viewIndex, or the lookup below throws
				// NullPointerException.
				if (istoplook == 2) {
					LinearLayout zlayout = (LinearLayout) LayoutInflater.from(
							InitMainApplication.getContext()).inflate(
							R.layout.index_topimage_lefttext, null);
					TextView tvview = (TextView) zlayout
							.findViewById(R.id.tv_index_topimage_lefttext);
					// Only the first caption is used, matching the single picture.
					tvview.setText(((String[]) InitMainApplication.STATICMAP
							.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+viewIndex))[0]);
					v.addView(zlayout);
					zlayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (dofunViewpageLookClick != null) {
								dofunViewpageLookClick.returnclick(0);
							}
						}
					});
				}
			}
		}
	}

	public static void alertUserDown2(String msg, String uri) {
		
		// The download address is kept in the temporary map and read again when the confirm button
		// is pressed.
		InitMainApplication.setTmpMap("DOWNLOAD_NEW_SYSTEM_uri", uri);

		// Built on RUNNINGContext, so that context must be an Activity that can show a dialog.
		final AlertDialog dialog = new AlertDialog.Builder(
				InitMainApplication.RUNNINGContext).create();
		// show() comes before setContentView because the dialog window's content can only be
		// replaced after the dialog has been created.
		dialog.show();

		Window window = dialog.getWindow();
		// 设置窗口里的内容
		window.setContentView(R.layout.z_system_of_dialog_page);

		TextView title = (TextView) window
				.findViewById(R.id.z_system_dialog_tv_dialog_title);
		// The title and the divider line start with the main colour.
		title.setTextColor(PhoneUtils.getMainColor());
		TextView liuer = (TextView) window
				.findViewById(R.id.z_genxing_dialog_line2);
		liuer.setBackgroundColor(PhoneUtils.getMainColor());

		// The second test skips the override when mainTextColor parses to 0, meaning not
		// configured or invalid.
		if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor())
				&& !(PhoneUtils.getMainTextColor() + "").equals("0")) {
			title.setTextColor(PhoneUtils.getMainTextColor());
			liuer.setBackgroundColor(PhoneUtils.getMainTextColor());
		}

		title.setText("系统更新");
		
		WebView descriptionView = (WebView) window
				.findViewById(R.id.z_system_dialog_tv_dialog_description);
		// JavaScript stays off because the release notes come from the update server and are shown
		// only as HTML.
		descriptionView.getSettings().setJavaScriptEnabled(false);
		// A null base URL means relative links in the notes have nothing to resolve against.
		descriptionView.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);

		Button btnCancel = (Button) window
				.findViewById(R.id.z_system_dialog_btn_dialog_cancel);
		Button btnSure = (Button) window
				.findViewById(R.id.z_system_dialog_btn_dialog_sure);
		

		// 点击“取消”按钮取消对话框
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 点击“确定”按钮启动更新服务
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing confirm hands the download to UpdateService with the app name and the
				// stored address, then closes the dialog.
				Intent intent = new Intent(InitMainApplication.RUNNINGContext, UpdateService.class);
				intent.putExtra("app_name", InitMainApplication.getValbyKey("projectnamec"));
				intent.putExtra(
						"updatepath",
						InitMainApplication.getTmpMap("DOWNLOAD_NEW_SYSTEM_uri").toString());
				InitMainApplication.RUNNINGContext.startService(intent);
				dialog.dismiss();
			}

		});
	}

	/**
	 * Runs the update check only when system setting 2 equals 1.
	 */
	public static void doinitafter() {
		if (SysUtils.systemGetsettingfun(2) == 1) {
			checkUpdate(0);
		}
	}

	/**
	 * Posts an AppVersion query to <versionserver>appserives/Services.aspx, showing a cancelable
	 * "checking" dialog meanwhile. Nothing happens when versionserver is empty. The reply "0"
	 * means already up to date; null, "2" or "3" mean the check failed. Any other reply is parsed
	 * as JSON, and IsUpdate "1" opens the download dialog.
	 */
	public static void checkUpdate(final int showNoToast) {
		String versionname = InitMainApplication.getLocationversion();
		Map params = new HashMap();
		params.put("Method", "AppVersion");
		// The token and the AppId fallback are fixed values sent as is.
		params.put("token", "YOUR_TOKEN");
		// A configured versionappid wins; otherwise the fixed fallback id is sent.
		params.put("AppId",
				HelpUtils.isnotNull(InitMainApplication
						.getValbyKey("versionappid")) ? InitMainApplication
						.getValbyKey("versionappid") : "YOUR_APP_ID");
		params.put("VersionCode", versionname);
		params.put("AppType", "1");
		if (HelpUtils.isnotNull(InitMainApplication.getValbyKey("versionserver"))) {
			// Opening the dialog marks first-load image loading through getLoading.
			getLoading(InitMainApplication.RUNNINGContext, 0, "正在检测...", true);
			try{
				AsynPost doTask = new AsynPost(InitMainApplication.getValbyKey("versionserver")
						+ "appserives/Services.aspx", params, 1,
						new CompleteFuncData() {
					@Override
					public void success(String resp) {
						PhoneUtils.closeLoading();
						// These replies are plain status codes rather than JSON, so they are
						// checked before any parsing.
						if(resp==null||resp.equals("3")||resp.equals("2")){
							PhoneUtils.alert("新版本检测失败！");
						}else if(resp.equals("0")){
								PhoneUtils.alert("已是最新版本！");
						}else{
							try {
								// Example:
								// {"IsUpdate":"1","AppUpdateInfo":"<p>fixes</p>","DownPath":"
								// x.apk "} opens the dialog with the HTML notes and the trimmed
								// path "x.apk". IsUpdate "0" shows "already up to date" instead.
								JSONObject jm2 = new JSONObject(resp);
								// A missing IsUpdate or DownPath raises JSONException, which is
								// reported as a failed check.
								if (jm2.get("IsUpdate").toString().equals("1")) {
									alertUserDown2(jm2.get("AppUpdateInfo") + "",
											jm2.get("DownPath").toString().trim());
								} else {
										PhoneUtils.alert("已是最新版本！");
								}
							} catch (JSONException e) {
									PhoneUtils.alert("新版本检测失败！");
								e.printStackTrace();
							}
						}

					}
				});
				doTask.execute();
			}catch (Exception e){
				// If building or starting the request fails, the dialog is closed so it does not
				// stay on screen.
				closeLoading();
			}
		}
	}

	/**
	 * @param doTask
	 * @Method: addTasktoStatic
	 * @Description:异步加入过程,这样可以控制异步的执行与停止
	 */
	public static void addTasktoStatic(AsynPost doTask) {
		// Only one task is kept; storing a new one replaces the previous reference.
		InitMainApplication.STATICMAP.put("NOW_HAVE_TASK_RUNNING_IS", doTask);
	}

	/**
	 * 去除HTML代码
	 * 
	 * @param content
	 */
	public static String delHTMLTag(String content) {
		/* 过滤script标签 */
		Pattern p_script = Pattern.compile(regEx_script,
				Pattern.CASE_INSENSITIVE);
		// Order matters: script and style bodies are removed before the generic tag pass,
		// otherwise their code text would survive as plain text.
		Matcher m_script = p_script.matcher(content);
		// Example: "<p>Hi <b>you</b></p>\n<script>x()</script>" first becomes "<p>Hi
		// <b>you</b></p>\n".
		content = m_script.replaceAll("");

		/* 过滤style标签 */
		Pattern p_style = Pattern
				.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(content);
		content = m_style.replaceAll("");

		/* 过滤html标签 */
		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		// Continuing the example, the tag pass leaves "Hi you\n".
		Matcher m_html = p_html.matcher(content);
		content = m_html.replaceAll("");

		/* 过滤空格回车标签 */
		Pattern p_space = Pattern
				.compile(regEx_space, Pattern.CASE_INSENSITIVE);
		// The whitespace pass then gives "Hiyou", because spaces between words are removed too.
		Matcher m_space = p_space.matcher(content);
		content = m_space.replaceAll("");

		// Patterns are compiled on each call; a null content throws NullPointerException at the
		// first matcher.
		return content.trim();

	}

	public static String getTextFromHtml(String htmlStr) {
		htmlStr = delHTMLTag(htmlStr);
		// Only &nbsp; is removed; other entities such as &amp; stay as literal text.
		htmlStr = htmlStr.replaceAll("&nbsp;", "");
		return htmlStr;
	}

	/** 存放数据 */
	public static void putDataToHtml(String name, String data) {
		// The data is stored under the TO_HTML_PAGE_OF_DATA_ prefix plus the name, for the web
		// side to read by that name.
		InitMainApplication.setTmpMap("TO_HTML_PAGE_OF_DATA_" + name, data);
	}

	/**
	 * Decides whether a list row should load its image now. It returns true while the first-load
	 * flag is present, for positions 0 to 3, or while the scrolling flag is present. Example:
	 * position 10 with neither flag gives false, so the row keeps its placeholder.
	 */
	public static boolean isNeedsetimage(int postion) {
		if (InitMainApplication.STATICMAP.get("IS_LOADFIRST_OFPAGE_DATAS") != null) {
			return true;
		} else if (postion < 4) {
			return true;
		} else if (InitMainApplication.STATICMAP.get("IS_SCROLLING_DO_DATAING") != null) {
			return true;
		}
		return false;
	}

	/** 设置图片 */
	public static void setadapterHolderImage(ImageView imageview,
			String imageurl, int postion, int radio, int Defaultimage) {
		// The placeholder is set synchronously first, so a recycled row never shows the previous
		// row's picture while the new one loads.
		if (Defaultimage <= 0) {
			imageview.setImageBitmap(null);
		} else {
			imageview.setImageBitmap(PhoneUtils.readBitMap(
					InitMainApplication.getContext(), Defaultimage));
		}

		// Skipping the Glide call when isNeedsetimage is false leaves the placeholder set just
		// above.
		if (isNeedsetimage(postion)) {
			// With no default given, tip_no_data_pic is used for both the loading and the error
			// image.
			int defaultimages = Defaultimage <= 0 ? R.drawable.tip_no_data_pic
					: Defaultimage;
			Glide.with(InitMainApplication.RUNNINGContext)
					.load(imageurl)
					.transform(
							new GlideRoundTransform(
									InitMainApplication.RUNNINGContext, radio))
					.placeholder(defaultimages)
					.error(defaultimages)
					.into(imageview);
		}
	}

	/**
	 * Scrolls a container so the bottom of its content is visible. Posting to a Handler reads the
	 * sizes on a later pass of this thread's looper, not during setup, and new Handler() needs a
	 * thread with a Looper.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {

		// A Handler created here posts to the looper of the calling thread.
		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				// 内容高度超出滚动视图时，滚动距离为两者高度之差
				int offset = inner.getMeasuredHeight() - scroll.getHeight();

				// Example: content 1500 px tall in a 600 px view gives a scroll to 900; content
				// 400 px tall gives 0, so short content is never scrolled.
				offset = offset < 0 ? 0 : offset;
				scroll.scrollTo(0, offset);
			}
		});
	}

	/**
	 * Same deferred approach horizontally. Content 1200 px wide in a 500 px view scrolls to x =
	 * 700.
	 */
	public static void scrollToRight(final View scroll, final View inner) {

		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				// 内容宽度超出滚动视图时，滚动距离为两者宽度之差
				int offset = inner.getMeasuredWidth() - scroll.getWidth();

				offset = offset < 0 ? 0 : offset;
				scroll.scrollTo(offset, 0);
			}
		});
	}

	/**
	 * Uses the same width difference as scrollToRight but scrolls to its negative. Content 800 px
	 * wide in a 300 px view gives scrollTo(-500, 0); content that fits gives 0.
	 */
	public static void scrollToLeft(final View scroll, final View inner) {

		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				int offset = inner.getMeasuredWidth() - scroll.getWidth();
				Log.e(inner.getMeasuredWidth() + "=》inner.getMeasuredWidth()");
				Log.e(scroll.getWidth() + "=》scroll.getWidth()");
				Log.e(offset + "");
				offset = offset < 0 ? 0 : offset;
				scroll.scrollTo(-offset, 0);
			}
		});
	}

	/**
	 * Divides by density and adds 0.5 before truncating, which rounds to the nearest whole dp.
	 * Example: 100 px at density 3 gives 33.33 + 0.5 = 33.83, so 33.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Sums the unconstrained measured heights of every adapter row; list dividers and padding are
	 * not added. A list without an adapter returns 0.
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Every row is created afresh with no recycled view, so the cost grows with the item
			// count.
			View listItem = listAdapter.getView(i, null, listView);
			// UNSPECIFIED lets each row take its natural height, which can differ from its height
			// inside a narrower list.
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}

	/**
	 * Loading empty HTML blanks the page, dropping whatever content was shown.
	 */
	public static void setWebImageViewnul(WebViewOntouch webviewOntouch) {
		webviewOntouch.loadData("", "text/html", "utf-8");
	}

	/**
	 * @param contentView
	 * @param view_source
	 * @param showDirection
	 *            1：从底部弹出视窗
	 */
	public static PopupWindow getPopupWindow(View contentView,
			View view_source, int showDirection) {
		// Builds a focusable full-screen-width popup that closes on outside touch. Only
		// showDirection 1 shows it, placed at the source view's x near the bottom of the screen.
		// Other values return it unshown, so the caller must show it.
		PopupWindow popupWindow = new PopupWindow(
				InitMainApplication.RUNNINGContext);
		// The popup needs a background drawable for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景，这个没什么效果，不添加会报错
		popupWindow.setWidth(SysUtils.getScreenWidth());
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);// 设置点击其他地方消失
		popupWindow.setFocusable(true);

		popupWindow.setContentView(contentView);
		int[] xy = new int[2];

		view_source.getLocationOnScreen(xy);
		// The y position is the screen height minus the stored height value, and the slide
		// animation style is set after the popup is already shown.
		if (showDirection == 1) {
			popupWindow.showAtLocation(view_source, Gravity.NO_GRAVITY, xy[0],
					SysUtils.getScreenHeight() - popupWindow.getHeight());
			popupWindow.setAnimationStyle(R.style.z_popwin_anim_style); // 设置显示隐藏动画
		}
		return popupWindow;
	}

	public static String getparamsFromhtmlhref(String key) {
		FunJavaScript fun = new FunJavaScript();

		// An empty key returns "" without parsing the URL.
		return HelpUtils.isnotNull(key) ? fun.getParamfromUrlByKey(key) : "";
	}

	/**
	 * Clears every per-grid key for grid number tno. After this, the next openOfselectMulpicsInit
	 * builds a fresh list and adapter, because it branches on the
	 * Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_<tno> flag. The maximum-count key has no grid number, so
	 * it is cleared for all grids.
	 */
	public static void doInitselectMulpicsInit(final int tno) {
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", null);
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_LOOK" + tno, null);
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_DELETE" + tno, null);
		InitMainApplication.STATICMAP.put("GRID_VIEW_SETTINGIS" + tno, null);
		InitMainApplication.STATICMAP.put("GRID_VIEW_ACTIVITY" + tno, null);
		InitMainApplication.STATICMAP.put("GRID_VIEW_WIDTH_IS" + tno, null);
		InitMainApplication.STATICMAP
				.put("GRID_VIEW_COMPLETEFUN" + tno, null);
		InitMainApplication.STATICMAP.put(
				"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_list" + tno, null);
		InitMainApplication.STATICMAP.put(
				"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_" + tno, null);
		InitMainApplication.STATICMAP.put(
				"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + tno, null);
	}

	/**
	 * Sets up a picture grid for number tno and stores its configuration under tno-suffixed keys,
	 * so zsetResultof can rebuild the grid later. The first call for a tno creates and attaches
	 * the adapter; later calls reuse the stored one. Each call adds the given pictures plus a
	 * trailing "add" item through addItem.
	 */
	@SuppressLint("NewApi")
	public static void openOfselectMulpicsInit(Activity activity,
			GridView imgs_gird_function, final int tno, int allWidth,
			boolean candeleo, boolean canAdd, List<String> getdatas,
			int youxiaogeshu, final CompleteFuncData ado) {
		// A width of 0 or less falls back to the grid's column width.
		if (allWidth <= 0) {
			allWidth = imgs_gird_function.getColumnWidth();
		}
		// youxiaogeshu is stored under a key without tno, so the last grid set up decides the
		// limit for every grid.
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS",
				youxiaogeshu);
		InitMainApplication.STATICMAP
				.put("GRID_VIEW_DO_OF_LOOK" + tno, candeleo);
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_DELETE" + tno,
				canAdd);
		InitMainApplication.STATICMAP
				.put("GRID_VIEW_SETTINGIS" + tno, imgs_gird_function);
		InitMainApplication.STATICMAP.put("GRID_VIEW_ACTIVITY" + tno, activity);
		InitMainApplication.STATICMAP.put("GRID_VIEW_WIDTH_IS" + tno, allWidth);
		InitMainApplication.STATICMAP.put("GRID_VIEW_COMPLETEFUN" + tno, ado);

		List<HashMap<String, Object>> lstImgItem = null;
		Z_gridview_pics_item_adapter saImgItems = null;
		// The per-tno flag shows an adapter was already created and attached, so it is reused
		// instead of being set on the grid again.
		if (HelpUtils.isnotNull(InitMainApplication.STATICMAP
				.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_" + tno))) {
			lstImgItem = (List<HashMap<String, Object>>) InitMainApplication.STATICMAP
					.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_list" + tno);
			saImgItems = (Z_gridview_pics_item_adapter) InitMainApplication.STATICMAP
					.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"
							+ tno);
		} else {
			// The new adapter is attached once; the flag stops later calls from creating another
			// one.
			lstImgItem = new ArrayList<HashMap<String, Object>>();
			saImgItems = new Z_gridview_pics_item_adapter(activity, lstImgItem,
					tno);

			imgs_gird_function.setAdapter(saImgItems);
			InitMainApplication.STATICMAP.put(
					"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_" + tno, "true");

		}

		List<String> jihe = (List<String>) InitMainApplication
				.getTmpMap("Z_SELECTMUL_PICS");
		List<HashMap<String, Object>> linshilist = new ArrayList<HashMap<String, Object>>();
		// The given picture paths are also remembered under Z_Z_Z_LOOKS_PICS_ALL<tno> as a plain
		// list of paths.
		if (HelpUtils.isnotNull(getdatas)) {
			List kkss = new ArrayList<String>();
			for (int i = 0; i < getdatas.size(); i++) {
				String linshimsg = getdatas.get(i);
				Map<String, Object> Citemap = new HashMap<String, Object>();
				Citemap.put("ItemImage", linshimsg);
				kkss.add(linshimsg);
				linshilist.add((HashMap<String, Object>) Citemap);
			}
			InitMainApplication.STATICMAP
					.put("Z_Z_Z_LOOKS_PICS_ALL" + tno, kkss);
		}

		// 末尾追加一个“添加”按钮项
		Map<String, Object> kssk = new HashMap<String, Object>();
		// The last item has an empty image and add = "true"; zsetResultof drops exactly this last
		// item when it collects the results.
		kssk.put("ItemImage", "");
		kssk.put("add", "true");
		linshilist.add((HashMap<String, Object>) kssk);
		saImgItems.addItem(linshilist);
		saImgItems.notifyDataSetChanged();

		InitMainApplication.STATICMAP.put(
				"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + tno, saImgItems);

		// The item count stored here includes the "add" item, and the key has no tno, so it
		// reflects the grid set up last.
		InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY",
				saImgItems.getCount());
		InitMainApplication.STATICMAP.put(
				"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_list" + tno, lstImgItem);
	}

	public static void openOfselectMulpicsfunc(Activity activity,
			GridView imgs_gird_function, final int tno) {

		List<HashMap<String, Object>> lstImgItem = null;
		final Z_gridview_pics_item_adapter saImgItems;

		// Reuses or creates the grid's adapter the same way openOfselectMulpicsInit does.
		if (HelpUtils.isnotNull(InitMainApplication.STATICMAP
				.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_" + tno))) {
			lstImgItem = (List<HashMap<String, Object>>) InitMainApplication.STATICMAP
					.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_list" + tno);
			saImgItems = (Z_gridview_pics_item_adapter) InitMainApplication.STATICMAP
					.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"
							+ tno);

		} else {
			lstImgItem = new ArrayList<HashMap<String, Object>>();
			saImgItems = new Z_gridview_pics_item_adapter(activity, lstImgItem,
					tno);
			imgs_gird_function.setAdapter(saImgItems);
			InitMainApplication.STATICMAP.put(
					"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_" + tno, "true");
		}

		// Opens the multi-picture picker; when the picker reports success, zsetResultof merges the
		// chosen paths into this grid. openOfselectMulpicsInit must already have run for this tno,
		// because zsetResultof unboxes the GRID_VIEW_* values it stored.
		openOfselectMulpics(activity, new ZHandler(new SelectMulPicsListener() {
			@Override
			public void selectMulpicsuccess() {
				zsetResultof(saImgItems, tno);
			}
		}));
	}

	/**
	 * Merges newly picked pictures into grid tno. It collects the current items except the
	 * trailing "add" item, appends the paths in Z_SELECTMUL_PICS, refills the adapter, and reports
	 * the joined paths to the stored callback. It then calls openOfselectMulpicsInit again with no
	 * new data to re-add the "add" item and refresh the stored state.
	 */
	public static void zsetResultof(Z_gridview_pics_item_adapter saImgItems,
			final int tno) {
		List<String> msg = new ArrayList<String>();
		CompleteFuncData ado = (CompleteFuncData) InitMainApplication.STATICMAP
				.get("GRID_VIEW_COMPLETEFUN" + tno);
		List data = new ArrayList();
		List<String> re = new ArrayList<String>();
		// The adapter's current items, whose last entry is the "add" item placed by
		// openOfselectMulpicsInit.
		List itemAll = saImgItems.getItemAll();
		String result = "";
		// 最后一项是“添加”按钮，不计入结果
		for (int i = 0; i < itemAll.size() - 1; i++) {
			// Example: items a.jpg, b.jpg and "add" copy only a.jpg and b.jpg.
			data.add(itemAll.get(i));
			result += ((HashMap) itemAll.get(i)).get("ItemImage") + ",";
			msg.add(((HashMap) itemAll.get(i)).get("ItemImage") + "");
		}
		// Z_SELECTMUL_PICS must hold a list when this runs; a null value throws
		// NullPointerException in the loop below.
		List<String> jihe = (List<String>) InitMainApplication
				.getTmpMap("Z_SELECTMUL_PICS");
		re = new ArrayList<String>();
		// Continuing the example, picking c.jpg builds the text "a.jpg,b.jpg,c.jpg," and three
		// data items.
		for (int i = 0; i < jihe.size(); i++) {
			String linshimsg = jihe.get(i);
			result += linshimsg + ",";
			Map<String, Object> rr = new HashMap<String, Object>();
			rr.put("ItemImage", linshimsg);
			msg.add(linshimsg);
			data.add(rr);
		}
		// The adapter is emptied before the merged list is added, so existing pictures are not
		// doubled.
		saImgItems.emptyItem();
		saImgItems.notifyDataSetChanged();
		saImgItems.addItem(data);
		saImgItems.notifyDataSetChanged();
		// The trailing comma is dropped, so the callback receives "a.jpg,b.jpg,c.jpg". An empty
		// result is passed on as "".
		ado.success(HelpUtils.isnotNull(result) ? result.substring(0,
				result.length() - 1) : result);
		InitMainApplication.STATICMAP.put("Z_Z_Z_LOOKS_PICS_ALL" + tno, msg);
		InitMainApplication.STATICMAP.put(
				"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + tno, saImgItems);
		InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY",
				saImgItems.getCount());
		InitMainApplication.STATICMAP.put(
				"Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_list" + tno, data);

		// These casts unbox values stored by openOfselectMulpicsInit; for a tno that was never set
		// up they are null and throw NullPointerException.
		int allWidth = (Integer) InitMainApplication.STATICMAP
				.get("GRID_VIEW_WIDTH_IS" + tno);
		boolean candeleo = (Boolean) InitMainApplication.STATICMAP
				.get("GRID_VIEW_DO_OF_LOOK" + tno);
		boolean canAdd = (Boolean) InitMainApplication.STATICMAP
				.get("GRID_VIEW_DO_OF_DELETE" + tno);
		int youxiaogeshu = (Integer) InitMainApplication.STATICMAP
				.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
		// Passes the values back in the same pairing used when they were stored: candeleo under
		// DO_OF_LOOK and canAdd under DO_OF_DELETE, so the round trip keeps them unchanged.
		openOfselectMulpicsInit(
				(Activity) InitMainApplication.STATICMAP
						.get("GRID_VIEW_ACTIVITY" + tno),
				(GridView) InitMainApplication.STATICMAP
						.get("GRID_VIEW_SETTINGIS" + tno), tno, allWidth,
				candeleo, canAdd, null, youxiaogeshu, ado);
	}

	public static void href2Setting() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		InitMainApplication.getContext().startActivity(intent);
	}

	/**
	 * Returns the last known location, preferring the network provider over GPS, without asking
	 * for a fresh fix. It returns null, with a toast, when there is no network or both providers
	 * are off. It can also return null without a toast when a provider is on but has no cached
	 * fix.
	 */
	public static Location getMyLocation(Context context,
			LocationManager locationManager) {
		String locationProvider = "";
		Location lastKnownLocation = null;
		// Connectivity is checked first, so without network the method returns null even if GPS is
		// on.
		boolean isnetContent = InitMainApplication.gethaveNet(context);
		if (isnetContent) {
			boolean gpsEnable = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkEnable = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!gpsEnable && !networkEnable) {
				// 没有可用的位置提供器
				ShowToast.showText("请打开GPS或者网络定位开关。");
				return null;
			}
			// When both providers are on, the network provider is chosen and GPS is never asked.
			if (networkEnable) {
				locationProvider = LocationManager.NETWORK_PROVIDER;
				lastKnownLocation = locationManager
						.getLastKnownLocation(locationProvider);
			} else if (gpsEnable) {
				// 如果GPS可用，获取最后已知位置
				locationProvider = LocationManager.GPS_PROVIDER;
				lastKnownLocation = locationManager
						.getLastKnownLocation(locationProvider);
			}
			// A cached fix is returned as soon as the chosen provider has one.
			if (null != lastKnownLocation) {
				return lastKnownLocation;
			}
			if (TextUtils.isEmpty(locationProvider)) {
				ShowToast.showText("没有可用的定位服务，请打开GPS或者网络定位开关。");
			}
		} else {
				ShowToast.showText("网络连接失败，请检查网络连接。");
		}
		return lastKnownLocation;
	}

	/**
	 * Reads the four GPS EXIF tags and returns "longitude,latitude" as decimal degrees. Note that
	 * longitude comes first. A missing tag of any of the four gives "0,0", and an unreadable file
	 * throws IOException from the ExifInterface constructor.
	 */
	public static String getPicslngandlat(String imgPath) throws IOException {
		ExifInterface exifInterface = new ExifInterface(imgPath);

		// 获取图片的经纬度信息
		String LATITUDE = exifInterface
				.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		String LATITUDE_REF = exifInterface
				.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
		String LONGITUDE = exifInterface
				.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		String LONGITUDE_REF = exifInterface
				.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

		// All four tags are needed because each reference letter decides the sign of its value.
		if ((LATITUDE != null) && (LATITUDE_REF != null) && (LONGITUDE != null)
				&& (LONGITUDE_REF != null)) {

			// 返回经度和纬度
			float y = convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);
			float x = convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);
			// Example: latitude 31.475 N and longitude 104.39167 E give "104.39167,31.475".
			return (x + "," + y);
		}
		// "0,0" also happens to be a real point, so callers cannot tell it apart from missing data
		// by value alone.
		return "0,0";
	}

	/**
	 * 格式：
	 * [31/1,28/1,30/1],[104/1,23/1,30/1],[N/1,113/1,42/1],E/1,[31/1,28/1,
	 * 30/1],[1/1,59/1,20/1],[N/1,113/1,42/1],E
	 */
	public static float convertRationalLatLonToFloat(String rationalString,
			String ref) {

		// Converts an EXIF rational "deg/den,min/den,sec/den" to decimal degrees. Degrees and
		// minutes are truncated to whole numbers, while seconds keep their fraction. Example:
		// "31/1,28/1,30/1" with ref "N" gives 31 + 28/60 + 30/3600 = 31.475.
		try {
			String[] parts = rationalString.split(",");

			String[] pair;
			pair = parts[0].split("/");// 根据"/"分割，分割后的结果放在pair[]数组中,一个地址拆分成3个数值部分
			// Truncation means degrees "3125/100" count as 31, and the 0.25 degree fraction is
			// lost.
			int degrees = (int) (Float.parseFloat(pair[0].trim())
					/ Float.parseFloat(pair[1].trim()));// 度取整

			pair = parts[1].split("/");// 转换出分钟
			int minutes = (int) (Float.parseFloat(pair[0].trim())
					/ Float.parseFloat(pair[1].trim()));

			pair = parts[2].split("/");// 转换出秒
			// 公式：度 + (分/60) + (秒/3600)
			float result = degrees + minutes / 60.0f
					+ Float.parseFloat(pair[0].trim())
					/ Float.parseFloat(pair[1].trim()) / 3600.0f;

			// South and west are negative, so the same input with ref "W" gives -31.475.
			if ((ref.equals("S") || ref.equals("W"))) {
				return -result;
			}
			return result;

		} catch (RuntimeException ex) {
		}
		// Malformed input, such as fewer than three parts, non-numeric text or a null argument,
		// raises a RuntimeException that is caught, and the result is 0.
		return 0f;
	}
}
