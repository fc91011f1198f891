/*
 * Builds an endlessly looping image carousel inside a given layout: initView loads each URL into a
 * full-size ImageView page via Glide, wires those pages through an InfiniteLoopViewPagerAdapter
 * into the pager, and adds one indicator dot per URL. Raw pager positions are folded back to image
 * indices by getCurrentfromCurrent. Both the quick-tap click callback and the page-change listener
 * use that index, to report clicks and to highlight the matching dot and caption. Auto play runs
 * on a single-thread scheduled executor whose task posts to a Handler that advances the pager one
 * page. The executor and task are kept in the application's temp map under keys suffixed with the
 * carousel id, so the static startPlay and stopPlay can find them.
 */
package z.com.help3utils3;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 无限轮播
 */
public class ViewpageLookNew {
    /**
     * One page per entry, each a white LinearLayout wrapping an ImageView; it holds four entries
     * when exactly two URLs are given, otherwise one per URL.
     */
    private List<LinearLayout> imageViewsList;
    /**
     * Indicator views, one per URL, indexed the same way as the value returned by
     * getCurrentfromCurrent.
     */
    private List<View> dotViewsList;
    /**
     * The URL array as passed in; its length, not the page count, is the modulus used for index
     * mapping and the number of dots.
     */
    private String[] imageViewIds;
    private InfiniteLoopViewPager viewPager;
    private InfiniteLoopViewPagerAdapter pagerAdapter;
    private Handler mHandler;
    /**
     * Delay in milliseconds before mHandler's re-armed advance message fires.
     */
    private int sleepTime = 3000;
    /**
     * mHandler keeps re-sending its advance message only while isRun is true and isDown is false.
     */
    public boolean isRun=false;
    public boolean isDown=false;
    /**
     * Dot size in pixels; the two stay equal unless the TYPEOFNUM 1 bar layout recomputes the
     * width.
     */
    int littleICOwidthandwidth=16;
    int littleICOwidthandheight=16;
    int thisdefaultICO=0;
    int thischeckICO=0;
    private int currentItem = 0;
    private int mathOfid =0;
    boolean Isshowpageno=true;
    private boolean isAutoPlay=true;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private long clickontime=0;
    /**
     * Auto-play period in seconds, default 8; only a positive argument to initView replaces it.
     */
    int TIME_INTERVAL=8;
    int CACHEOFSCROLLPICTIME=0;
    ViewpageLookfunClickinterface thisviewpageLookfunClickinterface;
    public void init(){
        // Message 0 advances the pager one page and, while isRun is true and isDown false,
        // schedules another 0 after sleepTime; message 1 only re-arms that loop without moving the
        // pager.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        if (isRun && !isDown) {
                            sendEmptyMessageDelayed(0, sleepTime);
                        }

