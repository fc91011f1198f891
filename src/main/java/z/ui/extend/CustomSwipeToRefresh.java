/*
 * Lets a gesture that first moves sideways past the touch slop through to the child for the rest
 * of that gesture. All other moves go to the normal pull-to-refresh handling.
 */
package z.ui.extend;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新：横向滑动(网页内左右滑动)时不拦截，只有竖向下拉才触发刷新
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

	private final int mTouchSlop;
	private float mPrevX;
	private float mPrevY;
	private boolean mHorizontal;

	public CustomSwipeToRefresh(Context context) {
		this(context, null);
	}

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The platform's minimum distance before a move counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrevX = event.getX();
			mPrevY = event.getY();
			// Each new touch starts undecided.
			mHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - mPrevX);
			float dy = Math.abs(event.getY() - mPrevY);
			// Distances are measured from the down point, not the last move. Once a gesture is
			// marked horizontal it stays so until the next down. With slop 8, dx 12 and dy 5 mark
			// it horizontal.
			if (mHorizontal || (dx > mTouchSlop && dx > dy)) {
				mHorizontal = true;
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
