/*
 * A compound view of an icon and a label inside an inner LinearLayout, inflated from z_image_text.
 * The two-argument constructor applies android:text, android:src and the zTextEditBtn keyTextSize,
 * keyTextColor and padding attributes to those child views. The setters and getters afterwards
 * change or read the same children, each guarded against a null child.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 
 * 图片+文字控件
 */
public class zImageText extends LinearLayout {

	private ImageView imageView;
	private LinearLayout linearLayout;
	private TextView textView;
	private LayoutInflater inflater;

	@SuppressLint("NewApi")
	public zImageText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * The two-argument constructor inflates the layout, and this one goes through it. With the
	 * three-argument constructor the child views stay null, so the setters do nothing and the
	 * getters return null or "".
	 */
	public zImageText(Context context) {
		this(context, null);
	}

	public zImageText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout is inflated with this view as parent, so the icon, label and inner layout are
		// looked up among this view's own descendants.
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.z_image_text, this);
		imageView = (ImageView) findViewById(R.id.z_iv_image_text_icon);
		textView = (TextView) findViewById(R.id.z_tv_image_text_name);
		linearLayout = (LinearLayout) findViewById(R.id.z_ll_image_text);

		//从AttributeSet检索中加载属性信息
		TypedArray classTypeArray = context.obtainStyledAttributes(attrs,
				R.styleable.zTextEditBtn);

		final CharSequence text = classTypeArray
				.getText(R.styleable.zTextEditBtn_android_text);// 文字
		// keyTextSize and padding are read as plain integers; the default 14 goes to setTextSize,
		// which treats it as sp, and the default 10 becomes top padding in pixels.
		int fontSize = classTypeArray.getInt(R.styleable.zTextEditBtn_keyTextSize, 14);// 字体大小
		int keyTextColor = classTypeArray.getColor(
				R.styleable.zTextEditBtn_keyTextColor, 0);// 定义颜色
		int paddingTop = classTypeArray.getInt(R.styleable.zTextEditBtn_padding, 10);// 上内边距
		// Size, color and padding are applied only when android:text is given. A color of 0 means
		// not set and falls back to z_black.
		if (text != null && textView != null) {
			textView.setText(text);
			textView.setTextSize(fontSize);
			textView.setTextColor(keyTextColor == 0 ? getResources().getColor(R.color.z_black) : keyTextColor);
			textView.setPadding(0, paddingTop, 0, 0);// 上内边距
		}

		final Drawable drawable = classTypeArray
				.getDrawable(R.styleable.zTextEditBtn_android_src);
		// The icon is applied independently of the text, so a src without text still sets the
		// image.
		if (drawable != null && imageView != null) {
			imageView.setImageDrawable(drawable);
		}

		// Recycled only after every attribute is read, since the TypedArray must not be used
		// afterwards.
		classTypeArray.recycle();// 回收TypedArray
	}

	/**
	 * 设置文本
	 * 
	 * @param text
	 */

	public void setZText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * textid is a string resource id, resolved by the TextView, not a number to display.
	 */
	public void setZText(int textid) {
		if (textView != null) {
			textView.setText(textid);
		}

	}

	public void setZIcon(Drawable drawable) {
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * iconid is a drawable resource id.
	 */
	public void setZIcon(int iconid) {
		if (imageView != null) {
			imageView.setImageResource(iconid);
		}
	}

	public void setZBackground(Drawable drawable) {
		// The background goes on the inner LinearLayout, not on this outer view.
		if (linearLayout != null) {
			linearLayout.setBackgroundDrawable(drawable);
		}
	}

	public void setZBackground(int drawableid) {
		if (linearLayout != null) {
			linearLayout.setBackgroundResource(drawableid);
		}

	}
	public String getZText() {
		if (textView != null) {
			// Returns the label trimmed, e.g. " Home " gives "Home".
			return textView.getText().toString().trim();
		}else
		{
			return "";
		}
	}
	public ImageView getImageView() {
		if (imageView != null) {
			return imageView;
		}else
		{
			return null;
		}
		
	}

	public TextView getTextView() {
		if (textView != null) {
			return textView;
		}else
		{
			return null;
		}
	 
	}
}
