/*
 * Backs the large-image gallery with a list of local paths or web addresses. It reuses row views
 * and loads each entry into the zoomable image view through Glide.
 */
package z.com.help3utils2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 大图列表的适配器：每项一张可缩放的图片（本地路径或网络地址）
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> data = new ArrayList<String>();

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	/** 使用传入的列表本身，删除时同一列表里的那一项也随之去掉 */
	public void setData(List<String> data) {
		// Null becomes an empty list, so getCount and getItem do not hit a null list.
		this.data = data != null ? data : new ArrayList<String>();
		notifyDataSetChanged();
	}

	public void removeOneitem(int position) {
		// Observers are not notified here, so the caller calls notifyDataSetChanged for the
		// gallery to redraw.
		data.remove(position);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.z_lookpics_gallery_item, parent, false);
		}
		MyImageView iv = (MyImageView) convertView.findViewById(R.id.z_gallery_iv);
		// trim drops spaces around the address, and asBitmap asks Glide for a still bitmap.
		Glide.with(context).load(data.get(position).trim()).asBitmap()
				.placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(iv);
		return convertView;
	}
}
