/*
 * Builds an auto-scrolling image carousel inside a PicsandcirclePageView. initView loads each URL
 * into an ImageView with Glide and wraps a plain adapter over those views in
 * InfiniteLoopViewPagerAdapter on the container's InfiniteLoopViewPager. It also adds one
 * indicator dot per URL and reports taps with the image index. Two timing paths advance the pages:
 * the static startPlay/stopPlay pair keeps a single-thread scheduler in the application's global
 * temp map under a key ending in SSS, and its SlideShowTask posts to handler, which moves one page
 * forward; mHandler runs messages 0 and 1, which the pager cancels on touch and resumes after
 * release. initView must run first, as it creates the lists, mHandler and the pager reference that
 * the rest use.
 */
package z.com.help3utils3;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.SysUtils;
import z.com.systemutils.ViewpageLookfunClickinterface;

/**
 * 功能 无限轮循图片列表展示并点击查看 图片的数量<=3应特殊处理（本类暂未处理） 防点击微量移动 默认显示和选中的图片的 的大小
 */
public class ViewpageLook {
    /**
     * Holds one dot per URL, not per page, so two URLs give two dots for four pages.
     */
    private List<View> dotViewsList;
    private InfiniteLoopViewPager viewPager;
    private InfiniteLoopViewPagerAdapter pagerAdapter;

    private List<ImageView> imageViewsList;
    private Handler mHandler;
    /**
     * Delay in milliseconds between mHandler's message-0 advances, separate from TIME_INTERVAL,
     * which is in seconds and used by the scheduler.
     */
    private int sleepTime = 3000;
    public boolean isRun = false; // 是否开启线程
    public boolean isDown = false; // 是否正被拖动
    private String[] imageViewIds;

    int littleICOwidthandwidth = 16;
    int littleICOwidthandheight = 16;
    int thisdefaultICO = 0;
    int thischeckICO = 0;

    private int currentItem = 0; // 当前图片的索引号
    boolean Isshowpageno = true;//是否下端显示 分页的图标 默认显示
    private boolean isAutoPlay = true;//是否自动滚动
    ViewpageLookfunClickinterface thisviewpageLookfunClickinterface;//外部传过来的 监听 点击图片 返回

    /**
     * 初始化handler 必须执行此方法
     */
    public void init() {
        // new Handler() binds to the calling thread's Looper, so init, and initView which calls
        // it, must run on a looper thread such as the main thread. Message 0 advances one page
        // with a smooth scroll and re-posts itself every sleepTime ms while isRun is true and
        // isDown false. Message 1, sent by the pager after a touch ends, restarts that cycle under
        // the same flags. Both flags are public and left to callers.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,
                                true);//自动倒计时 播放
                        if (isRun && !isDown) {//自动滚动
                            this.sendEmptyMessageDelayed(0, sleepTime);
                        }
                        break;
                    case 1:
                        if (isRun && !isDown) {//自动滚动
                            this.sendEmptyMessageDelayed(0, sleepTime);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Created with the object, so ViewpageLook must be constructed on a looper thread. Every
     * message it receives, whatever its what, moves the pager forward one page on that thread,
     * which lets SlideShowTask advance it from the scheduler thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };


    // 点击的过程中可能是微量移动的防止连续点击
    private long clickontime = 0;

    /**
     * Auto-play period in seconds: 8 unless initView gets a positive value.
     */
    int TIME_INTERVAL = 8;
    int CACHEOFSCROLLPICTIME = 0;

