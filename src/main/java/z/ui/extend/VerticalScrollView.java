/*
 * A ScrollView that takes over a touch only when its own logic would intercept and the gesture
 * detector sees a scroll that is more vertical than horizontal, leaving sideways drags to child
 * views.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.widget.ScrollView;

import z.com.systemutils.HelpUtils;

public class VerticalScrollView extends ScrollView
{
	private GestureDetector mGestureDetector;
	private boolean canScroll;

	public VerticalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
		// Shared with YScrollDetector, which clears it once a scroll turns out to be mostly
		// horizontal.
		canScroll = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Reset for each event; because && short-circuits, the detector only sees events that the
		// ScrollView itself would intercept.
		canScroll = true;
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			if (canScroll)
			{
				HelpUtils.p("#############################################################" + (Math.abs(distanceY) > Math.abs(distanceX)));
				// Compares the two distances: a step of 2 sideways and 10 down counts as vertical,
				// 10 sideways and 2 down does not.
				if (Math.abs(distanceY) > Math.abs(distanceX))
				{
					canScroll = true;
				}
				else
				{
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

}
