/*
 * Enabling static transformations in every constructor makes Gallery call
 * getChildStaticTransformation for each child it draws. There, the child's horizontal offset from
 * the center becomes a Y rotation and a push away along Z.
 */
package z.activity.commons;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 3D 画廊：离中间越远的图片绕 Y 轴转得越多、越往后退，最大 60 度
 */
public class ZofGalleryView extends Gallery
{
	private Camera mCamera = new Camera();
	private int mMaxRotationAngle = 60;

	public ZofGalleryView(Context context)
	{
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public ZofGalleryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public ZofGalleryView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t)
	{
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// At least 1, so a child with zero width does not cause a division by zero.
		int childWidth = Math.max(1, child.getWidth());
		// 中间一张不转，偏离一个图宽转满 60 度
		int angle = (int) ((float) (center - childCenter) / childWidth * mMaxRotationAngle);
		// For example, a 200px-wide child whose center is 100px left of center gives 100/200*60 =
		// 30 degrees; offsets beyond one width are clamped to ±60.
		angle = Math.max(-mMaxRotationAngle, Math.min(mMaxRotationAngle, angle));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		mCamera.save();
		Matrix matrix = t.getMatrix();
		// Depth grows by 1.5 per degree, so 60 degrees pushes the child back by 90.
		mCamera.translate(0.0f, 0.0f, Math.abs(angle) * 1.5f);
		mCamera.rotateY(angle);
		mCamera.getMatrix(matrix);
		// The pre and post translations move the pivot to the child's center instead of its
		// top-left corner.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		mCamera.restore();
		return true;
	}
}
