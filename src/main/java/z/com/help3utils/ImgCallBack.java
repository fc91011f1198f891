/*
 * Callback receiving a decoded thumbnail together with the ImageView it was requested for.
 */
package z.com.help3utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 缩略图加载完成后的回调
 */
public interface ImgCallBack {
	void resultImgCall(ImageView imageView, Bitmap bitmap);
}
