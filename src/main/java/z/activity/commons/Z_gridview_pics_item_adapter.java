/*
 * Shows a grid of square picture cells from a list of maps, where each entry is either a picture
 * (its "ItemImage" path is loaded with Glide from a URL or a local file) or an add-button entry
 * marked by an "add" value. The cell size, host activity, grid, view and delete flags, picture
 * list, completion callback and the registered adapter all come from the shared
 * InitMainApplication.STATICMAP, under keys ending in adapterId. Tapping the cell at the last
 * position opens multi-picture selection. Tapping any other cell opens a picture viewer. When
 * delete is enabled, a delete callback removes the entry, refreshes the registered adapter, and
 * reports the remaining paths as one comma-joined string.
 */
package z.activity.commons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

public class Z_gridview_pics_item_adapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as the caller's own list reference, so addItem, deleteOneitem and emptyItem change the
	 * caller's list too.
	 */
	List<HashMap<String, Object>> listItem;
	/**
	 * Appended to every STATICMAP key this adapter reads, so several grids can share the one map
	 * without overwriting each other.
	 */
	private int adapterId;

	public Z_gridview_pics_item_adapter(Context context,
			List<HashMap<String, Object>> listItem, int adapterId) {
		this.context = context;
		this.listItem = listItem;
		this.adapterId = adapterId;
	}

	public int getCount() {
		// A null list counts as an empty grid.
		if (listItem != null) {
			return listItem.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return listItem.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and tags a holder only for new cells; recycled cells reuse the tagged holder
		// and skip the view lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.z_gridview_pics_apapteritem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 取到要设定的长宽
		int gridview_width_toint = (int) InitMainApplication.STATICMAP
				.get("GRID_VIEW_WIDTH_IS" + adapterId); // 从保存的地方获取
		// The width read just above must already be stored for this adapterId, because it is
		// unboxed outside this try and a null there is not caught. Width and height both use it,
		// so every cell is square.
		try {
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(gridview_width_toint,
					gridview_width_toint);
			params1.setMargins(0, 0, 0, 0);
			params1.height = gridview_width_toint; // gridview_item布局文件里面的控件的高度，和你要设定的高度相同
			params1.width = gridview_width_toint; // 宽度
			// A recycled cell may have been hidden as a full grid's add cell.
			viewHolder.img.setVisibility(View.VISIBLE);

			// An entry with a non-null "add" value is the add-button cell; every other entry is
			// drawn as a picture.
			if (HelpUtils.isnotNull(listItem.get(position).get("add"))) {// 添加图标项
				// 最后一个
				viewHolder.img
						.setImageResource(R.drawable.z_addpic_focused);
				viewHolder.img.setLayoutParams(params1);

				if (HelpUtils.isnotNull(InitMainApplication.STATICMAP
						.get("GRID_VIEW_DO_OF_MAXOF_COUNTS"))
						&& HelpUtils
								.isnotNull(InitMainApplication.STATICMAP
										.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"
												+ adapterId))) {
					// Hides the add cell once the pictures fill the limit. For example, a limit of
					// 9 against a registered adapter holding 10 entries (9 pictures plus the add
					// cell) gives 9 == 10 - 1, so the cell is set to GONE.
					if ((int) InitMainApplication.STATICMAP
							.get("GRID_VIEW_DO_OF_MAXOF_COUNTS") == ((Z_gridview_pics_item_adapter) InitMainApplication.STATICMAP
							.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"
									+ adapterId)).getCount() - 1) {
						viewHolder.img.setVisibility(View.GONE);
					}
				}

			} else {
				String imagePath = listItem.get(position).get("ItemImage")
						+ "";
				// Only paths containing "http:" or "https:" load as a URL. Everything else loads as
				// a local File.
				boolean isNetPicUrl = imagePath.contains("http:") || imagePath.contains("https:");
				if (isNetPicUrl) {
					// The same drawable is shown while loading and on failure.
					Glide.with(context).load(imagePath)
							.placeholder(R.drawable.tip_no_data_pic)
							.error(R.drawable.tip_no_data_pic)
							.into(viewHolder.img);
				} else {
					Glide.with(context).load(new File(imagePath))
							.placeholder(R.drawable.tip_no_data_pic)
							.error(R.drawable.tip_no_data_pic)
							.into(viewHolder.img);
				}
				viewHolder.img.setLayoutParams(params1);
			}

		} catch (Exception e) {
			// A failure in layout or loading is only printed, and the cell is still returned.
			e.printStackTrace();
		}

		// This is the same list reference, so the size check on click sees adds and deletes made
		// after this cell was bound.
		final List<HashMap<String, Object>> items = listItem;
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click is chosen by position alone: the last index opens selection whether or
				// not that entry carries "add".
				if (position == items.size() - 1) {
					PhoneUtils.openOfselectMulpicsfunc(
							(Activity) InitMainApplication.STATICMAP
									.get("GRID_VIEW_ACTIVITY" + adapterId),
							(GridView) InitMainApplication.STATICMAP
									.get("GRID_VIEW_SETTINGIS" + adapterId),
							adapterId);
				} else {
					// Both flags must be stored for this adapterId before a picture is tapped,
					// since these casts unbox them.
					boolean flag = (boolean) InitMainApplication.STATICMAP
							.get("GRID_VIEW_DO_OF_LOOK" + adapterId);
					boolean doOfdeleteflag = (boolean) InitMainApplication.STATICMAP
							.get("GRID_VIEW_DO_OF_DELETE" + adapterId);
					if (flag) {
						// The delete callback is only built when deleting is allowed; otherwise
						// the viewer receives a null handler.
						ZHandler zhandler = doOfdeleteflag ? new ZHandler(
								new LookMulPicsdeleteListener() {
									@Override
									public void lookdeleteMulpicsuccess() {
										int nowposition = (int) InitMainApplication
												.getTmpMap("LOOK_PICS_DELETE_OF_POSITION");
										if (HelpUtils
												.isnotNull(InitMainApplication.STATICMAP
														.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"
																+ adapterId))) {
											Z_gridview_pics_item_adapter z_gridview_pics_item_adapter = (Z_gridview_pics_item_adapter) InitMainApplication.STATICMAP
													.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"
															+ adapterId);
											z_gridview_pics_item_adapter
													.deleteOneitem(nowposition);
											z_gridview_pics_item_adapter
													.notifyDataSetChanged();
											CompleteFuncData hufunc = (CompleteFuncData) InitMainApplication.STATICMAP
													.get("GRID_VIEW_COMPLETEFUN"
															+ adapterId);
											List<HashMap<String, Object>> items = z_gridview_pics_item_adapter
													.getItemAll();
											// Stores the count after the removal, which still
											// includes the add cell.
											InitMainApplication.STATICMAP
													.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY",
															z_gridview_pics_item_adapter
																	.getCount());
											String backhuString = "";
											// Stops before the last entry so the add cell is left
											// out. For [a, b, add] this builds "a,b,", and the
											// trim below turns it into "a,b". If only the add cell
											// remains, the result is an empty string.
											for (int i = 0; i < items.size() - 1; i++) {
												backhuString += (items.get(i)
														.get("ItemImage") + ",");
											}
											backhuString = HelpUtils
													.isnotNull(backhuString)
													? backhuString.substring(
															0,
															backhuString
																	.length() - 1)
													: backhuString;
											hufunc.success(backhuString);
										}
									}
								}) : null;
						// The tapped grid position is passed as the index into the
						// Z_Z_Z_LOOKS_PICS_ALL list, so it matches only when that list holds the
						// pictures in grid order.
						PhoneUtils
								.openOfLookMulpics(
										(Activity) InitMainApplication.STATICMAP
												.get("GRID_VIEW_ACTIVITY"
														+ adapterId),
										(List<String>) InitMainApplication.STATICMAP
												.get("Z_Z_Z_LOOKS_PICS_ALL"
														+ adapterId), zhandler,
										doOfdeleteflag, true, true, 4, position);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the cell's single image view so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		private ImageView img;

		private ViewHolder(View view) {
			img = (ImageView) view
					.findViewById(R.id.z_gridview_pics_apapteritem_iv);
		}
	}

	// 点击添加图标的时候插入数据,必须调用
	public void addItem(List<HashMap<String, Object>> dataList) {
		// Appends in order but does not refresh the grid; notifyDataSetChanged must be called
		// afterwards.
		for (int i = 0; i < dataList.size(); i++) {
			listItem.add(dataList.get(i));
		}
	}

	// 清空数据
	public void emptyItem() {
		if (listItem != null) {
			listItem.clear();
		}
	}

	// 获取数据集合
	public List<HashMap<String, Object>> getItemAll() {
		return this.listItem;
	}

	// 删除某一个数据
	public void deleteOneitem(int position) {
		// remove(int) shifts later entries down by one; an index out of range throws
		// IndexOutOfBoundsException.
		this.listItem.remove(position);
	}

}
