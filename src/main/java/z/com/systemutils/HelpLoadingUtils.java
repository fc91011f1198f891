/*
 * Shows a countdown dialog without background over the activity stored in
 * InitMainApplication.RUNNINGContext, and hides it again; nothing is shown while that context is
 * null.
 */
package z.com.systemutils;

import android.app.Activity;

import z.com.basic.ShowCountdownDialog;

public class HelpLoadingUtils {
	/**启动一个简单加载层 
	 * 			注*：在请求成功后关闭加载层使用：HelpLoadingUtils.closeLoading();
	 * */
	public static void openLoading(int lodingtype,int showtime){
		if(InitMainApplication.RUNNINGContext!=null){
			ShowCountdownDialog.showDialogNoBg((Activity)InitMainApplication.RUNNINGContext,
					"", "数据加载失败，请稍后再试...",25);
		}
	}
	/** 关闭遮罩层加载动画  **/
	public static void closeLoading(){
		ShowCountdownDialog.hideDialog();
	}
}
