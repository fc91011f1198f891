/*
 * Wraps another PagerAdapter so a ViewPager can page endlessly. It reports Integer.MAX_VALUE pages
 * and forwards each call with the position reduced modulo the wrapped count. View matching, the
 * update calls and saved state pass through unchanged.
 */
package z.com.help3utils3;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把普通 PagerAdapter 包成无限循环：页数极大，第 position 页取真实的 position % getRealCount() 页
 */
public class InfiniteLoopViewPagerAdapter extends PagerAdapter {
    private PagerAdapter adapter;

    public InfiniteLoopViewPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter reports 0 pages, so the ViewPager asks for none.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 real pages, position 7 maps to page 1.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same reduced position, so the wrapped adapter removes what it created.
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
