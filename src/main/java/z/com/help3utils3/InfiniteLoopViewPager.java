/*
 * Maps every requested page index into a large offset block so that a looping adapter can be
 * swiped left from its first page, and ties touch input to an auto-play Handler.
 * setInfinateAdapter stores the handler and then sets the adapter, whose first page lands at the
 * offset. With a handler, dispatchTouchEvent cancels the handler's pending messages on down,
 * decides whether the parent may intercept a drag, and posts message 1 when the touch ends.
 * Without one, every event instead reports a click through a listener read from the application's
 * global temp map.
 */
package z.com.help3utils3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.ViewpageLookfunClickinterface;

/**
 * 使用ViewPager仿制无限轮询功能 Handler事件传递，静止滑动的时候不报错，因具体业务实现未尽完美，使用过程请留意
 */

public class InfiniteLoopViewPager extends ViewPager {
    private float x;
    private float y;
    private Handler handler;

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfiniteLoopViewPager(Context context) {
        super(context);
    }

    /**
     * Calling setAdapter again also resets the pager to the first page of the offset block.
     */
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(0);
    }

    /**
     * The activity argument is not read. A non-null handler switches dispatchTouchEvent to
     * auto-play control instead of the global click callback.
     */
    public void setInfinateAdapter(Activity activity, Handler handler,
                                   PagerAdapter adapter) {
        this.handler = handler;
        setAdapter(adapter);
    }

    /**
     * Only this one-argument form is overridden, so smooth scrolls made through
     * setCurrentItem(int, boolean) pass their index through unchanged.
     */
    @Override
    public void setCurrentItem(int item) {
        // Every index is moved into the offset block, so the setCurrentItem(0) in setAdapter lands
        // at the offset and not at 0, which leaves room to swipe left. With getRealCount() of 3
        // the offset is 300000.
        // An adapter with no pages (or none at all) keeps the index as given.
        if (getAdapter() != null && getAdapter().getCount() > 0)
            item = getOffsetAmount() + (item % getAdapter().getCount());
        super.setCurrentItem(item);
    }

    /**
     * Returns the real page count times 100000 only for the looping adapter. Any other adapter
     * gets 0, which leaves only the modulo step applied.
     */
    private int getOffsetAmount() {
        if (getAdapter() instanceof InfiniteLoopViewPagerAdapter) {
            InfiniteLoopViewPagerAdapter adapter = (InfiniteLoopViewPagerAdapter) getAdapter();
            // 设置一个很大的数,这样开始可往左滑N次
            return adapter.getRealCount() * 100000;
        } else {
            return 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 解决与Scrollview冲突的问题
    long LONGUPTIME = 0;

    String nowXORY = "null";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handler != null) {
            ViewParent parent = getParent();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch removes every pending message, both auto-advance (0) and resume (1),
                    // so the pages hold still while the finger is down.
                    handler.removeCallbacksAndMessages(null);
                    x = ev.getX();
                    y = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Direction is judged at most once per second, and LONGUPTIME holds the time
                    // of the last judged move. Example: a move 12 px sideways claims the gesture
                    // from the parent, and a second move 300 ms later takes the else branch and
                    // hands interception back to the parent.
                    if (System.currentTimeMillis() - LONGUPTIME > 1000) {
                        float disX = Math.abs(ev.getX() - x);
                        float disY = Math.abs(ev.getY() - y);
                        if (disX > 10) {
                            parent.requestDisallowInterceptTouchEvent(true);

                            nowXORY = "x";
                        } else if (disY > 10) {
                            parent.requestDisallowInterceptTouchEvent(false);
                            nowXORY = "y";
                        }
                        handler.removeCallbacksAndMessages(null);
                        LONGUPTIME = System.currentTimeMillis();
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacksAndMessages(null);
                    // Message 1 is sent half a second after release or after the parent takes the
                    // gesture; the owning handler decides whether to resume.
                    handler.sendEmptyMessageDelayed(1, 500L);
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);

        } else {
            // handler为null时,通知外部的点击监听
            if (InitMainApplication.getTmpMap("ViewpageLookfunClickinterface_howcount") != null) {
                try {
                    ViewpageLookfunClickinterface thisviewpageLookfunClickinterface_INTERFACE = (ViewpageLookfunClickinterface) InitMainApplication.getTmpMap("ViewpageLookfunClickinterface_INTERFACE");
                    if (thisviewpageLookfunClickinterface_INTERFACE != null)
                        thisviewpageLookfunClickinterface_INTERFACE.returnclick(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
    }

}