    /**
     * @param imageViewIdsList                  图片地址
     * @param thisPicsandcirclePageViewContainer 容器
     * @param Isshowpageno                      是否底部显示 分页 默认true
     * @param isAutoPlay                        是否自动滚动
     * @param thisdefaultICO                    未选中的 底部 分页图标
     * @param thischeckICO                      选中的 底部 分页图标
     * @param TIME_INTERVAL                     每张滚动图片的展示时间 秒
     * @param littleICOwidth_height             底部分页图标大小
     * @param CACHEOFSCROLLPICTIME              每张滚动图片的 缓存时间
     * @param thisviewpageLookfunClickinterface 图片点击监听
     * @param LAYOUTMINEPAGE                    为1时分页图标按图片数量平分宽度
     * @param SSS                               轮播任务的标识
     */
    public void initView(String[] imageViewIdsList,
                         PicsandcirclePageView thisPicsandcirclePageViewContainer,
                         boolean Isshowpageno, boolean isAutoPlay, int thisdefaultICO,
                         int thischeckICO, int TIME_INTERVAL, int littleICOwidth_height,
                         int CACHEOFSCROLLPICTIME, ViewpageLookfunClickinterface thisviewpageLookfunClickinterface, int LAYOUTMINEPAGE, int SSS) {
        // Creates mHandler first, because the pager is given it below.
        init();
        this.thisviewpageLookfunClickinterface = thisviewpageLookfunClickinterface;
        dotViewsList = new ArrayList<View>();
        imageViewsList = new ArrayList<ImageView>();
        this.Isshowpageno = Isshowpageno;
        // A non-positive size keeps the 16 x 16 default. A positive size is used for both the
        // width and the height of each dot.
        if (littleICOwidth_height > 0) {
            littleICOwidthandheight = littleICOwidth_height;
            littleICOwidthandwidth = littleICOwidthandheight;
        }
        if (TIME_INTERVAL > 0)
            this.TIME_INTERVAL = TIME_INTERVAL;
        if (CACHEOFSCROLLPICTIME > 0)
            this.CACHEOFSCROLLPICTIME = CACHEOFSCROLLPICTIME;
        this.isAutoPlay = isAutoPlay;
        imageViewIds = imageViewIdsList;
        // Two URLs give four ImageViews because the second loop loads the same two URLs again: [a,
        // b] becomes a, b, a, b, while the dots below stay at two.
        ImageView[] imageViews = new ImageView[imageViewIds.length == 2 ? imageViewIds.length * 2 : imageViewIds.length];

        for (int i = 0; i < imageViewIds.length; i++) {
            // Each URL is trimmed before loading, so a null entry throws here. Pending or failed
            // loads show the no-data drawable.
            imageViews[i] = new ImageView(InitMainApplication.getContext());
            Glide.with(InitMainApplication.RUNNINGContext).load(imageViewIds[i].trim())
                    .placeholder(R.drawable.tip_no_data_pic)
                    .error(R.drawable.tip_no_data_pic).into(imageViews[i]);
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewsList.add(imageViews[i]);
        }
        if (imageViewIds.length == 2) {
            for (int i = 0; i < imageViewIds.length; i++) {
                imageViews[imageViewIds.length + i] = new ImageView(InitMainApplication.getContext());
                Glide.with(InitMainApplication.RUNNINGContext).load(imageViewIds[i].trim())
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic).into(imageViews[imageViewIds.length + i]);
                imageViews[imageViewIds.length + i].setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewsList.add(imageViews[imageViewIds.length + i]);
            }
        }
        // The container must hold an InfiniteLoopViewPager under this id, or the cast fails.
        viewPager = (InfiniteLoopViewPager) thisPicsandcirclePageViewContainer.findViewById(R.id.z_look_pic_list_go_viewPagerextend);

