/*
 * Adds pull-to-refresh and a load-more footer to an ExpandableListView. onTouchEvent feeds down,
 * move and up events into a state machine (normal, pull, release, loading) that reveals a hidden
 * header by changing its top padding. Releasing past the header height calls the listener's
 * setRefresh and onRefresh, and the caller ends the refresh with onRefreshComplete. Scroll
 * callbacks record the visible range; when scrolling stops the listener is asked to load pictures
 * for that range and, while the footer is idle, to load more. Flags in
 * InitMainApplication.STATICMAP signal refresh and first-page loading to other code.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.DateUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 自定义listview
 */
public class BExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private View mHeadView;
    private int mHeadViewHeight;
    private int mHeadViewWidth;
    /**
     * Holds -1 until the first onScroll; a pull is only tracked while this is 0, meaning the list
     * is at its top.
     */
    private int mFirstItemIndex = -1;
    private ImageView mArrowImageView;
    private ProgressBar mHeadProgressBar;
    private TextView mRefreshTextview;
    private TextView mLastUpdateTextView;
    /**
     * Y where the current pull began; drag distance is measured from here.
     */
    private int mStartY;
    private int mMoveY;
    private boolean mIsRecord = false;
    private Animation animation;
    private Animation reverseAnimation;
    private DListViewState mlistViewState = DListViewState.LV_NORMAL;
    private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;
    /**
     * The header moves at half the finger distance, so pulls feel damped.
     */
    private final static int RATIO = 2;
    /**
     * Set when dragging back out of the release zone, so the arrow plays the reverse rotation
     * once.
     */
    private boolean mBack = false;
    /**
     * When false, touch events are consumed without reaching the list, so it cannot scroll for the
     * rest of that gesture.
     */
    private boolean isScroller = true;
    private boolean isHeadView = false;
    private View mFootView;
    private View mLoadMoreView;
    private View mLoadingView;
    private TextView mLoadMoreTextView;
    private OnRefreshLoadingMoreListener onRefreshLoadingMoreListener;
    String time = "";
    /**
     * Visible range from the last onScroll; onScrollStateChanged walks start_index up to end_index
     * when scrolling stops.
     */
    int start_index = 0;
    int end_index = 0;
    String loadOverText = "加载完毕";

    public BExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragListView(context);
    }

    public BExpandableListView(Context context) {
        super(context, null);
        initDragListView(context);
    }

    public void setOnRefreshListener(
            OnRefreshLoadingMoreListener onRefreshLoadingMoreListener) {
        this.onRefreshLoadingMoreListener = onRefreshLoadingMoreListener;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initDragListView(Context context) {
        // The time is taken once at construction and shown in the header as the last update.
        time = DateUtils.shortFormatDate2(System.currentTimeMillis());
        initHeadView(context, time);
        initLoadMoreView(context);
        setOnScrollListener(this);
        setOnItemClickListener(this);
    }

    /**
     * 初始化头部试图
     */
    public void initHeadView(Context context, String updatetime) {
        mHeadView = LayoutInflater.from(context).inflate(R.layout.z_head, null);
        mArrowImageView = (ImageView) mHeadView.findViewById(R.id.z_head_arrowImageView);
        mArrowImageView.setMinimumWidth(60);
        mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.z_head_progressBar);
        mRefreshTextview = (TextView) mHeadView.findViewById(R.id.z_head_tipsTextView);
        mLastUpdateTextView = (TextView) mHeadView.findViewById(R.id.z_head_lastUpdatedTextView);
        mLastUpdateTextView.setText("最近更新:" + updatetime);
        // The header is measured before layout so its height is known and can be used to hide it.
        measureView(mHeadView);
        mHeadViewWidth = mHeadView.getMeasuredWidth();
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        addHeaderView(mHeadView, null, false);
        // A negative top padding equal to the header's height pushes it fully above the list,
        // hiding it until pulled.
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        initAnimation();
    }

    private void initLoadMoreView(Context context) {
        mFootView = LayoutInflater.from(context).inflate(
                R.layout.z_expandable_footer, null);
        mLoadMoreView = mFootView.findViewById(R.id.z_exload_more_view);
        mLoadMoreTextView = (TextView) mFootView
                .findViewById(R.id.z_exload_more_tv);
        mLoadingView = (LinearLayout) mFootView
                .findViewById(R.id.z_exloading_layout);
        addFooterView(mFootView);
    }

    private void initAnimation() {
        // Rotates the arrow 180 degrees about its centre; fillAfter keeps it flipped when the
        // animation ends, and reverseAnimation turns it back.
        animation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width uses the child's own layout width against a parent size of 0; height is exact when
        // a positive height is set, otherwise unspecified so the view reports its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                doActionMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                doActionUp(ev);
                break;
        }
        // Exceptions from the list's own handling are printed and the event is treated as
        // consumed.
        if (isScroller) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 触摸按下
     *
     * @param ev
     */
    void doActionDown(MotionEvent ev) {
        // Recording starts only when the list is already at its top.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();
            mIsRecord = true;
        }
    }

    /**
     * 触摸移动事件
     *
     * @param ev
     */
    void doActionMove(MotionEvent ev) {
        mMoveY = (int) ev.getY();
        // A drag that began mid-list starts recording from the first move after the list reaches
        // its top.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();
            mIsRecord = true;
        }
        int tempY = 0;
        if (mIsRecord && mlistViewState != DListViewState.LV_LOADING) {
            // Example: a 300 px drag gives topPadding 150; with a 100 px header the padding
            // becomes 50, the header is fully shown with 50 px to spare, and past the header
            // height the state moves to release.
            tempY = mMoveY - mStartY;
            int topPadding = tempY / RATIO;
            switch (mlistViewState) {
                case LV_NORMAL:
                    if (topPadding > 0) {
                        mHeadView.setPadding(0, topPadding - mHeadViewHeight, 0, 0);
                        switchViewState(DListViewState.LV_PULL_REFRESH);
                    }
                    break;
                case LV_PULL_REFRESH:
                    // Keeps the list pinned to its first row while the header is being pulled.
                    setSelection(0);
                    mHeadView.setPadding(0, topPadding - mHeadViewHeight, 0, 0);
                    // Dragging back above the start point resets to normal and blocks list
                    // scrolling until the finger lifts.
                    if (topPadding < 0) {
                        isScroller = false;
                        switchViewState(DListViewState.LV_NORMAL);
                        Log.e("jj", "isScroller=" + isScroller);
                    } else if (topPadding > mHeadViewHeight) {
                        switchViewState(DListViewState.LV_RELEASE_REFRESH);
                    }
                    break;
                case LV_RELEASE_REFRESH:
                    setSelection(0);
                    mHeadView.setPadding(0, topPadding - mHeadViewHeight, 0, 0);
                    // Moving back within the header height returns to pull, with mBack set so the
                    // arrow rotates back.
                    if (topPadding >= 0 && topPadding <= mHeadViewHeight) {
                        mBack = true;
                        switchViewState(DListViewState.LV_PULL_REFRESH);
                    } else if (topPadding < 0) {
                        switchViewState(DListViewState.LV_NORMAL);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void doActionUp(MotionEvent ev) {
        // Each gesture ends by clearing recording and re-enabling scrolling, whatever the state.
        mIsRecord = false;
        isScroller = true;
        mBack = false;
        // While loading, lifting the finger changes nothing; the header stays until
        // onRefreshComplete.
        if (mlistViewState == DListViewState.LV_LOADING) {
            return;
        }
        switch (mlistViewState) {
            case LV_PULL_REFRESH:
                // Released before the threshold, the header hides again without refreshing.
                mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                switchViewState(DListViewState.LV_NORMAL);
                break;
            case LV_RELEASE_REFRESH:
                InitMainApplication.STATICMAP.put("IS_LISTVIEW_DOING_OF_REFRESH_ING", "yes");//用于扫动加载图片过程中，防止干扰
                InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
                // Zero padding keeps the header fully visible while the refresh runs.
                mHeadView.setPadding(0, 0, 0, 0);
                switchViewState(DListViewState.LV_LOADING);
                setRefresh();
                onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * 切换下拉刷新视图
     *
     * @param state
     */
    private void switchViewState(DListViewState state) {
        switch (state) {
            case LV_NORMAL:
                mArrowImageView.clearAnimation();
                mArrowImageView.setImageResource(R.drawable.z_refresh_arrow);
                break;
            case LV_PULL_REFRESH:
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.setVisibility(View.VISIBLE);
                mRefreshTextview.setText("下拉可以刷新");
                mArrowImageView.clearAnimation();
                if (mBack) {
                    mBack = false;
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(reverseAnimation);
                }
                break;
            case LV_RELEASE_REFRESH:
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.setVisibility(View.VISIBLE);
                mRefreshTextview.setText("松开获取更多");
                mArrowImageView.clearAnimation();
                mArrowImageView.startAnimation(animation);

                break;

            case LV_LOADING:
                Log.e("!!!!!!!!!!!", "convert to IListViewState.LVS_LOADING");
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.GONE);
                mRefreshTextview.setText("载入中...");
                break;
            default:
                return;
        }
        // The state is only recorded after the header views are updated for it.
        mlistViewState = state;
    }

    /**
     * 正在刷新
     */
    private void setRefresh() {
        if (onRefreshLoadingMoreListener != null) {
            onRefreshLoadingMoreListener.setRefresh(mLastUpdateTextView);
        }
    }

    /**
     * 前台传来指令-通知刷新
     */
    private void onRefresh() {
        if (onRefreshLoadingMoreListener != null) {
            onRefreshLoadingMoreListener.onRefresh();
        }
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // The caller must call this when a refresh finishes: it hides the header, resets the
        // state, clears the refresh flag and returns the footer to normal.
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        switchViewState(DListViewState.LV_NORMAL);
        InitMainApplication.STATICMAP.put("IS_LISTVIEW_DOING_OF_REFRESH_ING", "no");//用于扫动加载图片过程中，防止干扰
        InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
        updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
    }

    /**
     * 加载更多完成
     *
     * @param lastLoadDataNum 为true时表示已没有更多数据
     */
    public void onLoadMoreComplete(boolean lastLoadDataNum) {
        // Passing true shows the finished state, after which automatic load-more stops because the
        // footer is no longer normal.
        if (lastLoadDataNum) {
            updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
        } else {
            updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
        }
    }

    //自动加载更多的时候
    public void setonautoLoadMoreLoading() {
        updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
    }

    /**
     * 更新加载更多视图
     *
     * @param state
     */
    private void updateLoadMoreViewState(DListViewLoadingMore state) {
        switch (state) {
            case LV_NORMAL:
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreTextView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText("查看更多");
                break;
            case LV_LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setVisibility(View.GONE);
                // Starting a load-more removes the first-page flag set by refresh.
                if (InitMainApplication.STATICMAP.get("IS_LOADFIRST_OFPAGE_DATAS") != null) {
                    InitMainApplication.STATICMAP.remove("IS_LOADFIRST_OFPAGE_DATAS");
                }
                break;
            case LV_OVER:
                mLoadingView.setVisibility(View.GONE);
                // In the finished state both footer views are hidden, so the set text only appears
                // if another caller shows the text view again.
                mLoadMoreTextView.setVisibility(View.GONE);
                mLoadMoreTextView.setText(loadOverText);
                if (InitMainApplication.STATICMAP.get("IS_LOADFIRST_OFPAGE_DATAS") != null) {
                    InitMainApplication.STATICMAP.remove("IS_LOADFIRST_OFPAGE_DATAS");
                }
                break;
        }
        loadingMoreState = state;
    }

    /**
     * 加载完毕的时候的提示语
     *
     * @param loadOverText
     */
    public void setLoadOverText(String loadOverText) {
        this.loadOverText = loadOverText;
    }

    /**
     * 列表滑动状态监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Set on every scroll-state change, not only when scrolling starts.
        InitMainApplication.STATICMAP.put("IS_SCROLLING_DOINGS", true);//用于扫动加载图片过程中，防止滑动时干扰
        if (scrollState == SCROLL_STATE_IDLE) {
            // Offset defaults to 1000 and can be overridden through STATICMAP, where it must be
            // stored as an Integer for the cast to work.
            int OffSet = 1000;
            if (InitMainApplication.STATICMAP.get("SCROLL_HOWCOUNT_OFFSET") != null) {
                OffSet = (int) InitMainApplication.STATICMAP.get("SCROLL_HOWCOUNT_OFFSET");
            }
            // Pictures are not requested while a pull-to-refresh is running.
            if (start_index >= 0 && (InitMainApplication.STATICMAP.get("IS_LISTVIEW_DOING_OF_REFRESH_ING") == null || !InitMainApplication.STATICMAP.get("IS_LISTVIEW_DOING_OF_REFRESH_ING").equals("yes"))) {
                // Each row index is reduced by the offset and clamped to 0; with start_index 5 and
                // offset 1000, 5 - 1000 = -995 becomes 0. The loop leaves start_index equal to
                // end_index, so a later idle state without a new onScroll requests nothing.
                for (; start_index < end_index; start_index++) {
                    int xs = start_index - OffSet;
                    int xe = start_index - OffSet;
                    if (xs < 0 || xe < 0) {//防止数字出现负数会崩溃
                        xs = 0;
                        xe = 0;
                    }
                    // A listener must be set before scrolling stops, since it is called here
                    // without a check.
                    onRefreshLoadingMoreListener.onsetPics(xs, xe);
                }
                InitMainApplication.STATICMAP.remove("IS_SCROLLING_DO_DATAING");
            }
        }
        // Auto load-more runs only when scrolling has stopped and the footer is in its normal
        // state, so it is not repeated while a load is pending or after the finished state.
        if (onRefreshLoadingMoreListener != null && scrollState == SCROLL_STATE_IDLE && loadingMoreState == DListViewLoadingMore.LV_NORMAL) {//处于空闲状态下，自动加载更多
            if (InitMainApplication.STATICMAP.get("IS_LOADFIRST_OFPAGE_DATAS") != null) {
                InitMainApplication.STATICMAP.remove("IS_LOADFIRST_OFPAGE_DATAS");
            }
            onRefreshLoadingMoreListener.onLoadMoreAuto(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The first visible position also gates pull-to-refresh through mFirstItemIndex.
        mFirstItemIndex = firstVisibleItem;
        start_index = firstVisibleItem;
        // end_index is exclusive: first visible position plus the visible count.
        end_index = firstVisibleItem + visibleItemCount;
    }

    /**
     * 列表item监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks go straight to the listener, which must be set before any item is tapped.
        onRefreshLoadingMoreListener.onItemClick(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        return false;
    }

    /**
     * Callbacks the host implements: refresh, header text update, item clicks, picture loading for
     * a row range and automatic load-more.
     */
    public interface OnRefreshLoadingMoreListener {

        void onRefresh();

        void onLoadMore();

        void setRefresh(TextView mLastUpdateTextView);

        void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3);

        //只加载图片
        void onsetPics(int i, int j);

        void onLoadMoreAuto(AbsListView view);
    }

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    public boolean isHeadView() {
        return isHeadView;
    }

    public void setHeadView(boolean isHeadView) {
        this.isHeadView = isHeadView;
    }

    /**
     * Hides only the footer's text; the loading view keeps its current visibility.
     */
    public void hideFooter() {
        mLoadMoreTextView.setVisibility(View.GONE);
    }

    /**
     * Header states: hidden, pulled below threshold, pulled past threshold, and refreshing.
     */
    private enum DListViewState {
        LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING
    }

    private enum DListViewLoadingMore {
        LV_NORMAL, LV_LOADING, LV_OVER
    }
}
