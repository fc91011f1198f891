/*
 * Shows a single-choice list of Address items in an AlertDialog and returns the chosen one through
 * Interface. The choice lives in each item's state string, "0" for chosen and "1" for not, and is
 * mirrored in the static address field: a list tap updates it and the OK button reads it.
 * ListAdapter draws the chosen row enabled and the others disabled. The dialog, its window and the
 * choice are all static, so they are shared by every call.
 */
package com.dravevel.android.ganzicoupon.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dravevel.android.ganzicoupon.Address;
import com.dravevel.android.ganzicoupon.R;

import java.util.ArrayList;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;

public class ShowDialog {
    private static AlertDialog dialog;
    private static Window window;
    /**
     * The current choice. showDialog does not reset it, so if no incoming item has state "0" it
     * keeps the address from the previous call.
     */
    private static Address address;

    public interface Interface {
        void getData(Address address, List<Address> list);
    }

    public static void showDialog(final Activity mActivity, final List<Address> dataList, final Interface listener) {

        // The loop has no break, so the last item with state "0" is preselected. For example,
        // states 1, 0, 0 select index 2.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getState().equals("0")) {
                address = dataList.get(i);
            }
        }
        final ListAdapter adapter = new ListAdapter(mActivity, dataList);

        dialog = new AlertDialog.Builder(mActivity).create();
        window = dialog.getWindow();
        //点击其他地方不退出
        dialog.setCanceledOnTouchOutside(false);
        // setContentView comes after show(), so the custom layout replaces the content the
        // AlertDialog has already set up.
        dialog.show();
        window.setContentView(R.layout.activity_dialog);
        ListView listView = (ListView) window.findViewById(R.id.dialog_list);
        window.findViewById(R.id.ib_dialog_rg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.btn_dialog_rb_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the chosen address and the whole list, with its updated states,
                // to the listener and closes. Otherwise it leaves the dialog open and shows a
                // toast.
                if (HelpUtils.isnotNull(address)) {
                    listener.getData(address, dataList);
                    dialog.dismiss();
                } else {
                    ShowToast.showText("至少选择一项！");
                }
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap rewrites every item's state so that only the tapped item is "0", then
                // redraws the list.
                address = dataList.get(position);
                for (int i = 0; i < dataList.size(); i++) {

                    if (i == position) {
                        dataList.get(i).setState("0");
                    } else {
                        dataList.get(i).setState("1");
                    }
                }
                adapter.notifyDataSetChanged();

            }

        });


    }

    public static class ListAdapter extends BaseAdapter {
        public List<Address> list = new ArrayList<Address>();
        private LayoutInflater inflater;
        private Activity activity;

        public ListAdapter(Activity activity, List<Address> list) {
            this.activity = activity;
            this.list = list;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row gets a ViewHolder stored as its tag, and a recycled row gets its holder
            // back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialog_list, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row is enabled only when item i has state "0". Every pass of the loop tests that
            // same item, so the result is a single check.
            for (int j = 0; j < list.size(); j++) {
                if (list.get(i).getState().equals("0")) {
                    holder.tvItemDialog.setEnabled(true);
                } else {
                    holder.tvItemDialog.setEnabled(false);
                }
            }
            holder.tvItemDialog.setText(list.get(i).getName());
            return convertView;
        }
    }

    static class ViewHolder {

        @Bind(R.id.tv_item_dialog)
        TextView tvItemDialog;

        ViewHolder(View view) {
            // Fills tvItemDialog from the view through ButterKnife, which requires
            // R.id.tv_item_dialog to be present.
            ButterKnife.bind(this, view);
        }
    }
}
