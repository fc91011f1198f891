/*
 * Puts one drawable at its intrinsic size on a chosen side of a TextView's text.
 */
package z.com.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 图片工具：给按钮、单选框、复选框等文字控件设置图标
 */
public class BitmapHelper {

	/**
	 * 把资源图片放到控件文字的一侧
	 *
	 * @param where 1xx：个位是位置，1左 2上 3右 4下（如 101 左侧，103 右侧）
	 */
	public static void setViewDrawable(Context context, int resId, TextView view, int where) {
		Drawable d = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws using these bounds, so without them the icon would have zero
		// size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Only the last two digits count: 103 gives 3 (right), and 101 or any unknown value falls
		// to the left.
		switch (where % 100) {
		case 2:
			view.setCompoundDrawables(null, d, null, null);
			break;
		case 3:
			view.setCompoundDrawables(null, null, d, null);
			break;
		case 4:
			view.setCompoundDrawables(null, null, null, d);
			break;
		default:
			view.setCompoundDrawables(d, null, null, null);
			break;
		}
	}
}
