/*
 * Shows the device's image albums as a list headed by a take-a-photo row. onCreate turns each
 * album from Util.LocalImgFileList into a map of display strings for ImgFileListAdapter. Tapping
 * an album opens ImgsActivity with that album parcelled, and the first row starts the camera. A
 * camera photo is saved to a file and its path is published through InitMainApplication's
 * temporary map. The registered ZHandler is then sent message code 1, and the album list closes
 * itself.
 */
package z.com.help3utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView listView;
	List<FileTraversal> locallist;
	Util util;
	ImgFileListAdapter listAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_mulimg_imgfilelist);
		listView=(ListView) findViewById(R.id.listView1);
		util=new Util(this);
		locallist=util.LocalImgFileList();
		List<HashMap<String ,String>> listdate=new ArrayList<HashMap<String,String>>();
		if(locallist!=null){
			// The camera row uses the same three keys as the album rows, so the adapter reads
			// every row the same way.
			HashMap<String ,String>makecamera=new HashMap<String ,String>();
			makecamera.put("filecount", " ");
			makecamera.put("imgpath", "");
			makecamera.put("filename", "立即拍照");
			listdate.add(makecamera);
			
			
			Bitmap[] bmap=new Bitmap[locallist.size()];
			Log.e(locallist.size()+":相册数量");
			for(int s=0;s< locallist.size();s++){
				HashMap<String ,String>map=new HashMap<String,String>();
				// Albums with no images get no row. The first image path becomes the thumbnail,
				// and the image count is shown with the 张 suffix.
				if(locallist.get(s)!=null&&locallist.get(s).filecontent!=null&&locallist.get(s).filecontent.size()>=1){
					map.put("filecount", locallist.get(s).filecontent.size()+"张");
					map.put("imgpath", (locallist.get(s).filecontent!=null&&locallist.get(s).filecontent.size()>=1)?locallist.get(s).filecontent.get(0): "");
					map.put("filename", locallist.get(s)!=null&&locallist.get(s).filename!=null?locallist.get(s).filename:"未命名相册");
					listdate.add(map);
				}
				
			}
		}
		
		listAdapter=new ImgFileListAdapter(this, listdate);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row 0 is the camera entry, so any other position is shifted down by one to index
		// locallist.
		if(position==0){
			Intent inputIntent  =   new  Intent( "android.media.action.IMAGE_CAPTURE" );
		    startActivityForResult(inputIntent, 10990);
		}else{
			Intent intent = new Intent(this, ImgsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", locallist.get(position-1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		
	}
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==10990){
				// The camera returns its picture as a Bitmap under the "data" extra. It is saved
				// through HelpUtils and wrapped in a one-element list, so listeners get the same
				// shape as a multi-image pick from ImgsActivity.
				Bundle bun = data.getExtras(); 
				Bitmap bit=(Bitmap) bun.get("data");
				List<Activity> list=InitMainApplication.allACTIVITY;
				String s=HelpUtils.getPathbyFile(HelpUtils.saveMyBitmaptoFile(bit, 1));
				ArrayList<String> files = new ArrayList<String>();
				files.add(s);
				InitMainApplication.setTmpMap("Z_SELECTMUL_PICS", files);
				ZHandler hander=(ZHandler) InitMainApplication.STATICMAP.get("coustomHander");
				Message message=new Message();
				message.what=1;
				hander.sendMessage(message);
				
				for(int k=0;k<list.size();k++){
					Activity activity=list.get(k);
					if(activity.getClass().getName().trim().equals("z.com.help3utils.ImgFileListActivity"))activity.finish();
				}
				
			}
		}
			
		super.onActivityResult(requestCode, resultCode, data);
	}
}
