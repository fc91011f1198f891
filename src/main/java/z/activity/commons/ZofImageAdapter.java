package z.activity.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynTaskpic;
import z.com.systemutils.Thread.CompleteFunc;

/**
 * Builds one ImageView per image up front. getView returns those same instances, so
 * createReflectedImages must run before the adapter is attached.
 */
public class ZofImageAdapter extends BaseAdapter
{
	public List<Map<String, Object>> list;
	public List<String> listadapter;
	int allindex = 0;
	int Width = 0;
	int Height = 0;
	int THEtype = 1;// 1本地图片 2网络图片
	private ImageView[] mImages;
	boolean haveYin = false;
	private Context mContext;
	Bitmap tmpbitmap;
	/**
	 * 
	 * @param c
	 *            上下文
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param datar
	 *            数据
	 * @param type
	 *            类型1本地2网络
	 * @param isser
	 *            是否倒影
	 */
	public ZofImageAdapter(Context c, int width, int height, List<String> datar, int type, boolean isser)
	{
		this.listadapter = datar;
		this.THEtype = type;
		this.Width = width;
		this.Height = height;
		this.haveYin = isser;
		mContext = c;
		list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < datar.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", datar.get(i));
			list.add(map);
		}
		// Sized from the list at construction. getCount still reads the size of the passed list.
		mImages = new ImageView[list.size()];
	}
	/**
	 * 创建图片装入容器
	 */
	public boolean createReflectedImages() throws FileNotFoundException
	{
		allindex = 0;
		int i = 0;
		for (Map<String, Object> item : list)
		{
			String tmpstr = (String) item.get("image");
			if (this.THEtype == 1)
			{
				Bitmap originalImage = HelpUtils.getBitmapbyFilePathgood(tmpstr, this.Width, this.Height);
				int width = originalImage.getWidth();
				int height = originalImage.getHeight();
				if (haveYin)
				{
					// With a reflection the image needs 1.5 times its height, so the fit is
					// computed against that height.
					height += height / 2;
				}
				float scaleWidth = ((float) Width / width);
				float scaleHeight = ((float) Height / height);
				// The smaller ratio wins so both sides fit. Example: 400x600 with a reflection
				// counts as 400x900. In a 480x800 box the ratios are 1.2 and 0.889, so the scale
				// is 0.889.
				if (scaleWidth < scaleHeight)
				{
					scaleHeight = scaleWidth;
				}
				float scale = scaleHeight;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				Bitmap newww = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, true);
				// Gap in pixels between the image and its reflection.
				int offset = 4;
				// This will not scale but will flip on the Y axis
				Matrix matrixs = new Matrix();
				// Create a Bitmap with the flip matrix applied to it.
				// We only want the bottom half of the image.
				width = newww.getWidth();
				height = newww.getHeight();
				Bitmap reflectionImage = null;
				Bitmap bitmapWithReflection = null;
				if (haveYin)
				{
					matrixs.preScale(1, -1);
					// Takes the lower half of the scaled image, flipped vertically.
					reflectionImage = Bitmap.createBitmap(newww, 0, height / 2, width, height / 2, matrixs, false);

					// Create a new bitmap with same width but taller to fit
					// reflection
					bitmapWithReflection = Bitmap.createBitmap(width, (height)
							+ (height / 2), Bitmap.Config.ARGB_8888);
				}
				else
				{
					bitmapWithReflection = Bitmap.createBitmap(width, (height), Bitmap.Config.ARGB_8888);
				}
				// Create a new Canvas with the bitmap that's big enough for
				// the image plus gap plus reflection
				Canvas canvas = new Canvas(bitmapWithReflection);
				// Draw in the original image
				canvas.drawBitmap(newww, 0, 0, null);
				if (haveYin)
				{
					// Draw in the gap
					Paint defaultPaint = new Paint();
					canvas.drawRect(0, height, width, height + offset, defaultPaint);
					// Draw in the reflection
					canvas.drawBitmap(reflectionImage, 0, height + offset, null);
					// Create a shader that is a linear gradient that covers
					// the reflection
					Paint paint = new Paint();
					// DST_IN keeps the reflection only where the gradient has alpha. It fades from
					// alpha 0x70 at the image's bottom edge to fully clear.
					LinearGradient shader = new LinearGradient(0, newww.getHeight(), 0, bitmapWithReflection.getHeight() + offset, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
					// Set the paint to use this shader (linear gradient)
					paint.setShader(shader);
					// Set the Transfer mode to be porter duff and
					// destination in
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					// Draw a rectangle using the paint with our linear
					// gradient
					canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + offset, paint);
				}
				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(bitmapWithReflection);
				// Height covers the image, half again for the reflection, and the 4-pixel gap. For
				// a height of 533 that gives 803.
				imageView.setLayoutParams(new Gallery.LayoutParams(Width, (int) (height * 3 / 2.0 + 4.0)));
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				// Only the last scale type set takes effect.
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				mImages[i++] = imageView;
			}
			else if (this.THEtype == 2)
			{
				// Type 2 builds an empty view per item and starts one download per item, which
				// sets the view's bitmap; the latest non-default bitmap is kept in tmpbitmap.
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new Gallery.LayoutParams(Width, Height));
				mImages[i++] = imageView;
				new AsynTaskpic(tmpstr, imageView, new CompleteFunc()
				{
					@Override
					public void requestComplete(String TheUrl)
					{
						PhoneUtils.alert(TheUrl, 0);
						if (!TheUrl.equals("default"))
						{
							Bitmap TheBitmap = AsynTaskpic.getNetmap();
							if (TheBitmap != null)
							{
								tmpbitmap = TheBitmap;
							}
						}
					}

					@Override
					public void everyupdate(int position)
					{
					}

					@Override
					public void prerequest()
					{
					}

					@Override
					public void requestError(String tmpstr)
					{
					}
				}, 1L).execute();
			}
		}
		return true;
	}

	@Override
	public int getCount()
	{
		return listadapter.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mImages[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public float getScale(boolean focused, int offset)
	{
		// Halves with each step from the centre: offset 0 gives 1, offset 1 gives 0.5, offset -2
		// gives 0.25.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return mImages[position];
	}
}