                        break;
                    case 1:
                        if (isRun  && !isDown) {
                            sendEmptyMessageDelayed(0, sleepTime);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }
    @SuppressLint("ResourceAsColor")
    public void initView(String[] llocalpathurl, PicsandcirclePageView contentViewz, boolean Isshowpageno, final boolean isAutoPlay, int thisdefaultICO, int thischeckICO, int TIME_INTERVAL, int littleICOwidthandheight, int CACHEOFSCROLLPICTIME, final ViewpageLookfunClickinterface thisviewpageLookfunClickinterface, int TYPEOFNUM, int mathOfif){
        // mHandler must exist before setInfinateAdapter receives it further down.
        init();
        this.mathOfid=mathOfif;
        this.thisviewpageLookfunClickinterface=thisviewpageLookfunClickinterface;
        dotViewsList=new ArrayList<View>();
        imageViewsList=new ArrayList<LinearLayout>();
        this.Isshowpageno=Isshowpageno;
        // Zero or negative sizes, intervals and cache times keep the field defaults; a positive
        // size makes the dots square.
        if(littleICOwidthandheight>0)
        {
            this.littleICOwidthandheight=littleICOwidthandheight;
            this.littleICOwidthandwidth=littleICOwidthandheight;
        }
        if(TIME_INTERVAL>0)
        {
            this.TIME_INTERVAL=TIME_INTERVAL;
        }
        if(CACHEOFSCROLLPICTIME>0)
        {
            this.CACHEOFSCROLLPICTIME=CACHEOFSCROLLPICTIME;
        }
        this.isAutoPlay=isAutoPlay;
        // 图片地址
        imageViewIds= llocalpathurl;
        int len=llocalpathurl.length;
        // With exactly two URLs the page array is sized for four, so each image appears twice;
        // dots and index mapping still count two, so pages 0 to 3 map to images 0, 1, 0, 1.
        if(llocalpathurl.length==2){
            len =llocalpathurl.length*2;
        }
        LinearLayout[] imageView=new LinearLayout[len];
        // 初始化图片资源
        for(int j=0;j<imageViewIds.length;j++) {
            imageView[j]=new LinearLayout(InitMainApplication.getContext());
            try {
                LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView[j].setBackgroundColor(Color.WHITE);
               ImageView img=new ImageView(InitMainApplication.getContext());

                // Glide loads asynchronously, showing the placeholder until the image arrives and
                // the same drawable on failure; if an exception is thrown here, the empty white
                // page is still added, so page and URL indices stay aligned.
                Glide.with(InitMainApplication.RUNNINGContext)
                        .load(llocalpathurl[j].trim())
                        .placeholder(R.drawable.tip_no_data_pic)//加载站位图片
                        .error(R.drawable.tip_no_data_pic)//错误站位图片
                        .into(img);

                img.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView[j].addView(img,top);
            }catch (Exception e){
                e.printStackTrace();
            }
            imageViewsList.add(imageView[j]);
        }
        //如果有两张图片
        if(llocalpathurl.length==2){
            for(int j=0;j<imageViewIds.length;j++) {
                imageView[j+imageViewIds.length]=new LinearLayout(InitMainApplication.getContext());
                try {
                    LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView[j+imageViewIds.length].setBackgroundColor(Color.WHITE);
                    ImageView img=new ImageView(InitMainApplication.getContext());

                    Glide.with(InitMainApplication.RUNNINGContext)
                            .load(llocalpathurl[j].trim())
                            .placeholder(R.drawable.tip_no_data_pic)//加载站位图片
                            .error(R.drawable.tip_no_data_pic)//错误站位图片
                            .into(img);

                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView[j+imageViewIds.length].addView(img,top);
                }catch (Exception e){
                    e.printStackTrace();
                }
                imageViewsList.add(imageView[j+imageViewIds.length]);
            }
        }
        viewPager = (InfiniteLoopViewPager)contentViewz.findViewById(R.id.z_look_pic_list_go_viewPagerextend);
        MyLoopViewPagerAdatper cacheAdatper = new MyLoopViewPagerAdatper();
        // The plain adapter is wrapped, and both are notified after wiring so the pager reads the
        // current page count.
        pagerAdapter = new InfiniteLoopViewPagerAdapter(cacheAdatper);

        viewPager.setInfinateAdapter(null,mHandler, pagerAdapter);

        cacheAdatper.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // A press released within 88 ms counts as a click and reports the image index, not the raw
        // pager position; returning false lets the pager still handle the same events for swiping.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        clickontime=System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        if(System.currentTimeMillis()-clickontime<88){
                            // Resetting the stamp keeps a later ACTION_UP without a new
                            // ACTION_DOWN from firing a second click.
                            clickontime=0;

                            int j=getCurrentfromCurrent(viewPager.getCurrentItem());

                            thisviewpageLookfunClickinterface.returnclick(j);

                        }

