/*
 * A FrameLayout image carousel whose configuration and page views live in static fields, so
 * dointData fills the instance constructed most recently. dointData stores the URLs and options,
 * stops any running timer, inflates the slideshow layout into that view, creates one Glide-loaded
 * ImageView and one dot per URL, wires the ViewPager, and restarts auto-play if asked. The timer
 * task advances currentItem on a background thread and posts to a Handler, so the pager changes on
 * the handler's thread. Selecting a page updates currentItem and the dot backgrounds.
 */
package z.com.systemutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;

/** 图片轮播视图 */
public class SlideShowView extends FrameLayout {
	// 轮播图片数量
	private static int IMAGE_COUNT = 5;
	// 自动轮播的时间间隔
	private static int TIME_INTERVAL = 8;
	// 自动轮播启用开关
	private static boolean isAutoPlay = true;
	
	/**
	 * The most recently constructed instance; dointData inflates into it and reads its views, and
	 * only it stops the timer when detached.
	 */
	static ViewGroup vgthispage;
	/**
	 * Must be set before dointData, which passes it to Glide.with.
	 */
	public static Context mcontext;
	private static String[] imagesResIds;// 轮播图片地址
	static boolean Isshowpageno=true;
	static boolean IsshowAUTO=true;
	static int thisdefaultICO;
	static int thischeckICO;
	/**
	 * Dot size in pixels; it keeps its value between calls unless dointData receives a positive
	 * size.
	 */
	static int littleICOwidthandheight=16;
	// 放轮播图片的ImageView 的list
	private static List<ImageView> imageViewsList;
	// 放圆点的View的list
	private static List<View> dotViewsList;
	private static ViewPager viewPager;
	// 当前轮播页
	private int currentItem = 0;
	// 定时任务
	private static ScheduledExecutorService scheduledExecutorService;
	
	private static MyPagerAdapter myPagerAdapter;
	private static MyPageChangeListener myPageChangeListener;
	private static SlideShowTask slideShowTask;

