/*
 * Replaces the WebView's JavaScript dialogs with app UI. alert becomes a toast that resolves at
 * once. confirm and prompt open a custom dialog from z_dialog_wap_tip on
 * InitMainApplication.RUNNINGContext, and its buttons settle the pending JsResult. The other
 * overrides defer to WebChromeClient, and JsMain subclasses this class for page types 99 and 100.
 */
package z.com.jsfun;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

public class MWebChromeClient extends WebChromeClient {
		@Override
	 /**
		  * 可实现对js alert  的监听。　WebView.onJsAlert()是在网页js端调用alert()后回调该方法，传的参数是alert的message
		  */
    public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// The message is shown as a toast and the result is cancelled at once, so the page script
		// continues without waiting for the user. Returning true tells the WebView the alert was
		// handled.
		ShowToast.showText(message);  
          result.cancel();  
          return true;  
	}
	/**
	 * WebView.onJsConfirm()是在js端调用confirm()方法后回调的方法
	 */
 public boolean onJsConfirm(WebView view, String url, String message,
	final JsResult result) {
	/**
	 * 重新自定义ui
	 */	  
	 final AlertDialog dialog = new AlertDialog.Builder(InitMainApplication.RUNNINGContext) .create();  
     // show() runs first so the dialog window exists before its content is replaced with the
     // custom layout.
     dialog.show();  
     Window window = dialog.getWindow();  			        
     window .setContentView(R.layout.z_dialog_wap_tip);//对话框的布局  
     // With back press and outside touches ignored, only the two buttons close the dialog, so the
     // waiting script always gets an answer.
     dialog.setCancelable(false);  
     dialog.setCanceledOnTouchOutside(false);
     TextView text = (TextView) window .findViewById(R.id.z_tip_tv_dialog_description_wap);	        
     Button btnCancle = (Button) window .findViewById(R.id.z_tip_btn_dialog_cancel_wap);	        
     Button btnSure = (Button) window .findViewById(R.id.z_tip_btn_dialog_sure_wap);	        
     text.setText(message); 
	 btnCancle.setOnClickListener(new View.OnClickListener() {  
         @Override  
         public void onClick(View v) {  
             dialog.dismiss();  
             // Cancelling makes the page's confirm() return false.
             result.cancel();  
         }  
     });  
	 btnSure.setOnClickListener(new View.OnClickListener() {  
         @Override  
         public void onClick(View v) {  
             dialog.dismiss();  
             // Confirming makes the page's confirm() return true.
             result.confirm();  
         }  
     });  
     return true; 
		
}

/**
 * WebView.onJsPrompt()是在js端调用prompt()方法后回调的方法
 */
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) { 
				/**
				 * 重新自定义ui
				 */	  
				 final AlertDialog dialogtwo = new AlertDialog.Builder(InitMainApplication.RUNNINGContext) .create();  
				 dialogtwo.show();  
			     Window window2 = dialogtwo.getWindow();  			        
			     window2 .setContentView(R.layout.z_dialog_wap_tip);//对话框的布局  
			     dialogtwo.setCancelable(false);  
			     dialogtwo.setCanceledOnTouchOutside(false);
			     TextView text2 = (TextView) window2 .findViewById(R.id.z_tip_tv_dialog_description_wap);	        
			     // The same layout is used, with its hidden input shown and filled with the page's
			     // default value.
			     final EditText input2 = (EditText) window2 .findViewById(R.id.z_tip_et_dialog_input_wap);//输入框
			     input2.setVisibility(View.VISIBLE);
			     input2.setText(defaultValue);
			     window2.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//让输入框能弹出键盘
			     Button btnCancle2 = (Button) window2 .findViewById(R.id.z_tip_btn_dialog_cancel_wap);	        
			     Button btnSure2 = (Button) window2 .findViewById(R.id.z_tip_btn_dialog_sure_wap);	        
			     text2.setText(message); 
				 btnCancle2.setOnClickListener(new View.OnClickListener() {  
			         @Override  
			         public void onClick(View v) {  
			             dialogtwo.dismiss();  
			             // Cancelling makes the page's prompt() return null.
			             result.cancel();  
			         }  
			     });  
				 btnSure2.setOnClickListener(new View.OnClickListener() {  
			         @Override  
			         public void onClick(View v) {  
			             dialogtwo.dismiss();  
			             // The entered text becomes the return value of the page's prompt().
			             result.confirm(input2.getText().toString());  
			         }  
			     });  
			     return true; 
			}  
/**
 * WebChromeClient.onCloseWindow()当WebView把自己关闭的时候回调
 */
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}
	
	/**
	 * 当js离开这个页面的时候会调用该方法
	 */
	  
	@Override  
    public boolean onJsBeforeUnload(WebView view, String url, String message,  
            final JsResult result) {  
        // Keeps the default handling, so no custom UI appears when a page is about to unload.
        return super.onJsBeforeUnload(view, url, message, result);  
    }  
	
	@Override  
	public boolean onCreateWindow(WebView view, boolean isDialog,  
			boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);  
	
	} 
	
	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}
}
