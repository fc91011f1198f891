/*
 * Ignores D-pad left and right: dispatchKeyEvent returns false for them, so the pages do not turn
 * and the key is reported as unhandled. Every other key and all touch input keep the standard
 * ViewPager behaviour.
 */
package z.com.help3utils3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class ViewPagerInScrollview extends android.support.v4.view.ViewPager {

    public ViewPagerInScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerInScrollview(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // 这里处理左右按键
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return false;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
