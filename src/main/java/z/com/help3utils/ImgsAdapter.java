/*
 * Adapts a list of image file paths to grid cells. Each cell is inflated once per position and
 * cached in a SparseArray, and convertView is ignored, so a cell's checkbox keeps its state while
 * scrolling. Thumbnails load through Glide. Taps reach OnItemClickClass through an item-click
 * listener placed on the parent grid.
 */
package z.com.help3utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 一个文件夹的图片网格：每格一张缩略图和带文件名的勾选框，点击交给 OnItemClickClass。
 * 每个位置只建一次视图，勾选状态随视图保留
 */
public class ImgsAdapter extends BaseAdapter {
	Context context;
	List<String> data;
	OnItemClickClass onItemClickClass;
	/**
	 * Cells keyed by position. Entries are only added, so each position keeps one view for the
	 * adapter's lifetime.
	 */
	SparseArray<View> views = new SparseArray<View>();

	public ImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass) {
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The grid listener is installed only when the parent has none, so it is added once and a
	 * listener already set by the caller is kept.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 点击交给所在网格的条目点击，再转给 onItemClickClass
		if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemClickListener() == null) {
			((AdapterView<?>) parent).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> grid, View view, int index, long id) {
					if (onItemClickClass != null) {
						// The checkbox is looked up inside the tapped cell so the callback can
						// toggle it; index is the cell's grid position.
						onItemClickClass.OnItemClick(view, index,
								(CheckBox) view.findViewById(R.id.z_mulimg_imgsitem_cb));
					}
				}
			});
		}
		View view = views.get(position);
		if (view == null) {
			// Passing the parent with false gives the cell the grid's layout params without
			// attaching it.
			view = LayoutInflater.from(context).inflate(R.layout.z_mulimg_imgsitem, parent, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.z_mulimg_imgsitem_iv);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.z_mulimg_imgsitem_cb);
			// 勾选框上显示文件名
			checkBox.setText(new File(data.get(position)).getName());
			// The same drawable serves as the placeholder while loading and as the image when the
			// file fails to load.
			Glide.with(context).load(new File(data.get(position)))
					.placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(imageView);
			views.put(position, view);
		}
		return view;
	}

	public interface OnItemClickClass {
		void OnItemClick(View v, int position, CheckBox checkBox);
	}
}
