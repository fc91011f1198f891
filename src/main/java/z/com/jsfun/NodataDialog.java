/*
 * Shows one blocking confirmation dialog and reports the user's choice through a CompleteFuncData
 * callback. A string flag in InitMainApplication.STATICMAP works as a guard, so a second call
 * while a dialog is open returns at once. Each way out of the dialog puts the flag back to
 * "false": either button, or a failure while building it. The dialog instance is held in a static
 * field that every call shares.
 */
package z.com.jsfun;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

public class NodataDialog
{

	static AlertDialog dialog;

	public static void showDialog(Context con, String title, String description, final CompleteFuncData function)
	{
		// The flag is compared as text, so only a stored value whose string form is "true" blocks
		// the call. A missing key or any other value lets the call go ahead and set the flag.
		if(InitMainApplication.STATICMAP.get("Z_NODATADIAOLOG_IS_OPENED")!=null&&(InitMainApplication.STATICMAP.get("Z_NODATADIAOLOG_IS_OPENED")+"").equals("true"))
		{
			return ;
		}
		else
		{
			InitMainApplication.STATICMAP.put("Z_NODATADIAOLOG_IS_OPENED","true");
		}
		
		try
		{
			dialog = new AlertDialog.Builder(con).create();
			// The custom layout is set on the window after show(), so it replaces the content that
			// the AlertDialog puts in place when it is first shown.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.z_nodata_dialog_tip);
			// Back presses and outside taps are turned off, so the dialog closes only through the
			// two buttons, whose handlers clear the guard flag.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			TextView tvtitle = (TextView) window.findViewById(R.id.z_tip_tv_dialog_title_notdata);
			tvtitle.setText("温馨提示");
			if(HelpUtils.isnotNull(title))
			{
				tvtitle.setText(title);
			}
			// The title starts in the main color. A main text color replaces it unless that
			// value's string form is "0", which keeps the main color.
			tvtitle.setTextColor(PhoneUtils.getMainColor());
			if(HelpUtils.isnotNull(PhoneUtils.getMainTextColor()))
			{
				if((PhoneUtils.getMainTextColor()+"").equals("0"))
				{
					
				}
				else
				{
					tvtitle.setTextColor(PhoneUtils.getMainTextColor());
				}
			}
			TextView tvdescription = (TextView) window.findViewById(R.id.z_tip_tv_dialog_description_notdata);
			Button btncancle = (Button) window.findViewById(R.id.z_tip_btn_dialog_cancel_notdata);
			Button btnsure = (Button) window.findViewById(R.id.z_tip_btn_dialog_sure_notdata);
			tvdescription.setText(description);
			btncancle.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					InitMainApplication.STATICMAP.put("Z_NODATADIAOLOG_IS_OPENED","false");
					// Cancel passes the string "false" to the callback, while the confirm button
					// below passes "success".
					function.success("false");
					dialog.dismiss();
				}
			});
			btnsure.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					InitMainApplication.STATICMAP.put("Z_NODATADIAOLOG_IS_OPENED","false");
					function.success("success");
					dialog.dismiss();
				}
			});
		}
		catch (Exception e)
		{
			InitMainApplication.STATICMAP.put("Z_NODATADIAOLOG_IS_OPENED","false");//没有打开，下次还能打开
			e.printStackTrace();
		}
	}

}