        MyLoopViewPagerAdatper myLoopViewPagerAdatper = new ViewpageLook.MyLoopViewPagerAdatper();
        pagerAdapter = new InfiniteLoopViewPagerAdapter(
                myLoopViewPagerAdatper);
        // Passing mHandler makes the pager cancel messages on touch and send message 1 after
        // release. The null activity is not read.
        viewPager.setInfinateAdapter(null, this.mHandler, pagerAdapter);
        myLoopViewPagerAdatper.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // A tap is an up within 88 ms of its down, and the pager position is turned into an image
        // index for the listener, which must be non-null. Resetting clickontime to 0 means an up
        // with no fresh down never counts. Returning false leaves the event to the ViewPager for
        // swiping.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clickontime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (System.currentTimeMillis() - clickontime < 88) {
                            clickontime = 0;
                            int nowVpageposition = getCurrentfromCurrent(viewPager.getCurrentItem());
                            thisviewpageLookfunClickinterface.returnclick(nowVpageposition);//图片点击返回
                        }
                        break;
                }
                return false;
            }
        });


        LinearLayout z_linerlayoutof_seticos_show = (LinearLayout)
                (thisPicsandcirclePageViewContainer).findViewById(
                        R.id.z_linerlayoutof_seticos_showextend);
        z_linerlayoutof_seticos_show.removeAllViews();
        if (this.Isshowpageno) {
            z_linerlayoutof_seticos_show.setVisibility(View.VISIBLE);
        } else {
            z_linerlayoutof_seticos_show.setVisibility(View.GONE);
        }
        // Default left margin per dot: with size 16 it is 2 + 8 = 10 px.
        int ICOpading = 2 + littleICOwidthandheight / 2;
        // Mode 1 splits the width evenly with no margins. A layout width of 0 or below, such as
        // match_parent, falls back to the window width, for example 1080 / 3 = 360 px per dot. An
        // empty URL array throws ArithmeticException here.
        if (LAYOUTMINEPAGE == 1) {
            z_linerlayoutof_seticos_show.setPadding(0, 0, 0, 0);
            int componmentallwidth = thisPicsandcirclePageViewContainer.getLayoutParams().width;
            HelpUtils.p(componmentallwidth + "###");
            componmentallwidth = componmentallwidth > 0 ? componmentallwidth : SysUtils.getWindowwidth();
            littleICOwidthandwidth = componmentallwidth / imageViewIdsList.length;//根据图片的数量平均分配
            ICOpading = 0;
        }

        // 添加小白点
        this.thisdefaultICO = thisdefaultICO;

        this.thischeckICO = thischeckICO;

        // A drawable id of 0 selects the built-in black (selected) and white (unselected) dots.
        if (this.thischeckICO == 0) {
            this.thischeckICO = R.drawable.z_dot_black;
        }
        if (this.thisdefaultICO == 0) {
            this.thisdefaultICO = R.drawable.z_dot_white;
        }

        for (int i = 0; i < imageViewIds.length; i++) {
            View dotView = new View(InitMainApplication.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(littleICOwidthandwidth, littleICOwidthandheight);
            params.setMargins(ICOpading, 0, 0, 0);
            // The first dot starts selected, matching the pager opening at the offset, which maps
            // to index 0.
            if (i == 0) {
                dotView.setBackgroundResource(this.thischeckICO);
            } else {
                dotView.setBackgroundResource(this.thisdefaultICO);
            }
            dotView.setLayoutParams(params);
            z_linerlayoutof_seticos_show.addView(dotView);
            dotViewsList.add(dotView);
        }
        // The task is stored under the SSS key so that the static startPlay can find it. A second
        // carousel with the same SSS overwrites the entry.
        SlideShowTask slideShowTask = new SlideShowTask();
        InitMainApplication.setTmpMap("SlideShowTask_SLIDE" + SSS, slideShowTask);
        if (this.isAutoPlay)
            startPlay(this.TIME_INTERVAL, SSS);//开始轮播
    }

    /**
     * 将ViewPager的位置换算为图片的索引
     *
     * @param possion_position
     * @return
     */
    public int getCurrentfromCurrent(int possion_position) {
        // Subtracts imageViewIds.length * 100000 and reduces the result modulo the length.
        // Examples with 3 URLs: 300004 gives 4 and then 1. 299999 gives -1, so (300000 - 299999) %
        // 3 = 1 and 3 - 1 = 2. 299997 gives 0, and the offset itself also maps to 0.
        int newCurrentItem = possion_position - imageViewIds.length * 100000;
        if (newCurrentItem > 0) {
            newCurrentItem = newCurrentItem % imageViewIds.length;
        } else if (newCurrentItem < 0) {
            int newgetCurrentfromCurrentItem = (imageViewIds.length * 100000 - possion_position) % imageViewIds.length;
            if (newgetCurrentfromCurrentItem > 0) {
                newgetCurrentfromCurrentItem = Math.abs(imageViewIds.length - newgetCurrentfromCurrentItem);
            }
            newCurrentItem = newgetCurrentfromCurrentItem;
        }
        return newCurrentItem;
    }

    // 使用自定义ViewPager
    private class MyLoopViewPagerAdatper extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        /**
         * With three or fewer views nothing is removed, so those views stay in the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不能删除
            if (imageViewsList.size() > 3)
                container.removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // 不能删除
                container.addView(imageViewsList.get(position), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageViewsList.get(position);
        }

    }

    /**
     * Each call makes a new single-thread scheduler. The runnable is posted on the calling
     * thread's Looper, so startPlay must run on a looper thread.
     */
    private static void startPlay(final int TIME_INTERVAL, final int SSS) {
        final ScheduledExecutorService nowthisScheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // Stored at once, so stopPlay finds it during the 4 s delay too; once stopped, it is not scheduled.
        InitMainApplication.setTmpMap("ScheduledExecutorService_SERVER" + SSS, nowthisScheduledExecutorService);
        // After the 4 s post the task starts with a 1 s initial delay, then repeats every
        // TIME_INTERVAL seconds. With the default of 8, the first advance comes about 5 s after
        // the start and the next at about 13 s.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (nowthisScheduledExecutorService.isShutdown())
                    return;
                nowthisScheduledExecutorService.scheduleAtFixedRate((SlideShowTask) InitMainApplication.getTmpMap("SlideShowTask_SLIDE" + SSS), 1,
                        TIME_INTERVAL,
                        TimeUnit.SECONDS);
            }
        }, 4000L);
    }

    /**
     * Shutdown stops further runs of the periodic task. The map entry is kept, so a later call
     * with the same SSS shuts the same scheduler again.
     */
    public static void stopPlay(int SSS) {
        // Nothing is stored when auto play was never started (or was already stopped).
        ScheduledExecutorService nowthisScheduledExecutorService = (ScheduledExecutorService) InitMainApplication.getTmpMap("ScheduledExecutorService_SERVER" + SSS);
        if (nowthisScheduledExecutorService != null)
            nowthisScheduledExecutorService.shutdown();

    }

    /**
     * 换行切换任务
     */
    public class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // Runs on the scheduler thread and touches no views. It only sends a message, so the
            // page change happens on the handler's thread.
            synchronized (viewPager) {
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        boolean tisAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                    tisAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    tisAutoPlay = true;
                    break;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {

            // currentItem keeps the raw pager position, not the image index.
            currentItem = position;//当前选中位置
            // The dot index is reduced by the URL count, so with two URLs and four pages the pages
            // alternate between dot 0 and dot 1. Every other dot is reset to the unselected
            // drawable.
            int newgetCurrentfromCurrentItem = getCurrentfromCurrent(position);
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == newgetCurrentfromCurrentItem) {
                    dotViewsList.get(newgetCurrentfromCurrentItem).setBackgroundResource(thischeckICO);
                } else {
                    dotViewsList.get(i).setBackgroundResource(thisdefaultICO);
                }
            }

        }

    }

}
