/*
 * Draws the image through the product of two matrices. The base matrix fits and centres the
 * drawable and is rebuilt whenever the drawable or the view size changes. The supplementary matrix
 * holds the user's zoom and pan and is reset at those same moments. Zooming and panning change
 * only the supplementary matrix, then re-clamp the image: it is centred along any axis where it is
 * smaller than the view and leaves no gap along an axis where it is larger.
 */
package z.com.help3utils2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import z.com.systemutils.InitMainApplication;

/**
 * 可缩放的图片：图片先按比例居中放满控件（缩放 1），再在此基础上放大，
 * 最大倍数取 STATICMAP 的 Z_USE_SCALE_BIG_TO_HOW（openOfLookMulpics 传入的 Scale）
 */
public class MyImageView extends ImageView {
	private Matrix baseMatrix = new Matrix();// 放满控件的基础矩阵
	private Matrix suppMatrix = new Matrix();// 用户缩放、移动
	/**
	 * Reused buffer, recomputed on each call as base followed by supplementary.
	 */
	private Matrix displayMatrix = new Matrix();
	private float[] values = new float[9];

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitBase();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitBase();
	}

	/** 按比例居中放满，并清除用户缩放 */
	private void fitBase() {
		Drawable d = getDrawable();
		// baseMatrix can still be null because the superclass constructor may call
		// setImageDrawable before field initializers run. Zero width means the view is not laid
		// out yet, and onSizeChanged repeats the call later.
		if (baseMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float w = getWidth(), h = getHeight();
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// A 1000x500 drawable in a 500x500 view gets scale min(0.5, 1) = 0.5, giving 500x250
		// shifted down by 125.
		float scale = Math.min(w / dw, h / dh);
		baseMatrix.setScale(scale, scale);
		baseMatrix.postTranslate((w - dw * scale) / 2, (h - dh * scale) / 2);
		suppMatrix.reset();
		setImageMatrix(getDisplayMatrix());
	}

	private Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** 当前放大倍数，1 为放满控件 */
	public float getScale() {
		suppMatrix.getValues(values);
		// Reads only the supplementary scale, so 1 means fitted whatever the base scale is; zoom
		// is uniform, so X stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return 1f;
	}

	public float getMaxZoom() {
		Object scale = InitMainApplication.STATICMAP.get("Z_USE_SCALE_BIG_TO_HOW");
		// Only an Integer value is used; a missing or other value gives 2.
		return scale instanceof Integer ? (Integer) scale : 2f;
	}

	/** 以控件中心缩放到 scale 倍 */
	public void zoomTo(float scale) {
		scale = Math.max(getMiniZoom(), Math.min(scale, getMaxZoom()));
		// Dividing by the current scale makes postScale land exactly on the target: from 1.5 to 3
		// multiplies by 2, unless the maximum clamps the target lower.
		float delta = scale / getScale();
		// Scaling about the view centre keeps the middle fixed; center() then removes any gaps at
		// the edges.
		suppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
		center();
		setImageMatrix(getDisplayMatrix());
	}

	/** 放大后拖动图片 */
	public void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
		setImageMatrix(getDisplayMatrix());
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空白 */
	private void center() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's bounds through the full matrix to get its rectangle on screen.
		getDisplayMatrix().mapRect(rect);
		suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()),
				offset(rect.top, rect.bottom, getHeight()));
	}

	private float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Narrower than the view: the image is centred. Width 400 starting at 30 in a 500 view
			// shifts by 50 - 30 = 20.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			// Wider, with a gap on the left: the left edge moves to 0.
			return -start;
		}
		if (end < size) {
			// Wider, with a gap on the right: the right edge moves to the view's edge.
			return size - end;
		}
		return 0;
	}
}
