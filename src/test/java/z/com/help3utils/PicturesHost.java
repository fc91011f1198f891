/*
 * Builds one vertical page with a status TextView at the top, which every callback writes into,
 * and fills the rest from the launching intent. With a max extra, a three-column grid goes under
 * the status line and is handed to PhoneUtils.openOfselectMulpicsInit, whose result callback
 * prints the selection. Otherwise the comma-separated pics extra drives four carousels, each 80
 * pixels high, and a row of two image loads. Each of these reports taps, pages or a cached path to
 * the same status line. InitMainApplication.RUNNINGContext points at this activity on create and
 * on every resume.
 */
package z.com.help3utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.help3utils3.ViewpageLook;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.SlideShowView;
import z.com.systemutils.Thread.SetImage;
import z.ui.extend.Zslidscrollview;

/**
 * For picture runs of the start runner: an app page hosting the framework's picture surfaces (not app code).
 * Extra max:int=N  -> a picture grid (PhoneUtils.openOfselectMulpicsInit, look and delete on) and its result line.
 * Extra pics=u1,u2,u3 -> the carousels (ViewpageLookNew, ViewpageLook, SlideShowView, Zslidscrollview) and a row
 * of SetImage loads (file cache, Glide rounded corners), with a line telling taps, pages and the cached file.
 */
public class PicturesHost extends Activity {
	/**
	 * Shared sink for all callbacks; it is assigned before either branch runs, so no callback sees
	 * it null.
	 */
	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before any framework helper below is called, so those helpers find this
		// activity as the running context.
		InitMainApplication.RUNNINGContext = this;
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		status.setSingleLine(true);
		// Truncating at the start keeps the end of long results, such as a cached file path,
		// visible on the single line.
		status.setEllipsize(TextUtils.TruncateAt.START);
		page.addView(status);
		setContentView(page);
		if (getIntent().hasExtra("max")) {
			GridView grid = new GridView(this);
			grid.setNumColumns(3);
			page.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// The max extra caps how many pictures can be picked; the default 9 only applies if
			// the extra exists but is not an int.
			PhoneUtils.openOfselectMulpicsInit(this, grid, 1, 100, true, true, null,
					getIntent().getIntExtra("max", 9), data -> status.setText("选中：" + data));
			// Shows the bare prefix at once, so the line is not empty before any selection
			// arrives.
			status.setText("选中：");
		} else {
			// Precondition: a launch without max must carry pics, because this branch reads it
			// unconditionally.
			String[] pics = getIntent().getStringExtra("pics").split(",");
			String[] names = new String[pics.length];
			for (int i = 0; i < pics.length; i++) names[i] = pics[i].substring(pics[i].lastIndexOf('/') + 1);
			// The key's suffix 11 matches the last argument of setImagesPageView below;
			// CarouselTest pairs id 5 with its captions key the same way.
			InitMainApplication.STATICMAP.put("Z_VIEWPAGELOOK_PICS_OF_ALT11", names);
			PicsandcirclePageView loopNew = new PicsandcirclePageView(this);
			page.addView(loopNew, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
			PhoneUtils.setImagesPageView(loopNew, pics, true, false, 0, 0, 0, 12, 0, 2,
					i -> status.setText("ViewpageLookNew 点击：" + i), 11);
			PicsandcirclePageView loop = new PicsandcirclePageView(this);
			page.addView(loop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
			new ViewpageLook().initView(pics, loop, true, false, 0, 0, 8, 12, 0,
					i -> status.setText("ViewpageLook 点击：" + i), 0, 12);
			SlideShowView slide = new SlideShowView(this);
			page.addView(slide, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
			// Set before setImagesforScroll, as CarouselTest also does before attaching a show.
			SlideShowView.mcontext = this;
			PhoneUtils.setImagesforScroll(slide, pics, true, false, 0, 0, 8, 12);
			Zslidscrollview scroll = new Zslidscrollview(this);
			page.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
			View[] views = new View[pics.length];
			for (int i = 0; i < pics.length; i++) {
				views[i] = new ImageView(this);
				SetImage.set2((ImageView) views[i], pics[i], 0);
			}
			scroll.initOfui(views, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The scroll view reports through a Message bundle with the string entries msg
					// and position, and both go on the status line.
					status.setText("Zslidscrollview " + msg.getData().getString("msg") + " 页：" + msg.getData().getString("position"));
				}
			}, "z");
			LinearLayout row = new LinearLayout(this);
			page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
			ImageView cached = new ImageView(this), round = new ImageView(this);
			row.addView(cached, new LinearLayout.LayoutParams(100, 75));
			row.addView(round, new LinearLayout.LayoutParams(100, 75));
			// Loads the first picture and prints the path of its cached file when the callback
			// fires.
			SetImage.set2(cached, pics[0], 33, -100, path -> status.setText("缓存文件：" + path));
			// Loads the last picture; with a single picture, pics.length - 1 is 0, so both slots
			// show the same image.
			SetImage.set2(round, pics[pics.length - 1], 0, 20);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-pointed on every resume, since another activity may have taken over the shared
		// running context meanwhile.
		InitMainApplication.RUNNINGContext = this;
	}
}
