/*
 * Builds a non-cancelable upload dialog from the z_uploadfilediaplog layout with the given image
 * and message. It also exposes that layout's ProgressBar and count TextView through static fields,
 * so upload code can update them while the dialog is shown. Each createLoadingDialog call
 * overwrites pb and howcount, so getPB and getCount return the views of the most recent dialog, or
 * null before the first one.
 */
package z.ui.extend;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

public class WapUploadfileDialog{

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @param showimg
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg,
			Bitmap showimg) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View v = inflater.inflate(R.layout.z_uploadfilediaplog, null);// 得到加载view

		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.z_up_loading_files_of_view_linerlayout);// 加载布局
		ImageView spaceshipImage = (ImageView) v
				.findViewById(R.id.z_uploadfile_img);
		ProgressBar progressbar = (ProgressBar) v.findViewById(R.id.z_uploadfile_progress);

		TextView tipTextView = (TextView) v
				.findViewById(R.id.z_uploadfile_text_desc);// 提示文字
		
		TextView howcount  = (TextView) v.findViewById(R.id.z_uploadfile_text_count);
		
		// Kept static so callers without the Dialog can reach these views; creating a second
		// dialog replaces them even if the first is still open.
		WapUploadfileDialog.howcount  =  howcount;

		WapUploadfileDialog.pb =  progressbar;

		// 使用ImageView显示图片
		spaceshipImage.setImageBitmap(showimg);

		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context,
				R.style.Uploadingfilesof_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用"返回键"取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
    public static ProgressBar pb = null;
    
    public static ProgressBar  getPB()
    {
    	return pb;
    }
    
	public static TextView howcount = null;
    
    public static TextView  getCount()
    {
    	return howcount;
    }
}
