/*
 * Shows a full-screen, swipeable gallery of local images whose paths come from the app temp map
 * under LOOK_OF_PICS_LISTSTRING. initRes builds a ZofImageAdapter sized to the screen, type 1
 * without reflections, and fills its views with createReflectedImages before attaching it, since
 * the adapter's getView returns those prepared views. Selection updates a position counter, taps
 * on an image toggle the control bar, and the three buttons close the page or show a short alert.
 */
package z.activity.commons;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class ZpiclookGpics3DActivity extends Activity
{

	private ZofImageAdapter adapter;
	private ZofGalleryView gallery;
	private TextView tvTitle;
	private boolean controlsHidden = true;
	RelativeLayout rl = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏，关键代码 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_pics_look_grallery_layout);
		rl = (RelativeLayout) findViewById(R.id.z_look_pics_all_relativelayout2);
		initRes();
	}
	private void initRes()
	{
		tvTitle = (TextView) findViewById(R.id.z_piclook_tvTitle);
		gallery = (ZofGalleryView) findViewById(R.id.z_piclook_mygallery);
		int Width = getWindowManager().getDefaultDisplay().getWidth();
		int Height = getWindowManager().getDefaultDisplay().getHeight();
		List<String> listtmp = new ArrayList<String>();

		// The empty list created above is replaced by whatever list the temp map holds.
		listtmp = (List<String>) InitMainApplication.getTmpMap("LOOK_OF_PICS_LISTSTRING");
		adapter = new ZofImageAdapter(this, Width, Height, listtmp, 1, false);
		try
		{
			adapter.createReflectedImages();
		}
		catch (FileNotFoundException e1)
		{
			// A missing file is only printed; the gallery is still attached with the views built
			// so far.
			e1.printStackTrace();
		}

		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> container, View view, int position, long id)
			{
				// Position is zero-based, so the first of five images shows 1/5.
				tvTitle.setText((position + 1) + "/" + adapter.getCount());
			}
			@Override
			public void onNothingSelected(AdapterView<?> container)
			{
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			// controlsHidden starts true, so the first tap shows the bar and the next tap hides it
			// again.
			@Override
			public void onItemClick(AdapterView<?> container, View view, int position, long id)
			{
				//  Show/hide controls on click
				if (controlsHidden)
				{
					rl.setVisibility(View.VISIBLE);
					controlsHidden = false;
				}
				else
				{
					rl.setVisibility(View.GONE);
					controlsHidden = true;
				}
			}
		});
		Button button = (Button) findViewById(R.id.z_lookpics_button_close);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button button2 = (Button) findViewById(R.id.z_lookpics_button_delete);
		button2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				PhoneUtils.alert("删除", 0);
			}
		});
		Button button3 = (Button) findViewById(R.id.z_lookpics_button_share);
		button3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PhoneUtils.alert("分享", 0);
				
			}
		});
	}
}
