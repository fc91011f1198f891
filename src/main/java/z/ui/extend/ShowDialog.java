/*
 * Builds and shows the app's custom dialogs: a multi-select check list, a single-choice radio
 * list, a two-button tip, a text-entry prompt, a self-closing bottom notice and a date or
 * date-time picker. The check and radio dialogs turn each map in the values list into one row,
 * labelled by its last key and carrying that key's value as its code. Their OK handlers find the
 * rows again by fixed view IDs, report the chosen codes through the callback and copy the labels
 * into the optional TextView. Every button that closes a dialog also writes "null" under
 * Z_CHOSE_DIAOLOG_IS_OPEN in the shared application map.
 */
package z.ui.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import z.com.basic.BitmapHelper;
import z.com.basic.DateUtil;
import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3data.ZSelectDate;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

public class ShowDialog {
	/**
	 * Shared by every AlertDialog method; each call replaces it, and the click handlers read it
	 * when clicked, so they dismiss whichever dialog was created last.
	 */
	static AlertDialog dialog;
	/**
	 * The handler, its runnable and the second counter drive the bottom notice countdown; they are
	 * kept so a new notice can cancel the old countdown.
	 */
	static Handler handler;
	static Runnable runnable;
	static int second = 10;
	static NoBGDialog nobg_dialog;

	/**
	 * Set by the check and radio dialogs; their OK handlers look up rows through this field at
	 * click time.
	 */
	private static Window window;

	/**
	 * Multi-select dialog; checkedof holds comma-separated codes to pre-check, and option 1 builds
	 * no rows at all.
	 */
	public static void showCheckDialog(final Activity context, String title,
			final TextView tv, int option, List<Map<String, String>> values,
			final CompleteFuncData function, String checkedof) {

		// Stored before addCheckBox runs, because addCheckBox reads the pre-checked codes back
		// from this map rather than taking a parameter.
		InitMainApplication.setTmpMap("Z_CHECKED_BOX_OFVALUES_DATAS", checkedof);

		// Maps each row label to its code across all entries; a label repeated in two entries
		// keeps the later code.
		final Map<String, String> valueMap = new HashMap<String, String>();

		int values_length = values.size();
		String[] vs = new String[values_length];
		dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first and its window content is then replaced with the custom
		// layout.
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.z_dialog_check);
		TextView zALine1 = ((TextView) window
				.findViewById(R.id.z_check_dialog_of_line1));
		TextView zALine2 = ((TextView) window
				.findViewById(R.id.z_check_dialog_of_line2));
		zALine1.setTextColor(PhoneUtils.getMainColor());
		zALine2.setTextColor(PhoneUtils.getMainColor());