	/**
	 * Bound to the constructing thread's Looper, so the timer's message makes setCurrentItem run
	 * there instead of on the timer thread; construct the view on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 设置当前页面
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Each construction replaces the shared view, task, adapter and listener, so the task and the
	 * listener now update this instance's currentItem.
	 */
	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vgthispage=this;
		slideShowTask=new SlideShowTask();
		myPagerAdapter=new MyPagerAdapter();
		myPageChangeListener=new MyPageChangeListener();
	}

	/***
	 *
	 * @param NetImageUrl 图标地址数组
	 * @param Isshowpageno 是否显示下面小圆点
	 * @param IsshowPlay 是否自动滚动
	 * @param STATICthisdefaultICO 圆点非选中
	 * @param thischeckICO 圆点选中
	 * @param TIME_INTERVAL_SEC 轮播时长
	 * @param littleICOwidthandheight 小圆圈大小,若 <=0 默认用16
	 */
	public static void dointData(String[] NetImageUrl,boolean Isshowpageno,boolean IsshowPlay,int STATICthisdefaultICO,int thischeckICO,int TIME_INTERVAL_SEC,final int littleICOwidthandheight){
		// A zero or negative interval or size keeps the previous value, which starts at 8 seconds
		// and 16 pixels.
		if(TIME_INTERVAL_SEC>0) TIME_INTERVAL=TIME_INTERVAL_SEC;
		if(littleICOwidthandheight>0) SlideShowView.littleICOwidthandheight=littleICOwidthandheight;
		imagesResIds=NetImageUrl;
		SlideShowView.Isshowpageno=Isshowpageno;
		IsshowAUTO=IsshowPlay;
		isAutoPlay=IsshowAUTO;
		thisdefaultICO=STATICthisdefaultICO;
		SlideShowView.thischeckICO=thischeckICO;
		// An icon id of 0 falls back to z_dot_black for the selected dot and z_dot_white for the
		// others.
		if(SlideShowView.thischeckICO==0) SlideShowView.thischeckICO=R.drawable.z_dot_black;
		if(thisdefaultICO==0) thisdefaultICO=R.drawable.z_dot_white;
		// The dot count follows the URL count, so dot i matches page i.
		IMAGE_COUNT=imagesResIds.length;
		// Fresh lists drop the views from the previous call.
		imageViewsList = new ArrayList<>();
		dotViewsList = new ArrayList<>();
		// 先停掉上一次的轮播，否则它的线程一直运行
		stopPlay();
		// Pass at least one URL when auto-play is on, because the timer task takes the next index
		// modulo the list size.
		initUI(mcontext);
		if (isAutoPlay) {
			startPlay();
		}
	}
	
	/** 开始轮播图切换 */
	private static void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes after 1 s, then one every TIME_INTERVAL seconds: with 8, at 1 s,
		// 9 s, 17 s and so on. Each call creates a new executor; dointData stops the previous one
		// first, and stopPlay shuts down the latest one.
		scheduledExecutorService.scheduleAtFixedRate(slideShowTask, 1, TIME_INTERVAL, TimeUnit.SECONDS);
	}
	
	/** 停止轮播图切换 */
	private static void stopPlay() {
		// 未开启自动轮播时没有定时任务
		if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
	}
	
	/** 初始化Views等UI */
	private static void initUI(final Context mContext) {
		// attachToRoot is true, so the slideshow layout is added as a child of the shared view.
		LayoutInflater.from(InitMainApplication.getContext()).inflate(R.layout.z_lookpicscroll_layout_slideshow, vgthispage,true);
		RequestManager glidesfg=Glide.with(mContext);

			for (int i = 0; i < imagesResIds.length; i++) {
				ImageView imageView = new ImageView(InitMainApplication.getContext());
					//设置图片
					glidesfg.load(imagesResIds[i].trim()).placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(imageView);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViewsList.add(imageView);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.e("点击了第几个："+viewPager.getCurrentItem());
						}
					});
			}
		
		int showwhichpageLayout=0;
		if(Isshowpageno){
			showwhichpageLayout=View.VISIBLE;
		}else{
			showwhichpageLayout=View.GONE;
		}
		
		LinearLayout dotLayout = (LinearLayout) vgthispage.findViewById(R.id.z_linerlayoutof_seticos_show);
		dotLayout.setVisibility(showwhichpageLayout);
		for (int i = 0; i < IMAGE_COUNT; i++) {
			View dotView = new View(InitMainApplication.getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					littleICOwidthandheight, littleICOwidthandheight);
			// The left margin is half the size plus 2, so 16 px dots are spaced by 10 px.
			layoutParams.setMargins(littleICOwidthandheight/2+2, 0, 0, 0);
			// The first dot starts selected to match page 0.
			if(i==0){
				dotView.setBackgroundResource(thischeckICO);
			}else{
				dotView.setBackgroundResource(thisdefaultICO);
			}
			
			dotView.setLayoutParams(layoutParams);
			dotLayout.addView(dotView);
			dotViewsList.add(dotView);
		}
		viewPager = (ViewPager) vgthispage.findViewById(R.id.z_look_pic_list_go_viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnPageChangeListener(myPageChangeListener);
	}
	
	public static void stopPlayScroll(){
		stopPlay();
	}

	/** 移出窗口时停止轮播，否则定时线程一直持有本视图和它的页面 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Other instances do not own the shared executor, so only the current view stops it.
		if (vgthispage == this) stopPlay();
	}
	
	/**
	 * 切换图片
	 */
	public class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Steps through the pages and wraps: with 3 images it goes 0, 1, 2, 0; the message
				// then has the handler show currentItem.
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	
	/**
	 * 当ViewPager中页面的状态发生改变时调用<br/>
	 * 页面切换时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Shadows the outer isAutoPlay and starts false; here it records whether the last scroll
		 * settled, not whether auto-play is on.
		 */
		boolean isAutoPlay = false;
		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动，开始播放图片，切换播放模式为手动
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}
				
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
		@Override
		public void onPageSelected(int pos) {
			// Keeps the timer's next step relative to the page the user chose.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(thischeckICO);
				} else {
					dotViewsList.get(i).setBackgroundResource(thisdefaultICO);
				}
			}
		}
	}
	
	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(imageViewsList.get(arg1));
		}
	
		@Override
		public void finishUpdate(View arg0) {}
	
		@Override
		public int getCount() {
			return imageViewsList.size();
		}
	
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViewsList.get(arg1));
			return imageViewsList.get(arg1);
		}
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the ImageView itself, which is what instantiateItem returns.
			return arg0 == (arg1);
		}
	
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}
	
		@Override
		public Parcelable saveState() {return null;}
	
		@Override
		public void startUpdate(View arg0) {}
	
	}
	
}
