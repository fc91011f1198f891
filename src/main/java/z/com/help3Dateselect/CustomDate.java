/*
 * Holds a calendar day as three public int fields, set directly or taken from the device's current
 * date.
 */
package z.com.help3Dateselect;

import java.util.Calendar;

/**
 * 日历中的一天，month 从 1 开始
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	/** 今天 */
	public CustomDate() {
		Calendar c = Calendar.getInstance();
		this.year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 makes January 1.
		this.month = c.get(Calendar.MONTH) + 1;
		this.day = c.get(Calendar.DAY_OF_MONTH);
	}

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