                        break;
                }
                return false;
            }
        });
        LinearLayout group=null;
        // TYPEOFNUM 2 uses the caption strip's dot row; any other value uses the bottom bar,
        // centred with 15 px vertical padding.
        if(TYPEOFNUM==2) {
            group = (LinearLayout) contentViewz.findViewById(R.id.z_linerlayoutof_seticos_showextend);
        }else{
            group = (LinearLayout) contentViewz.findViewById(R.id.z_linerlayoutof_bottom_layout);

            group.setPadding(0, 15, 0, 15);
            group.setGravity(Gravity.CENTER);
        }
        // Clearing the row first stops dots piling up when initView runs again on the same layout.
        group.removeAllViews();
        if(Isshowpageno){
            group.setVisibility(View.VISIBLE);
        }else{
            group.setVisibility(View.GONE);
        }

        /**
         * 设置ico间隔点
         */
        int thismarr=(this.littleICOwidthandheight/2)+2;
        // TYPEOFNUM 1 turns the dots into a flush bar: no margin, and each segment is the
        // container width divided by the URL count, e.g. 720 px and 3 URLs give 240 px segments.
        if(TYPEOFNUM==1){
            group.setPadding(0, 5, 0, 5);
            thismarr=0;
            int allwidth=contentViewz.getLayoutParams().width;
            HelpUtils.p(allwidth+"###");
            // A MATCH_PARENT or WRAP_CONTENT width reads as a negative constant, so the window
            // width is used instead.
            if(allwidth<=0)allwidth = SysUtils.getWindowwidth();

            littleICOwidthandwidth=  allwidth/llocalpathurl.length;

        }
        // alt is assigned only here, so within this call captions are set only for TYPEOFNUM 2;
        // the bottom bar gets a dark background behind them.
        if(TYPEOFNUM==2){
            alt=(TextView) contentViewz.findViewById(R.id.z_linerlayoutof_text_data);
            View pagerBo = contentViewz.findViewById( R.id.z_linerlayoutof_bottom_layout );
            alt.setVisibility(View.VISIBLE);
            pagerBo.setBackgroundResource(R.color.z_black_2 );
        }
        this.thisdefaultICO=thisdefaultICO;
        this.thischeckICO=thischeckICO;
        // A zero drawable id means none was supplied, so the black selected dot and the white
        // normal dot are used.
        if(this.thischeckICO==0)
        {
            this.thischeckICO=R.drawable.z_dot_black;
        }
        if(this.thisdefaultICO==0)
        {
            this.thisdefaultICO=R.drawable.z_dot_white;
        }
        for(int i=0;i<this.imageViewIds.length;i++) {
            // 热点个数与图片特殊相关
            View view = new View(InitMainApplication.getContext());
            // 设置宽高
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    littleICOwidthandwidth, this.littleICOwidthandheight);
            // The left margin is half the dot height plus 2, e.g. 10 px for 16 px dots, or 0 in
            // the bar layout.
            layoutParams.setMargins(thismarr,0,0,0);

            // The first dot starts selected and shows caption 0 when a caption array is stored
            // under this carousel's id.
            if(i == 0) {
                /**
                 * 下面的文字
                 */
                if(InitMainApplication.STATICMAP.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+mathOfif)!=null){
                    String[] alttexts=(String[]) InitMainApplication.STATICMAP.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+mathOfif);
                if(alt!=null)alt.setText(alttexts[0]);
                }
                view.setBackgroundResource(this.thischeckICO);// 默认选中第一张图片小红点
            } else{
                view.setBackgroundResource(this.thisdefaultICO);
            }
            view.setLayoutParams(layoutParams);
            group.addView(view);
            dotViewsList.add(view);

        }
        SlideShowTask task = new SlideShowTask();
        // The task is kept in the shared temp map because the static startPlay looks it up by id
        // rather than by instance; a later initView with the same id replaces it.
        InitMainApplication.setTmpMap("SlideShowTask_SLIDE"+mathOfif, task);
        if(this.isAutoPlay){
            startPlay(this.TIME_INTERVAL,mathOfif);
        }


    }

    TextView alt;

    /**
     * 从总的数量里面取被除掉的正确的基数位数
     * @param tiCurrent
     * @return
     */
    public int getCurrentfromCurrent(int tiCurrent){
        // Position length*100000 is treated as image 0. Above it, the offset is reduced modulo the
        // count; below it, the distance back is reduced and subtracted from the count. Example
        // with 3 URLs: 300004 gives 4, then 1; 299998 gives a distance of 2, then 3-2 = 1; exactly
        // 300000 returns 0.
        int realIndex = (tiCurrent-1*imageViewIds.length*100000);
        if (realIndex > 0) {
            realIndex = realIndex % imageViewIds.length;
        } else if (realIndex < 0) {// viewpager中上一页
            realIndex = ((1 * imageViewIds.length*100000) - tiCurrent);
            realIndex = realIndex % imageViewIds.length;
            if (realIndex > 0) {
                realIndex = Math.abs(imageViewIds.length - realIndex);
            }
        }
        return realIndex;
    }

    /**
     * Created along with the object and bound to the creating thread's looper; SlideShowTask posts
     * here from the executor thread, so the page change runs on that looper's thread rather than
     * the executor's.
     */
    private final  Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };

    /**
     * Serves pages straight from imageViewsList; each page view is its own key, which
     * isViewFromObject checks by identity.
     */
    private class MyLoopViewPagerAdatper extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        /**
         * PagerAdapter 敦促我们页面浏览的时候用object来标记当前添加的位置比较可靠，instantiateItem 返回的Object可以当做当前
         * key，我们可以这么标定，就是为了保险起见，做的记录
         * */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (View)arg1;
        }

        /**
         * 当一个页面再也不需要显示时，PagerAdapter 就需要调用 destroyItem 了
         * */
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With three or fewer pages, views are never detached, so instantiateItem may be asked
            // to add a view that is already attached.
            if (imageViewsList.size() > 3)
                container.removeView(imageViewsList.get(position));

        }

        /**
         * 敦促我们应该实例化页面
         * */
        public Object instantiateItem(ViewGroup container, int position) {
            /** 对于ViewPager而言，无论我们餐初始化View还是Fragment, 在ViewPager容器里面，控件的key，就是它本身 */
            try{
                // Adding a view that already has a parent throws; the catch keeps the attached
                // view and still returns it as the key.
                container.addView(imageViewsList.get(position), 0);
            }catch(Exception e){
                e.printStackTrace();
            }
            return imageViewsList.get(position);
        }

    }

    /**
     * Runs on the executor thread and only posts an empty message; the page advance happens in
     * handler.
     */
    public class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    private static void startPlay(final int TIME_INTERVAL,final int id) {

        // One executor is created per call and stored per id, so stopPlay(id) shuts down the
        // latest one for that id.
        final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // stopPlay(id) looks the executor up under this key. It is stored at once, so a stop within
        // the 4 s delay finds it, and a stopped executor is not scheduled afterwards.
        InitMainApplication.setTmpMap("ScheduledExecutorService_SERVER"+id, scheduledExecutorService);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(scheduledExecutorService.isShutdown())return;
                // After the 4 s post delay, the task first runs 1 s later and then every
                // TIME_INTERVAL seconds, so with the default 8 the first slide moves about 5 s
                // after initView.
                scheduledExecutorService.scheduleAtFixedRate((SlideShowTask)InitMainApplication.getTmpMap("SlideShowTask_SLIDE"+id), 1, TIME_INTERVAL, TimeUnit.SECONDS);
            }
        }, 4*1000);
    }

    /**
     * Shutdown cancels the periodic task, so no further advance messages are posted; the map entry
     * is left in place.
     */
    public static void stopPlay(int id) {
        ScheduledExecutorService scheduledExecutorService=(ScheduledExecutorService)InitMainApplication.getTmpMap("ScheduledExecutorService_SERVER"+id);
        // Nothing is stored when auto play was never started (or was already stopped).
        if(scheduledExecutorService!=null)
            scheduledExecutorService.shutdown();
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean tisAutoPlay=false;
        @Override
        public void onPageScrollStateChanged(int arg0) {

            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                    tisAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    tisAutoPlay = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            // Stores the raw position, then maps it to an image index and highlights only that
            // dot.
            currentItem = position;
            int j=getCurrentfromCurrent(position);
             for(int i=0;i<dotViewsList.size();i++){
                if(i==j ){
                    dotViewsList.get(j).setBackgroundResource(thischeckICO);
                    if(InitMainApplication.STATICMAP.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+mathOfid)!=null){
                        String[] alttexts=(String[]) InitMainApplication.STATICMAP.get("Z_VIEWPAGELOOK_PICS_OF_ALT"+mathOfid);
                        // Captions are indexed by image index, so the stored array needs one entry
                        // per URL.
                        if(alt!=null)alt.setText(alttexts[j]);
                    }
                }
                 else {
                    dotViewsList.get(i).setBackgroundResource(thisdefaultICO);
                }
            }

        }

    }
}
