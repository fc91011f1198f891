/*
 * Keeps search history as one comma-separated string in SpFile under a caller-chosen key and
 * offers it back as AutoCompleteTextView suggestions. saveHistory puts each new entry at the
 * front. initAutoComplete reads the stored string and, when it is not empty, passes it to
 * dropTextView, which builds the adapter and opens the list on focus.
 */
package z.ui.extend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import z.com.basic.SpFile;
import z.com.dravevel.sample.zskuangjia.R;

/**
 * 自动完成框架
 */
public class AutoText {
    /**
     * 传入，Context ,下拉数据,下拉布局,控件
     */
    public static void dropTextView(Context context, String DropTexts, int layout,
                                    AutoCompleteTextView AutoText) {
        // Stored strings end with a comma, and String.split drops the trailing empty piece, so
        // "b,a," becomes ["b","a"].
        String[] dropTexts = DropTexts.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, layout, dropTexts);
        // Above 50 entries only the first 50 are kept; because saveHistory prepends, these are the
        // newest, and this adapter always uses z_droptext rather than the layout passed in.
        if (dropTexts.length > 50){//最大限度下滑数量
            String[] LT = new String[50];
            System.arraycopy(dropTexts, 0, LT, 0, 50);

            adapter= new ArrayAdapter<String>(context, R.layout.z_droptext, LT);
        }
        AutoText.setAdapter(adapter);
        AutoText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A threshold of 1 starts filtering after a single typed character.
        AutoText.setThreshold(1);
        // Opening the drop-down on focus shows the history before anything is typed.
        AutoText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView t = (AutoCompleteTextView) v;
                if (hasFocus) {
                    t.showDropDown();
                }
            }
        });
    }

    /**
     * 保存历史的, 传入，需要保存的数据字符，key
     */
    public static void saveHistory(String str, String key) {
        String longhistory = SpFile.getString(key);
        // An entry already stored with its comma is not added again; new ones go to the front, so
        // history reads newest first.
        if (!longhistory.contains(str + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, str + ",");
            SpFile.putString(key, sb.toString());
        }
    }

    /**
     * 初始化--下拉框
     */
    static public void initAutoComplete(Context context, AutoCompleteTextView AutoText, String key) {// 收索条件
        String longhistory = SpFile.getString(key);//通过相对应的key，获取数据
        // An empty stored string means no history, and the view is left without an adapter.
        if (!longhistory.equals("")) {
            dropTextView(context, longhistory, R.layout.z_droptext, AutoText);
        }
    }
}
