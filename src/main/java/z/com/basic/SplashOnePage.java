/*
 * A splash-screen activity that inflates z_splash and keeps references to its image container,
 * icon and caption, so callers or subclasses can change the background, text and icon visibility.
 * Each setter checks its view for null first.
 */
package z.com.basic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

public class SplashOnePage extends BaseActivity {

	private FrameLayout  flImage = null;					// 图片容器
	private ImageView	 ivIcon = null;						// 图标
	private TextView 	 tvWord;								// 说明文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.z_splash);
		// doInit must follow setContentView, because findViewById searches the inflated layout.
		// Before onCreate runs, the view fields are null and the setters below do nothing.
		doInit();
	}

	//------------------------------------------------------
	// 主要功能
	//------------------------------------------------------
	/**
	 * 预加载 - 可重载
	 */
	protected void preload() {

	}

	/**
	 * ui初始化
	 */
	private void doInit() {
		flImage	 = findViewById(R.id.fl_splash_image);
		ivIcon 	 = findViewById(R.id.iv_splash_icon);
		tvWord 	 = findViewById(R.id.tv_splash_word);
	}

	/**
	 * 准备跳过当前界面 - 可重载
	 */
	protected void skipPage() {

	}

	/**
	 * 设置界面显示效果 背景可动态设置
	 */
	public void setImage(Drawable drawable) {
		if (flImage != null){
			flImage.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 直接上界面效果
	 */
	public void setImage(int id) {
		if (flImage != null){
			flImage.setBackgroundResource(id);
		}
	}

	/**
	 * 设置界面显示文字
	 */
	public void setWord(String word) {
		if (tvWord != null){
			tvWord.setText(HelpUtils.str2Vertical(word));
		}
	}

	/**
	 * 显示图标
	 */
	public void showIcon(){
		if (ivIcon != null){
			ivIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏图标
	 */
	public void hideIcon(){
		if (ivIcon != null){
			ivIcon.setVisibility(View.GONE);
		}
	}
}
