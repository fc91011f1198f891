/*
 * Shows every image of one album in a grid and lets the user pick several, up to a limit. onCreate
 * takes the parcelled FileTraversal from the intent and hands its paths and the click listener to
 * ImgsAdapter. Each pick ticks the box, adds a thumbnail to the bottom strip and records the path
 * in filelist. The strip's child count is the shown selection count. sendfiles publishes filelist,
 * sends code 1 to the registered ZHandler and closes this screen and the album list.
 */
package z.com.help3utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class ImgsActivity extends Activity {
	ImgsAdapter imgsAdapter;
	FileTraversal fileTraversal;
	Util util;
	Bundle  bundle;
	ArrayList<String> filelist;
	GridView imgGridView;
	LinearLayout select_layout;
	/**
	 * Maps a grid position to the thumbnail added for it, so unticking in the grid removes that
	 * exact view from the strip.
	 */
	HashMap<Integer, ImageView> hashImage;
	Button choise_button;
	RelativeLayout relativeLayout2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_mulimg_photogrally);
		imgGridView=(GridView) findViewById(R.id.z_mulimage_gridView1);
		imgGridView.setFastScrollEnabled(true);
		bundle=getIntent().getExtras();
			fileTraversal=bundle.getParcelable("data");
			imgsAdapter=new ImgsAdapter(this,fileTraversal.filecontent,onItemClickClass);
			imgGridView.setAdapter(imgsAdapter);
		select_layout=(LinearLayout) findViewById(R.id.z_mulimage_selected_image_layout);
		relativeLayout2=(RelativeLayout) findViewById(R.id.z_mulimage_relativeLayout2);
		choise_button=(Button) findViewById(R.id.z_mulimage_button3);
		hashImage=new HashMap<Integer, ImageView>();
		filelist=new ArrayList<String>();
		util=new Util(this);
	}
ImgCallBack imgCallBack=new ImgCallBack() {
	
	@Override
	public void resultImgCall(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
};
int canonemax=20;
ImgsAdapter.OnItemClickClass onItemClickClass=new ImgsAdapter.OnItemClickClass() {
	@Override
	public void OnItemClick(View view, int position,CheckBox box) {
		String filepath=fileTraversal.filecontent.get(position);
		// With a maximum M and a current count C already in STATICMAP, the limit becomes M - C +
		// 1. For example, M = 9 and C = 3 allow 7 picks. M alone gives a limit of M.
		if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS"))){
			int picscount=(Integer) InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
			canonemax=picscount;
			if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY"))){
				int count=(Integer) InitMainApplication.STATICMAP.get("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY");
				canonemax=picscount-count+1;
			}
		}
		// the limit only applies when adding a new picture
		if(!box.isChecked()&&select_layout.getChildCount()>=canonemax){
			ShowToast.showText("最多只能选择"+canonemax+"张图片");
			return;
		}
		// A ticked box means the picture is already chosen, so this click deselects it and
		// refreshes the count label.
		if(box.isChecked()){
			box.setChecked(false);
			select_layout.removeView(hashImage.get(position));
			filelist.remove(filepath);
			choise_button.setText("已选择(" + select_layout.getChildCount() +")张");
		}else{
			try {
				box.setChecked(true);
				Log.i("img", "img choise position->"+position);
				ImageView image= iconImage(filepath, position,box);
				if(image!=null){
					hashImage.put(position, image);
					filelist.add(filepath);
					select_layout.addView(image);
					choise_button.setText("已选择(" + select_layout.getChildCount() +")张");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	
	}
};
@SuppressLint("NewApi")
public ImageView iconImage(String filepath,int position,CheckBox box) throws FileNotFoundException{
	// The thumbnail is square, with sides 10 pixels shorter than the measured height of
	// relativeLayout2. This relies on that layout having already been measured.
	LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(relativeLayout2.getMeasuredHeight()-10, relativeLayout2.getMeasuredHeight()-10);
	ImageView imageView=new ImageView(this);
	imageView.setLayoutParams(params);
	imageView.setBackgroundResource(R.drawable.tip_no_data_pic);
	// imgCallBack puts whatever bitmap util.imgExcute delivers into this view.
	util.imgExcute(imageView, imgCallBack, filepath);
	imageView.setOnClickListener(new ImgOnclick(filepath,box));
	return imageView;
}
/**
 * Takes a View so it can serve as a click handler; it closes the screen without sending anything.
 */
public void tobreak(View view){
	finish();
}
public void sendfiles(View view){//发送图片
	int count=20;//默认
	// Recomputes the same limit as OnItemClick, so the check below matches what the grid allowed.
	if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS"))){
		count=(Integer) InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
		if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY"))){
			count=count-(Integer) InitMainApplication.STATICMAP.get("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY")+1;
		}
	}
	
	
	// Album list screens are found by class name among InitMainApplication.allACTIVITY and
	// finished, so they close along with this one.
	if(filelist.size()>0&&filelist.size()<=count){
		List<Activity> list=InitMainApplication.allACTIVITY;
		for(int k=0;k<list.size();k++){
			Activity activity=list.get(k);
			if(activity.getClass().getName().trim().equals("z.com.help3utils.ImgFileListActivity"))activity.finish();
		}
		InitMainApplication.setTmpMap("Z_SELECTMUL_PICS", filelist);
		ZHandler hander=(ZHandler) InitMainApplication.STATICMAP.get("coustomHander");
		Message message=new Message();
		message.what=1;
		hander.sendMessage(message);
			finish();
	}else{
		// An empty selection just closes the screen. Too many pictures keeps it open and shows an
		// alert with the limit.
		if(filelist.size()==0)finish();else
		PhoneUtils.alert("最多选择"+count+"张图片", 0);
	}
	
}
/**
 * Holds one thumbnail's path and grid check box. Tapping it unticks the box, drops the view from
 * the strip, refreshes the count and removes the path.
 */
class ImgOnclick implements View.OnClickListener{
	String filepath;
	CheckBox 		 checkBox;
	public ImgOnclick(String filepath,CheckBox checkBox) {
		this.filepath=filepath;
		this.checkBox=checkBox;
	}
	@Override
	public void onClick(View v) {
		checkBox.setChecked(false);
		select_layout.removeView(v);
		choise_button.setText("已选择(" + select_layout.getChildCount() +")张");
		filelist.remove(filepath);
	}
	
}
class  BottomImgIcon implements AdapterView.OnItemClickListener{
	int  index;
	
	public BottomImgIcon(int index){
		this.index=index;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id){
		
	}
	
	
}
}
