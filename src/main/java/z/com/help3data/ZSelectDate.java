/*
 * Builds an AlertDialog around an inflated layout holding a DatePicker and a TimePicker, both
 * preset from a Calendar. The code 5 shows the time picker; any other value hides it. On confirm,
 * the picker values become zero-padded text, which is written to the TextView and passed to the
 * callback, each only when it is non-null. Every call replaces the static dialog field.
 */
package z.com.help3data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 日期 / 日期时间选择框。
 * 1 为年月日，结果 "yyyy-MM-dd"；5 为年月日时分，结果 "yyyy-MM-dd HH:mm"。
 * 选好后写回对应的 TextView，并交给回调（有回调时）。
 */
public class ZSelectDate {
	private Activity context;
	private TextView textView;
	/** 调用方目前都传 false，保留 */
	private boolean flag;
	/** 最近一次打开的选择框 */
	public static AlertDialog dialog;

	public ZSelectDate(Activity context, TextView textView, boolean flag) {
		this.context = context;
		this.textView = textView;
		this.flag = flag;
	}

	/** 从当前时间开始选择，结果只写回 textView */
	public void selectDateTime(Activity context, TextView textView, boolean flag, int yearMonthDay) {
		this.context = context;
		this.textView = textView;
		this.flag = flag;
		// Resets the fields, then opens the dialog at the current time with no callback.
		selectDateTime(yearMonthDay, null, null);
	}

	/** 从 calendar（为 null 时为当前时间）开始选择 */
	public void selectDateTime(final int yearMonthDay, Calendar calendar, final CompleteFuncData func) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		View view = context.getLayoutInflater().inflate(R.layout.z_select_date, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.z_select_date_dp);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.z_select_date_tp);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Only exactly 5 adds the time; 1 or any other value gives a date alone.
		final boolean withTime = yearMonthDay == 5;
		timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
		timePicker.setIs24HourView(true);
		// The time is preset even when the picker is hidden, so switching to code 5 starts at the
		// current hour and minute.
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(context)
				.setTitle(withTime ? "请选择日期时间" : "请选择日期")
				.setView(view)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Dropping focus commits a value still being typed into a picker's text
						// field before it is read.
						datePicker.clearFocus();
						timePicker.clearFocus();
						// DatePicker months count from 0, so year 2024, month 2, day 5 becomes
						// "2024-03-05".
						String value = format(datePicker.getYear(), datePicker.getMonth() + 1,
								datePicker.getDayOfMonth());
						if (withTime) {
							value += " " + two(timePicker.getHour()) + ":" + two(timePicker.getMinute());
						}
						if (textView != null) {
							textView.setText(value);
						}
						if (func != null) {
							func.success(value);
						}
					}
				}).create();
		dialog.show();
	}

	static String format(int year, int month, int day) {
		return year + "-" + two(month) + "-" + two(day);
	}

	static String two(int n) {
		// Pads one-digit values: 7 gives "07", while 12 stays "12".
		return n < 10 ? "0" + n : "" + n;
	}
}
