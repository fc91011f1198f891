package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.widget.ScrollView;

import z.com.systemutils.HelpUtils;

/**
 * Never intercepts DOWN, MOVE or UP, so children get the drag and the UP that completes their
 * clicks.
 */
public class VerticalScrollView_noScrollvertical extends ScrollView
{
	private GestureDetector mGestureDetector;

	public VerticalScrollView_noScrollvertical(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 让子 view 拿到事件
			return false;
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			// The UP is left to the child, so its click completes.
			return false;
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			// 可以让父 view 拿到事件
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	class YScrollDetector extends SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			HelpUtils.p("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$" + (Math.abs(distanceY) > Math.abs(distanceX)));
			return true;
		}
	}

}
