/*
 * A WebView whose onTouchEvent always reports the touch as unhandled, so the gesture goes on to
 * its parent views.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 只做展示的webview(图片、说明页)：不消费触摸事件，点击和滑动交给外层控件(列表、轮播)处理
 */
public class WebViewOntouch extends WebView {

	public WebViewOntouch(Context context) {
		super(context);
	}

	public WebViewOntouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super also skips the WebView's own touch handling.
		return false;
	}
}
