/*
 * Turns a caller-supplied array of views into a ViewPager slideshow with a row of dot indicators,
 * built when initOfui runs. Each page change updates currentItem, darkens the matching dot and, if
 * a handler was given, sends it the caller's hno and the page index. Auto-advance, started only
 * when isAutoPlay is true, runs SlideShowTask on a single background thread. That task bumps
 * currentItem and signals the main-thread handler, which moves the pager to that page.
 */
package z.ui.extend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import z.com.dravevel.sample.zskuangjia.R;

public class Zslidscrollview extends FrameLayout {
	private ViewPager viewPager;
	private List<View> imageViewsList;// 滑动的图片集合
	private List<View> dotViewsList;// 小圆点图片的集合

	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};

	// 当前轮播页
	private int currentItem = 0;

	private static final int TIME_INTERVAL = 5;
	private Context context;
	private static final int IMAGE_COUNT = 5;

	public Zslidscrollview(Context context) {
		this(context, null);
	}

	private boolean isAutoPlay = false;

	public Zslidscrollview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Zslidscrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Tag echoed back under "msg" in every page-change message; defaults to "0".
	 */
	String hno = "0";
	Handler mhandler;
	View[] imagesourse = null;

	/**
	 * 传一个图片集合
	 * 
	 * @param imagesourse
	 *            ：传入可显示的imageview
	 * @param handler
	 *            页面切换时接收消息
	 * @param hno
	 *            随消息回传的标识
	 */
	public void initOfui(View[] imagesourse, Handler handler, String hno) {
		// A null array leaves the view empty and keeps the previous handler and tag.
		if (imagesourse != null) {
			this.mhandler = handler;
			this.hno = hno;
			this.imagesourse = imagesourse;
			initData();
			if (isAutoPlay) {
				startPlay();
			}
		}
	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// First advance after 1 second, then one every 4 seconds on its own thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,
				4, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		// Requires startPlay to have run first, since scheduledExecutorService is null until then.
		scheduledExecutorService.shutdown();
	}

	/**
	 * 初始化相关Data
	 */
	private void initData() {
		// Both lists are recreated on each initOfui call, so pages and dots always match the new
		// array.
		imageViewsList = new ArrayList<View>();
		dotViewsList = new ArrayList<View>();
		// 初始化页面
		initUI(context);
	}

	/**
	 * 初始化Views等UI
	 */
	private void initUI(Context context) {
		LayoutInflater.from(context).inflate(R.layout.z_layout_slideshow, this,
				true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.z_slide_dotLayout);
		// Clears dots left from an earlier call.
		dotLayout.removeAllViews();

		// 只有一张图片时隐藏小圆点
		if(imagesourse.length<=1)
		{
			dotLayout.setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < imagesourse.length; i++) {
			View imageitem = imagesourse[i];
			// Overwrites any tag the caller set, e.g. the third view gets "2_xxxx".
			imageitem.setTag(""+i+"_xxxx");
			imageViewsList.add(imageitem);
			ImageView view = new ImageView(context);
			view.setImageResource(R.drawable.transparent);
			// The first dot starts dark to match page 0, which the pager shows first.
			if (i == 0) {
				view.setBackgroundResource(R.drawable.z_dot_black);
			} else {
				view.setBackgroundResource(R.drawable.z_dot_white);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp.
			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;
			dotLayout.addView(view, layoutParams);
			dotViewsList.add(view);
		}

		viewPager = (ViewPager) findViewById(R.id.z_slide_viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		// 这个方法用来告诉ViewPager有几个item.
		public int getCount() {
			return imageViewsList.size();
		}

		// 在ViewPager当中返回这个item.
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		// PagerAdapter只缓存三张要显示的图片,如果滑动的图片超出了缓存的范围,就会调用这个方法,将图片销毁
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it gets.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		// 当新的页面被选中时调用
		public void onPageSelected(int pos) {
			// 切换当前显示的图片
			currentItem = pos;

			// Only the Bundle carries data: page 2 with hno "home" gives msg="home" and
			// position="2" as strings.
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("msg", hno);
			data.putString("position", pos + "");
			message.setData(data);

			// 传入请求的hno 传出当前的请求 标示 位置postion
			if (mhandler != null) {
				mhandler.sendMessage(message);
			}

			// 这个点位置相同颜色加深处理
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(
							R.drawable.z_dot_black);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.z_dot_white);
				}

			}
		}

	}

	/**
	 * 执行轮播图切换任务
	 * 
	 */

	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps after the last page, e.g. with 3 pages index 2 becomes 0; an empty list
				// makes this modulo throw ArithmeticException.
				currentItem = (currentItem + 1) % imageViewsList.size();
				// obtainMessage binds the message to handler, so sendToTarget delivers it to
				// handleMessage above, which reads the new currentItem.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	private void destoryBitmaps() {
	}

}
