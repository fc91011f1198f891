/*
 * The constructor builds a header row and 42 day cells, stores the cells and calls update. update
 * reads the shared month, lays out the days starting from the weekday of the 1st, and reports the
 * month through changeDate. Days are compared as yyyyMMdd integers against the no-argument
 * CustomDate that update holds as today.
 */
package z.com.help3Dateselect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 一个月的日历卡：第一行是星期，下面 6 行 7 列是日期格，本月以外的格子空着。
 * 今天加粗显示，今天以前的日子是灰色。点到某天回调 clickDate，换月时回调 changeDate。
 * 几张卡共用一个“当前月”（mShowDate），左右滑时由当前页的卡前后移一个月并重画自己。
 */
public class CalendarCard extends LinearLayout {
	static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };
	static final int ROWS = 6;
	static final int COLS = 7;

	/** 所有卡片共用的当前显示月份 */
	private static CustomDate mShowDate;

	private OnCellClickListener mCellClickListener;
	/** 本卡显示的年月 */
	private int year;
	private int month;
	/**
	 * Stored row by row, so index = row * 7 + column. Six rows always fit, because the 1st is at
	 * most in column 6 and 6 + 31 = 37 ≤ 42.
	 */
	private TextView[] cells = new TextView[ROWS * COLS];

	public interface OnCellClickListener {
		/** 点击某一天 */
		void clickDate(CustomDate date);

		/** 显示的月份改变 */
		void changeDate(CustomDate date);
	}

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		this.mCellClickListener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int h = (int) (40 * context.getResources().getDisplayMetrics().density);
		// Row -1 is the weekday header; its views are neither stored nor clickable.
		for (int row = -1; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				if (row < 0) {
					tv.setText(WEEKS[col]);
					tv.setTextColor(Color.DKGRAY);
				} else {
					cells[row * COLS + col] = tv;
					tv.setOnClickListener(cellClick);
				}
				line.addView(tv, new LayoutParams(0, h, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Every new card resets the shared month that all cards' slides start from.
		mShowDate = new CustomDate();
		update();
	}

	private final OnClickListener cellClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only day cells carry a tag, which is the day number; blank cells have null.
			Object day = v.getTag();
			if (day != null && mCellClickListener != null) {
				mCellClickListener.clickDate(new CustomDate(year, month, (Integer) day));
			}
		}
	};

	/** 下一个月 */
	public void rightSlide() {
		if (mShowDate.month == 12) {
			mShowDate.month = 1;
			mShowDate.year += 1;
		} else {
			mShowDate.month += 1;
		}
		update();
	}

	/** 上一个月 */
	public void leftSlide() {
		if (mShowDate.month == 1) {
			mShowDate.month = 12;
			mShowDate.year -= 1;
		} else {
			mShowDate.month -= 1;
		}
		update();
	}

	private void update() {
		year = mShowDate.year;
		month = mShowDate.month;
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months start at 0; clear() first sets every field to its default.
		c.set(year, month - 1, 1);
		// 1 号所在列（0 为星期日）和本月天数
		int firstCol = c.get(Calendar.DAY_OF_WEEK) - 1;
		int monthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		CustomDate today = new CustomDate();
		int todayKey = today.year * 10000 + today.month * 100 + today.day;
		for (int i = 0; i < cells.length; i++) {
			// For example, when the 1st is a Wednesday, firstCol is 3, so cell 3 shows 1 and cells
			// 0 to 2 stay blank.
			int day = i - firstCol + 1;
			TextView tv = cells[i];
			if (day < 1 || day > monthDays) {
				tv.setText("");
				tv.setTag(null);
				tv.setClickable(false);
				continue;
			}
			int key = year * 10000 + month * 100 + day;
			tv.setText("" + day);
			tv.setTag(day);
			tv.setClickable(true);
			tv.setTextColor(key < todayKey ? Color.LTGRAY : Color.BLACK);
			tv.setTypeface(null, key == todayKey ? Typeface.BOLD : Typeface.NORMAL);
		}
		if (mCellClickListener != null) {
			// Passes the day of the shared date together with this card's year and month.
			mCellClickListener.changeDate(new CustomDate(year, month, mShowDate.day));
		}
	}
}
