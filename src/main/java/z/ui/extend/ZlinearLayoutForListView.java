/*
 * Lays out every item of a BaseAdapter as direct children of a LinearLayout, without scrolling or
 * view recycling. setAdapter only stores the adapter; bindLinearLayout needs one to be set and
 * must be called after it, and again after data changes, to rebuild all children.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class ZlinearLayoutForListView extends LinearLayout {

	public void bindLinearLayout() {
		int count = adapter.getCount();
		this.removeAllViews();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, null);
			addView(v, i);
		}
	}

	public ZlinearLayoutForListView(Context context) {
		super(context);
	}

	public ZlinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZlinearLayoutForListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private BaseAdapter adapter;

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

}