		TextView dialog_title = ((TextView) window
				.findViewById(R.id.z_tv_dialog_cb_title));
		dialog_title.setTextColor(PhoneUtils.getMainColor()); // 修改标题字体颜色
		dialog_title.setText(title);
		// The main text colour overrides the title colour only when it is set and is not 0.
		if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor())
				&& !(PhoneUtils.getMainTextColor() + "").equals("0")) {
			dialog_title.setTextColor(PhoneUtils.getMainTextColor()); // 设置提示窗标题颜色
		}
		// 选项框内容区
		LinearLayout rl_content = (LinearLayout) window
				.findViewById(R.id.z_ll_dialog_cbs);
		if (option != 1) {
			int j = 0;
			for (int i = 0; i < values.size(); i++) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> va = (HashMap<String, String>) values
						.get(i);
				Set<String> keySet = va.keySet();
				Iterator<String> iterator = keySet.iterator();
				String key = null;

				// Every key of the entry goes into valueMap, but only the last key the iterator
				// returns becomes the row label, so each entry is expected to hold one key.
				while (iterator.hasNext()) {
					key = iterator.next(); // key在这里就是vs[i]
					valueMap.put(key, va.get(key)); // 把值存起来
				}
				vs[j] = "" + key;
				j++;
			}

			addCheckBox(context, rl_content, vs, valueMap);// 显示选项
		}

		ImageButton ibtntitle_cancel = (ImageButton) window
				.findViewById(R.id.z_ib_dialog_cb_cancel);

		Button btnOK = (Button) window.findViewById(R.id.z_tv_dialog_cb_ok);
		btnOK.setBackgroundColor(PhoneUtils.getMainColor()); // 设置提示窗确认按钮的背景色
		if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor())
				&& !(PhoneUtils.getMainTextColor() + "").equals("0")) {
			btnOK.setBackgroundColor(PhoneUtils.getMainTextColor()); // 设置提示窗确认按钮的背景色
		}

		// Final copy so the click handler can read the labels.
		final String[] tempvs = vs;
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String selects = "";
				// 显示和真实值分开设计,显示是为了美观和真实易理解，真实是为了满足程序逻辑功能
				String selects_code = "";// 定义选项代码，为了真实值
				for (int i = 0; i < tempvs.length; i++) {// check box 循环
					// Same ID scheme as addCheckBox: row i has ID 101515 + i.
					int id = 101515 + i;
					CheckBox cb = (CheckBox) window.findViewById(id);
					if (cb.isChecked()) {
						selects += cb.getText().toString().trim() + ",";
						// Labels are trimmed because addCheckBox pads them with newlines and
						// spaces; the trimmed text is the valueMap key.
						String tempCode = valueMap.get(cb.getText().toString()
								.trim());
						selects_code += tempCode + ",";
					}
				}

				String selects_showValue = "";
				if (HelpUtils.isnotNull(selects)) {
					// 如果显示值不为空
					Log.e(selects);
					// Spaces and newlines are removed, then the trailing comma: "A,B," gives
					// "A,B".
					String compacted = selects.replace(" ", "")
							.replace("\n", "");
					selects_showValue = compacted.substring(0,
							compacted.length() - 1);
					Log.e(selects_showValue);
				} else {
					selects_showValue = "请选择";
				}

				if (tv != null) {
					tv.setText(selects_showValue);
				}
				if (function != null) {
					String tempValue = "";
					// Drops the trailing comma, e.g. "3,5," becomes "3,5"; with nothing checked
					// the empty string is passed on.
					if (selects_code.indexOf(",") > 0) {// 以,结尾，去掉
						tempValue = selects_code.trim().substring(0,
								selects_code.trim().length() - 1);
					} else {
						tempValue = selects_code;
					}
					// 文本显示，但是实际上传值不可见
					if (HelpUtils.isnotNull(InitMainApplication
							.getTmpMap("Z_THISIS_ALERT_DIALOGCHECKOFBOX_FROMWEB"))) {
						function.success(tempValue + "#" + selects_showValue);
					} else {// 文本和真实值一致,都是值可见
						function.success(tempValue);
					}
				}
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}

		});
		// Cancel closes without calling the callback or touching the TextView.
		ibtntitle_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}
		});
	}

	/**
	 * Adds one check box per label, with IDs 101515 + i that the OK handler relies on.
	 */
	private static void addCheckBox(Context context, LinearLayout rl,
			String[] vs, Map<String, String> vm) {
		if (vs != null) {
			String ofchecks = "" + InitMainApplication
					.getTmpMap("Z_CHECKED_BOX_OFVALUES_DATAS")
					+ "";
			for (int i = 0; i < vs.length; i++) {
				// 定义 CheckBox
				CheckBox cb = new CheckBox(context);
				// CheckBox 名称
				cb.setText("\n    " + vs[i] + "\n");
				cb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);// 垂直居中靠左
				cb.setButtonDrawable(android.R.color.transparent);
				// Draws the selector image on the box in place of the standard button, which is
				// set transparent above.
				BitmapHelper.setViewDrawable(context,
						R.drawable.z_checked_select, cb, 1 * 100 + 1);
				cb.setBackgroundResource(R.drawable.stroke_rect_no_top);// 顶部不显示边框
				cb.setTextColor(context.getResources().getColor(
						R.drawable.z_black)); // 设置文字颜色
				int id = 101515 + i;
				cb.setId(id);

				// 定义 CheckBox 选中状态
				if (HelpUtils.isnotNull(ofchecks)) {
					String temp = vm.get(vs[i].trim());
					// Both lists are wrapped in commas so every code, first or last, is matched
					// whole: with ofchecks "3,5" the text ",,3,5,," holds ",3," at index 1 and
					// ",5," at index 3, both above 0, while code "35" finds no match.
					if ((",," + ofchecks + ",,").indexOf("," + temp + ",") > 0) {
						// 如果最后保存的有值这个值，那就选中
						cb.setChecked(true);
					} else {
						cb.setChecked(false);
					}
				}

				// 将 CheckBox 加入线性布局
				rl.addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Single-choice dialog; select_id is the code of the row to pre-select, and null selects the
	 * first row.
	 */
	public static void showRadioDialog(final Activity context, final String title,
			final TextView tv, final List<Map<String, String>> values,
			final CompleteFuncData function, String select_id) {
		// Built before the dialog and read by the OK handler to map the checked button back to its
		// id and name.
		List<Type> types = new ArrayList<Type>();

		boolean isChecked = false;
		for (int i = 0; i < values.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> vo = (HashMap<String, String>) values
					.get(i);
			Set<String> keySet = vo.keySet();
			Iterator<String> iterator = keySet.iterator();
			String keyId = null;
			String keyName = null;
			while (iterator.hasNext()) {
				keyName = iterator.next(); // key在这里就是vs[i]
				keyId = vo.get(keyName);
			}
			Type type = new Type();
			// && binds tighter than ||: row 0 is selected when select_id is null, otherwise the
			// row whose trimmed code equals the trimmed select_id.
			if (i == 0
					&& select_id == null
					|| (select_id != null && select_id.trim().equals(keyId
							.trim()))) {
				isChecked = true;
				type.setSelect(isChecked);
			} else {
				isChecked = false;
				type.setSelect(isChecked);
			}
			type.setTypeId("" + keyId);
			type.setTypeName("" + keyName);
			types.add(type);
		}

		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.z_dialog_radiogroup);
		TextView zALine1 = ((TextView) window
				.findViewById(R.id.z_radio_dialog_of_line1));
		TextView zALine2 = ((TextView) window
				.findViewById(R.id.z_radio_dialog_of_line2));
		TextView dialog_title = ((TextView) window
				.findViewById(R.id.z_radio_tv_dialog_rg_title));
		dialog_title.setText(title);
		final RadioGroup group = (RadioGroup) window
				.findViewById(R.id.z_radio_rg_dialog_rg);
		addRadioButton(context, group, types);// 显示选项
		ImageButton cancel = (ImageButton) window
				.findViewById(R.id.z_radio_ib_dialog_rg_cancel);
		Button btn = (Button) window.findViewById(R.id.z_radio_btn_dialog_rb_ok);
		if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor())) {
		}
		// Cancel closes without calling the callback.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}
		});
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton rb = (RadioButton) window.findViewById(group
						.getCheckedRadioButtonId());
				String code = "";// 定义选项代码
				String value = "";// 定义选项值
				String selects_code = "";// 定义选项代码，为了真实值
				if (rb != null && group.getCheckedRadioButtonId() > 0) {
					// Reverses the ID scheme of addRadioButton: a checked ID of 101317 gives
					// position 2.
					int position = group.getCheckedRadioButtonId() - 101315;
					Type typeSelect = types.get(position);
					// value takes the type id and code the type name; the name is shown in tv and
					// the id is passed to the callback.
					value = typeSelect.getTypeId();
					code = typeSelect.getTypeName();
					if (tv != null) {
						tv.setText(code);
					}
					typeSelect.setSelect(true);
					selects_code = value;
					// With the web flag set the callback gets "id#name", otherwise the id alone.
					if (HelpUtils.isnotNull(InitMainApplication
							.getTmpMap("Z_THISIS_ALERT_DIALOGCHECKOFBOX_FROMWEB"))) {
						selects_code = value + "#" + code;
						function.success(selects_code);
					} else {
						function.success(selects_code);
					}
				} else {
					// With no button checked the callback receives "请选择".
					selects_code = "请选择";
					function.success(selects_code);
				}
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}

		});
	}

	/**
	 * Adds one radio button per type, using IDs 101315 + i so the OK handler can turn the checked
	 * ID back into a list index.
	 */
	private static void addRadioButton(Context context, RadioGroup group,
			List<Type> types) {
		if (types != null) {
			for (int i = 0; i < types.size(); i++) {
				Type type = types.get(i);
				// 定义 RadioButton
				RadioButton rb = new RadioButton(context);
				// RadioButton 名称
				rb.setText("\n    " + type.getTypeName() + "\n");

				// The checked state comes from the flag set in showRadioDialog.
				rb.setChecked(type.isSelect()); // 设置是否选中
				rb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);// 垂直居中靠左

				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
				BitmapHelper.setViewDrawable(context,
						R.drawable.z_checked_select, rb, 1 * 100 + 1);
				rb.setTextColor(context.getResources().getColor(
						R.drawable.z_black)); // 设置文字颜色
				int id = 101315 + i;
				rb.setId(id);

				group.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * @param radiusOrSelect
	 *            radio模式还是checkbox多选模式1radio，2多选
	 * @param func
	 *            回填值
	 */
	@SuppressWarnings("unchecked")
	public static void getDialog(int radiusOrSelect, String title, TextView tv,
			List<Map<String, String>> values, String checkedof,
			CompleteFuncData func) {
		// 1 opens the radio dialog with checkedof as the pre-selected code, 2 the check dialog;
		// any other value opens nothing.
		if (radiusOrSelect == 1) {
			showRadioDialog((Activity) InitMainApplication.RUNNINGContext,
					title, tv, values, func, checkedof);
		} else if (radiusOrSelect == 2) {
			showCheckDialog((Activity) InitMainApplication.RUNNINGContext,
					title, tv, 2, // 复选框
					values, func, checkedof);
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param tip
	 *            提示信息
	 * @param backFunc
	 *            回调函数
	 */
	public static void getDialog(String title, String tip,
			CompleteFuncData backFunc) {
		// Uses the application's current running context as the dialog owner.
		showDialog(InitMainApplication.RUNNINGContext, title, tip, backFunc);
	}

	/**
	 * 显示提示框
	 */
	@SuppressWarnings("unchecked")
	public static void showDialog(Context context, String title,
			String message, final CompleteFuncData func) {
		// 对话框
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口内容区域
		window.setContentView(R.layout.z_dialog_tip);
		TextView title2 = (TextView) window
				.findViewById(R.id.z_tip_tv_dialog_title);
		// Default title, replaced only when a title is given.
		title2.setText("温馨提示");
		if (HelpUtils.isnotNull(title)) {
			title2.setText(title);
		}
		TextView desc2 = (TextView) window
				.findViewById(R.id.z_tip_tv_dialog_description);
		Button cancel = (Button) window
				.findViewById(R.id.z_tip_btn_dialog_cancel);
		Button sure = (Button) window.findViewById(R.id.z_tip_btn_dialog_sure);
		desc2.setText(message);
		// Cancel closes without calling the callback.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm calls the callback with an empty string before closing.
				func.success("");
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}
		});
	}

	public static void showEditDialog(String title, String tip,
			String hintInfo, final CompleteFuncData listener) {
		// 对话框
		dialog = new AlertDialog.Builder(InitMainApplication.RUNNINGContext)
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口内容区域
		window.setContentView(R.layout.z_dialog_edit);
		// Clearing this flag lets the soft keyboard appear for the text field inside the
		// AlertDialog.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tv_title = (TextView) window
				.findViewById(R.id.edit_dialog_tv_title);
		tv_title.setText("操作提示");
		if (HelpUtils.isnotNull(title)) {
			tv_title.setText(title);
		}
		TextView tv_tip = (TextView) window
				.findViewById(R.id.edit_dialog_tv_tip);
		if (HelpUtils.isnotNull(tip)) {
			tv_tip.setText(tip);
		}
		final EditText et_content = (EditText) window
				.findViewById(R.id.edit_dialog_et_content);
		if (HelpUtils.isnotNull(hintInfo)) {
			et_content.setHint(hintInfo);
		}
		Button btn_cancel = (Button) window
				.findViewById(R.id.edit_dialog_btn_cancel);
		Button btn_sure = (Button) window
				.findViewById(R.id.edit_dialog_btn_sure);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString().trim();
				// Blank or whitespace-only input keeps the dialog open and shows a toast instead.
				if (HelpUtils.isnotNull(content)) {
					if (listener != null) {
						listener.success(content);
					}
					dialog.dismiss();
					InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
							"null");
				} else {
					ShowToast.showText("请先输入相应内容");
				}
			}
		});
	}

	/**
	 * 底部提示框，10秒倒计时后自动关闭
	 * 
	 * @param text
	 *            提示信息
	 * 
	 */
	public static void showDialog(final Activity context, final String text) {
		// Restarting at 10 means each new notice gets a full countdown.
		second = 10;
		// Cancels the countdown of a previous notice so it cannot close or update the new one.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		nobg_dialog = new NoBGDialog(context, R.style.nobg_dialog);
		Window window = nobg_dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.z_dialog_toast);
		nobg_dialog.setCanceledOnTouchOutside(true);
		nobg_dialog.show();
		final TextView tvDescription = (TextView) window
				.findViewById(R.id.z_tip_tv_dialog_toast_desc);
		tvDescription.setText(text);

		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// The first tick runs after one second and shows 9, the ninth shows 1 and the
				// tenth reaches 0 and dismisses, so the notice lasts about ten seconds.
				second--;
				if (second > 0) {
					handler.postDelayed(this, 1000);
					tvDescription.setText(text + "   " + second);
				} else {
					// Skips dismissal when the activity is finishing or the notice is already
					// closed, such as by a touch outside.
					if (!context.isFinishing() && nobg_dialog.isShowing()) {
						nobg_dialog.dismiss();
					}
				}
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Callback for showJsDialog; the returned string is not used by this class.
	 */
	public interface JsFun {
		public String success(String result);
	}

	/**
	 * 显示提示框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 */
	public static void showJsDialog(String title, String message, final JsFun function) {
		// 对话框
		dialog = new AlertDialog.Builder(InitMainApplication.RUNNINGContext).create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口内容区域
		window.setContentView(R.layout.z_dialog_tip);
		TextView title2 = (TextView) window
				.findViewById(R.id.z_tip_tv_dialog_title);
		title2.setText("温馨提示");
		if (HelpUtils.isnotNull(title)) {
			title2.setText(title);
		}
		TextView desc2 = (TextView) window
				.findViewById(R.id.z_tip_tv_dialog_description);
		Button cancel = (Button) window
				.findViewById(R.id.z_tip_btn_dialog_cancel);
		Button sure = (Button) window.findViewById(R.id.z_tip_btn_dialog_sure);
		desc2.setText(message);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports "0" and confirm reports "", so the caller can tell the two
				// buttons apart.
				function.success("0");
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				function.success("");
				dialog.dismiss();
				InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
						"null");
			}
		});
	}

	/**
	 * 
	 * 选择日期或时间
	 * 
	 * @param year_month_day
	 *            1为年月日，5为年月日时分
	 * @param zTextView
	 *            对应textview
	 * @param context
	 *            传入当前context
	 */

	public static void getDialogDateAndtime(int year_month_day,

	TextView zTextView, Activity context, CompleteFuncData func) {

		// Falls back to the application's running context when none is passed.
		if (!HelpUtils.isnotNull(context)) {
			context = (Activity) InitMainApplication.RUNNINGContext;
		}

		ZSelectDate select = new ZSelectDate(context, zTextView, false);
		Calendar calendar = null;
		// With empty text the picker opens without a starting calendar.
		if (!HelpUtils.isnotNull(zTextView.getText())) {
			select.selectDateTime(context, zTextView, false, year_month_day);
		} else {
			calendar = Calendar.getInstance();
			// With mode 1, text other than "请选择" is parsed as a date and becomes the picker's
			// start; on a parse error the calendar keeps the current time.
			if (year_month_day == 1) {// 1年月日
				if (HelpUtils.isnotNull(zTextView.getText().toString())
						&& !"请选择".equals(zTextView.getText().toString())) {
					try {
						calendar.setTime(DateUtil.str2Date("yyyy-MM-dd",
								zTextView.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else if (year_month_day == 5) {// 5年月日时分
				if (HelpUtils.isnotNull(zTextView.getText().toString())
						&& !"请选择".equals(zTextView.getText().toString())) {
					try {
						// The text holds date, hours and minutes; ":00" is appended so it fits the
						// pattern with seconds.
						calendar.setTime(DateUtil.str2Date(
								"yyyy-MM-dd HH:mm:ss", zTextView.getText()
										.toString() + ":00"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}

			// Any mode other than 1 or 5 starts the picker at the current time.
			select.selectDateTime(year_month_day, calendar, func);

		}
	}

}
