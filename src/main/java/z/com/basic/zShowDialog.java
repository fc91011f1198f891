/*
 * Builds radio-button and checkbox pick lists in an AlertDialog from a list of Type items. It
 * writes the user's choice back into each item's select flag, shows a summary in an optional
 * TextView and passes the list plus a result string to a DialogInterface callback. dialog, window
 * and currentTypes are static and replaced by every show call, and the click handlers read them
 * only when clicked, so they act on the most recently opened dialog. Views are found again by a
 * fixed id base plus the item's position, 101315 for radio buttons and 102515 for checkboxes,
 * which ties each view to its index in the list.
 */
package z.com.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.ui.extend.Type;
import z.ui.extend.ValueCheckBox;

/**
 * 自定义弹出框
 */
public class zShowDialog {

	private static final int DURATION = 700;
	protected long mDuration = DURATION;
	static AlertDialog dialog;
	private static Window window;
	static ArrayList<Type> currentTypes;

	static String type = "分享活动";


	/**	单选弹出对话框 */
	public static void showRadioDialog(Activity context, String title,
			TextView textView, final ArrayList<Type> types, final DialogInterface iterface) {
		// The dialog must be shown before setContentView on its window, so show comes first.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.z_dialog_radiogroup);

		TextView tv = (TextView) window.findViewById(R.id.z_radio_tv_dialog_rg_title);
		tv.setText(title);

		final RadioGroup rg = (RadioGroup) window.findViewById(R.id.z_radio_rg_dialog_rg);

		//添加单选按钮
		addRadioButton(context, rg, types);

		ImageButton ib_cancel = (ImageButton) window
				.findViewById(R.id.z_radio_ib_dialog_rg_cancel);
		Button ok = (Button) window
				.findViewById(R.id.z_radio_btn_dialog_rb_ok);
		ib_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RadioButton rb = (RadioButton) window
						.findViewById(rg
								.getCheckedRadioButtonId());
				// With nothing checked, OK closes the dialog like cancel.
				if (rb == null) {
					dialog.dismiss();
					return;
				}
				// Radio ids are 101315 plus the position (see addRadioButton), so this gives the
				// index into types.
				Type type = types.get(rg.getCheckedRadioButtonId() - 101315);
				// Marks only the checked position as selected and clears all others, so at most
				// one item ends up selected.
				int len = types.size();
				for(int i = 0;i < len; i++) {
					if(i == rg.getCheckedRadioButtonId() - 101315) {
						if(textView != null) {
							textView.setText(type.getTypeName());
						}
						types.get(i).setSelect(true);
					}else {
						types.get(i).setSelect(false);
					}
				}
				// The callback gets "typeIdL typeNum type" with outer spaces trimmed.
				String result = type.getTypeIdL() 
						+ " " + type.getTypeNum() + " " + type.getType() ;
				 Log.e(result);
				Log.e(result.trim());
				iterface.returnData(types, result.trim());
				dialog.dismiss();
			}
		});
	}

	private static void addRadioButton(Context context, RadioGroup rg,
			ArrayList<Type> list) {
		if(list != null) {
			int len = list.size();
			for(int i = 0; i < len; i++) {
				Type type = list.get(i);

				RadioButton rb = new RadioButton(context);
				rb.setText("\n    " + type.getTypeName() + "\n");
				rb.setChecked(type.isSelect());
				rb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
				BitmapHelper.setViewDrawable(context,R.drawable.z_checked_select, rb, 101);
				rb.setTextColor(context.getResources().getColor(R.drawable.z_black));
				// The id base plus the loop index lets the OK handler turn the checked id back
				// into a list position; for example, the third item gets 101317.
				rb.setId(101315 + i);
				rg.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
			}
		}

	}

	/**	多选弹出对话框	*/
	public static void showCheckDialog(Activity activity, String title,
			final TextView textView, final ArrayList<Type> types, final DialogInterface iterface) {
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.z_dialog_check);

		TextView tv_title = (TextView) window.findViewById(R.id.z_tv_dialog_cb_title);
		tv_title.setText(title);

		LinearLayout ll_cbs = (LinearLayout) window.findViewById(R.id.z_ll_dialog_cbs);
		addCheckBox(activity, ll_cbs, types);

		ImageButton id_dialog_cancel = (ImageButton) window
				.findViewById(R.id.z_ib_dialog_cb_cancel);
		Button tv_dialog_ok = (Button) window
				.findViewById(R.id.z_tv_dialog_cb_ok);
		tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks every position, finds its checkbox by 102515 plus the index and copies the
				// checked state into that item's select flag.
				int len = types.size();
				String who = "";
				String whoId="";
				for(int i = 0; i < len; i++) {
					ValueCheckBox cb = (ValueCheckBox) window.findViewById(102515 + i);
					if(cb.isChecked()) {
						who += types.get(i).getTypeName() + ",";
						types.get(i).setSelect(true);
					}else {
						types.get(i).setSelect(false);
					}
				}
				// Selected names are joined as "Red,Blue,". Spaces and newlines are then removed
				// and the trailing comma is cut, giving "Red,Blue"; with nothing checked, the
				// TextView shows the 请选择 prompt instead.
				if (HelpUtils.isnotNull(who)) {
					who = who.replace(" ", "");
					who = who.replace("\n", "");
					who = who.substring(0, who.length() - 1);
				}else {
					who = "请选择";
				}
				
				// The callback receives the comma-separated ids of the selected items, not the
				// names shown to the user.
				whoId=getTypeId(types);
				
				iterface.returnData(types, whoId);

				if(textView != null) {
					textView.setText(who);
				}
				dialog.dismiss();
			}

		});

		id_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**	多选弹出对话框,增加一行，可以任意添加多个数据	*/
	public static void showCheckAddDialog(final Activity context, String title,
			final TextView textView, ArrayList<Type> types, final DialogInterface iterface) {
		// The list is kept in a static field so the add and OK handlers, which outlive this call,
		// work on the same list, including items added later.
		currentTypes = types;
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this AlertDialog bring up the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		window = dialog.getWindow();
		window.setContentView(R.layout.z_dialog_check);

		LinearLayout ll_add = (LinearLayout) window.findViewById(R.id.z_ll_dialog_cb_add);
		ll_add.setVisibility(View.VISIBLE);
		final EditText et = (EditText) window.findViewById(R.id.z_et_dialog_addstr);
		Button btn_add = (Button) window.findViewById(R.id.z_btn_dialog_add);

		TextView tv_title = (TextView) window.findViewById(R.id.z_tv_dialog_cb_title);
		tv_title.setText(title);

		final LinearLayout ll_cbs = (LinearLayout) window.findViewById(R.id.z_ll_dialog_cbs);
		addCheckBox(context, ll_cbs, types);

		ImageButton id_dialog_cancel = (ImageButton) window
				.findViewById(R.id.z_ib_dialog_cb_cancel);
		Button tv_dialog_ok = (Button) window
				.findViewById(R.id.z_tv_dialog_cb_ok);

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newStr = et.getText().toString().trim();
				// Blank input is ignored. A new entry starts selected with id 0 and goes both into
				// the list and onto the screen, so list index and checkbox id stay in step.
				if(HelpUtils.isnotNull(newStr))
				{
					Type type = new Type();
					type.setSelect(true);
					type.setTypeName(newStr);
					type.setTypeIdL(0L);
					currentTypes.add(type);
					addCheckBox(context, ll_cbs, type);
				}
			}
		});

		tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size is read at click time, so entries added through the add button are
				// included.
				int len = currentTypes.size();
				String who = "";

				for(int i = 0; i < len; i++) {
					ValueCheckBox cb = (ValueCheckBox) window.findViewById(102515 + i);
					if(cb.isChecked()) {
						who += currentTypes.get(i).getTypeName() + ",";
						currentTypes.get(i).setSelect(true);
					}else {
						currentTypes.get(i).setSelect(false);
					}
				}
				if (HelpUtils.isnotNull(who)) {
					who = who.replace(" ", "");
					who = who.replace("\n", "");
					who = who.substring(0, who.length() - 1);
				}else {
					who = "请选择";
				}
				String typeId=getTypeId(currentTypes);				
				iterface.returnData(currentTypes, typeId);
				
				if(textView != null) {
					textView.setText(who);
				}
				dialog.dismiss();
			}

		});

		id_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Assumes the layout is empty at first, so each checkbox id is 102515 plus its list index; the
	 * item's id is also stored as the box's value.
	 */
	private static void addCheckBox(Context context, LinearLayout ll_cb,
			ArrayList<Type> list) {
		if(list != null) {
			int len = list.size();
			for(int i = 0; i < len; i++) {
				Type type = list.get(i);
				ValueCheckBox cb = new ValueCheckBox(context);
				cb.setText("\n    " + type.getTypeName() + "\n");
				cb.setValue(type.getTypeIdL());
				cb.setChecked(type.isSelect());
				cb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				cb.setButtonDrawable(android.R.color.transparent);
				BitmapHelper.setViewDrawable(context,R.drawable.z_checked_select, cb, 101);
				cb.setBackgroundResource(R.drawable.stroke_rect_no_top);
				cb.setTextColor(context.getResources().getColor(R.drawable.z_black));
				cb.setId(102515 + i);
				ll_cb.addView(cb,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}

	}

	private static void addCheckBox(Context context, LinearLayout ll_cb,
			Type type) {
		if(type != null) {
			ValueCheckBox cb = new ValueCheckBox(context);
			cb.setText("\n    " + type.getTypeName() + "\n");
			cb.setValue(type.getTypeIdL());
			cb.setChecked(type.isSelect());
			cb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			cb.setButtonDrawable(android.R.color.transparent);
			BitmapHelper.setViewDrawable(context,R.drawable.z_checked_select, cb, 101);
			cb.setBackgroundResource(R.drawable.stroke_rect_no_top);
			cb.setTextColor(context.getResources().getColor(R.drawable.z_black));
			// The id comes from the current child count rather than a list index, so an added box
			// continues the sequence. With three existing boxes (102515 to 102517), the new one
			// gets 102518, which matches its index 3 in currentTypes.
			cb.setId(102515 + ll_cb.getChildCount());
			ll_cb.addView(cb, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

	}


	/**
	 * 自定义弹出框接口,确定框
	 */
	public interface DialogInterfaceOne {
		void clickSure();
	}
	
	public interface DialogInterface {
		/**
		 * data is the caller's list with its select flags updated; type is the result string built
		 * by the dialog that calls back.
		 */
		void returnData(ArrayList<Type> data, String type);
	}

	public interface DialogInterfaceVariable {
		void reture(String picturePath, String content, String title) ;
	}
	
	
	/**
	 * 获取选中项的Id，以逗号分隔
	 */
	public static String getTypeId(ArrayList<Type> types) {
		String id = "";
		try {
			if (types != null) {
				int len = types.size();
				for (int i = 0; i < len; i++) {
					// Each selected id is followed by a comma, and the last comma is cut off
					// afterwards; selected ids 3 and 7 give "3,7".
					id += types.get(i).isSelect() ? types.get(i).getTypeIdL() + "," : "";
				}
				// With no item selected, the id string is empty, this substring throws, and the
				// empty catch returns the empty string.
				id = id.substring(0, id.length() - 1);
			}
		} catch (Exception e2) {
		}
		return id;
	}
	
}
