/*
 * A FrameLayout that inflates the infinite-loop pager layout into itself in each constructor,
 * using the application context rather than the one passed in. setHeight then finds the
 * InfiniteLoopViewPager by id and gives it a fixed height.
 */
package z.com.systemutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils3.InfiniteLoopViewPager;

public class PicsandcirclePageView extends FrameLayout {

	InfiniteLoopViewPager iv;
	public PicsandcirclePageView(Context context) {
		super(context);
		LayoutInflater.from(InitMainApplication.getContext()).inflate(R.layout.z_lookpicscroll_layout_infiniteloopviewpage, PicsandcirclePageView.this,true);
	}
	public PicsandcirclePageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(InitMainApplication.getContext()).inflate(R.layout.z_lookpicscroll_layout_infiniteloopviewpage, PicsandcirclePageView.this,true);
	}

	public PicsandcirclePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(InitMainApplication.getContext()).inflate(R.layout.z_lookpicscroll_layout_infiniteloopviewpage, PicsandcirclePageView.this,true);
	}

	public void setHeight(int viewHeightThis){
		iv=(InfiniteLoopViewPager) findViewById(R.id.z_look_pic_list_go_viewPagerextend);
		// New params replace any the layout gave the pager, so its margins and rules are dropped;
		// the width matches the parent, and the height is in pixels.
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeightThis);
		iv.setLayoutParams(ll);
	}
}
