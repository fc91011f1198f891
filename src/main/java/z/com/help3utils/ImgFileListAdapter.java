/*
 * Binds the album rows built by ImgFileListActivity to list items. Each row is a map with
 * filename, filecount and imgpath keys, looked up through the string fields at the bottom of the
 * class. Views are reused through a Holder stored in each view's tag. A thumbnail of the album's
 * first image is loaded with Glide from its file path.
 */
package z.com.help3utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;

public class ImgFileListAdapter extends BaseAdapter {
    List<HashMap<String, String>> listdata;
    Activity context;
    Bitmap[] bitmaps;
    Util util;
    List<View> holderlist;
    public ImgFileListAdapter(Activity context, List<HashMap<String, String>> listdata) {
        this.context = context;
        this.listdata = listdata;
        bitmaps = new Bitmap[listdata.size()];
        util = new Util(context);
        holderlist = new ArrayList<View>();
    }

    public int getCount() {
        return listdata.size();
    }


    public Object getItem(int index) {
        return listdata.get(index);
    }


    public long getItemId(int arg0) {
        return arg0;
    }


	public View getView(int index, View view, ViewGroup viewgroup) {
        Holder holder;
        // A row is inflated only when the list has no view to recycle; a recycled view keeps
        // its holder in its tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.z_mulimg_imgfileadapter, null);
            holder.photo_imgview = (ImageView) view
                    .findViewById(R.id.filephoto_imgview);
            holder.filecount_textview = (TextView) view
                    .findViewById(R.id.filecount_textview);
            holder.filename_textView = (TextView) view
                    .findViewById(R.id.filename_textview);
            view.setTag(holder);
            holderlist.add(view);
        } else {
            holder = (Holder) view.getTag();
        }
        // Rows whose imgpath passes HelpUtils.isnotNull are album rows with a Glide-loaded
        // thumbnail, which shows the no-data picture while loading or if the file fails. Any other
        // row is the camera entry, shown with the camera icon and a blank count.
        if (HelpUtils.isnotNull(listdata.get(index).get(imgpath))) {
            holder.filename_textView
                    .setText(listdata.get(index).get(filename));
            holder.filecount_textview.setText(listdata.get(index).get(filecount));
            		Glide.with(context).load(new File(listdata.get(index).get(imgpath)))
					.placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(holder.photo_imgview);
        } else {
            holder.filename_textView
                    .setText(listdata.get(index).get(filename));
            holder.filecount_textview.setText("  ");
            holder.photo_imgview.setImageResource((R.drawable.z_open_the_camera));
        }
        return view;
    }

    /**
     * Caches the three child views of one row, so getView does not search the layout again for a
     * recycled view.
     */
    class Holder {
        public ImageView photo_imgview;
        public TextView filename_textView;
        public TextView filecount_textview;
    }

    /**
     * Key names shared with the maps built in ImgFileListActivity; renaming one side breaks the
     * lookups.
     */
    String filename = "filename";
    String filecount = "filecount";
    String imgpath = "imgpath";
    private int index = -1;
}
