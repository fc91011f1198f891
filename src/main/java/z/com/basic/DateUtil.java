/*
 * Converts between date strings and Date values; both helpers parse with the strict str2Date.
 */
package z.com.basic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：短日期格式为 yyyy-MM-dd
 */
public class DateUtil {
	public static final String SHORT_FORMAT = "yyyy-MM-dd";

	// 按给定格式解析日期字符串
	public static Date str2Date(String format, String str) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Strict parsing rejects out-of-range fields, such as day 30 of February, with
		// ParseException instead of rolling over.
		sdf.setLenient(false);
		return sdf.parse(str);
	}

	// 取 date（yyyy-MM-dd）之后第 days 天的日期，如 ("2024-02-28","2") 得 "2024-03-01"
	public static String getNextDay(String date, String days) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(str2Date(SHORT_FORMAT, date));
		// days may be negative to go back in time; a non-numeric value throws
		// NumberFormatException.
		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days.trim()));
		return new SimpleDateFormat(SHORT_FORMAT).format(calendar.getTime());
	}

	// yyyy-MM-dd 转为当天零点的毫秒数
	public static long shortStr2Long(String date) throws ParseException {
		// The result is midnight in the device's default time zone.
		return str2Date(SHORT_FORMAT, date).getTime();
	}
}
