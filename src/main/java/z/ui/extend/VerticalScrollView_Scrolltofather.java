/*
 * A ScrollView that never intercepts DOWN or MOVE, so children get the press and the drag; it
 * intercepts UP only when both its own logic and the gesture detector agree, and leaves other
 * actions to ScrollView.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.widget.ScrollView;

import z.com.systemutils.HelpUtils;

public class VerticalScrollView_Scrolltofather extends ScrollView
{

	private GestureDetector mGestureDetector;

	public VerticalScrollView_Scrolltofather(Context context, AttributeSet attrs)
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
			// Both must agree; && short-circuits, so the detector sees the UP only when ScrollView
			// would intercept it.
			return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			// 可以让父 view 拿到事件
			return false;
		}
		// getAction() keeps pointer index bits, so multi-touch actions and CANCEL reach this
		// default.
		return super.onInterceptTouchEvent(ev);
	}

	class YScrollDetector extends SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			HelpUtils.p("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$" + (Math.abs(distanceY) > Math.abs(distanceX)));
			// Reports every scroll as handled, whatever its direction.
			return true;
		}
	}

}
