/*
 * Builds a centered dialog with the OpenpageDialog theme and a caller-supplied layout resource as
 * its content. createDialog stores the new dialog and the given context in static fields,
 * replacing those from the previous call, and returns it without showing it; the caller calls
 * show.
 */
package z.com.systemutils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;

import z.com.dravevel.sample.zskuangjia.R;

public class OpenpageDialog extends Dialog {
	
	Context context = null;
	private static OpenpageDialog openpageDialog = null;
	static Context thspagecontext;
	
	public OpenpageDialog(Context context){
		super(context);
		this.context = context;
	}
	  
	public OpenpageDialog(Context context, int theme) {
		super(context, theme);
	}
	  
	public static OpenpageDialog createDialog(Context context,int anylayout,String showText){
		thspagecontext=context;
		openpageDialog = new OpenpageDialog(context,R.style.OpenpageDialog);
		openpageDialog.setContentView(anylayout);
		openpageDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return openpageDialog;
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		  if (openpageDialog == null){
		   return;
		  }
	}
	
	static Handler handler;
	
}
