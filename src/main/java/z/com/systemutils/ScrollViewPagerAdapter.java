/*
 * Adapts a fixed list of prebuilt views to a ViewPager: the page at each position is the view at
 * that list index, added when instantiated and removed when destroyed, and the view itself is the
 * page key.
 */
package z.com.systemutils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ScrollViewPagerAdapter extends PagerAdapter {
	//界面列表
	private List<View> mListViews;

	public ScrollViewPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	//销毁position位置的界面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mListViews.get(position));
	}

	//获得当前界面数
	@Override
	public int getCount() {
		return mListViews.size();
	}

	//初始化position位置的界面
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so a list view must not be attached elsewhere when its
		// page is created.
		container.addView(mListViews.get(position),0);
		return mListViews.get(position);
	}

	//判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
}
