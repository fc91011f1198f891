/*
 * Makes one drag either pan a zoomed image or page the gallery. Scroll and fling first check
 * whether the selected item's image is zoomed above its minimum. A fling moves exactly one item by
 * simulating a D-pad key instead of a momentum scroll.
 */
package z.com.help3utils2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 大图翻页：一次滑动只翻一张；当前图片放大后，滑动改为拖动图片。
 * setDetector 传入的手势（双击缩放）先于翻页处理
 */
public class PicGallery extends Gallery {
	private GestureDetector detector;

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null) {
			// The detector's result is ignored, so the Gallery still handles every event.
			detector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/** 当前放大了的图片，没有则为 null */
	private MyImageView zoomedView() {
		View selected = getSelectedView();
		if (selected != null) {
			View iv = selected.findViewById(R.id.z_gallery_iv);
			// At exactly the fitted size the image does not count as zoomed, and the gallery pages
			// normally.
			if (iv instanceof MyImageView
					&& ((MyImageView) iv).getScale() > ((MyImageView) iv).getMiniZoom()) {
				return (MyImageView) iv;
			}
		}
		return null;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView iv = zoomedView();
		if (iv != null) {
			// Scroll distances run from the new point back to the old one, so negating them moves
			// the image with the finger.
			iv.postTranslate(-distanceX, -distanceY);
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (zoomedView() != null) {
			// Returning false while zoomed stops a fast swipe from leaving the image.
			return false;
		}
		// Positive X velocity is a swipe to the right, which shows the previous item.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
