/*
 * Fills a ViewPager with a fixed 1000 pages from a small array of reused views. Each page takes
 * the view at its position modulo the array length, and views are moved between pages rather than
 * created or destroyed.
 */
package z.com.help3Dateselect;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用几张日历卡循环填充 ViewPager：第 p 页用 views[p % views.length]，卡片重复使用，不销毁。
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
	/** 页数，调用方从中间（498）开始，可左右各滑约 40 年 */
	static final int PAGES = 1000;
	private V[] views;

	public CalendarViewAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return PAGES;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// A card may still be attached from an earlier page, because destroyItem removes nothing,
		// and adding a view that already has a parent throws. With three cards, page 499 uses
		// views[1] (499 % 3 = 1).
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	public V[] getAllItems() {
		return views;
	}
}
