/*
 * Date and time helpers built on the device clock and the default time zone. getCurrentWeek names
 * today's weekday in one of three styles. The daysBetween overloads count days between two
 * moments, and two of them first cut each value back to local midnight. The remaining getters
 * format today or a given Date by slicing the text of a java.sql.Timestamp, whose toString has the
 * fixed-width form yyyy-mm-dd hh:mm:ss.fffffffff.
 */
package z.com.basic;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class zDataUtil {

    public static String getCurrentWeek(int type) {
        long time = System.currentTimeMillis();
        final GregorianCalendar mGregorianCalendar = new GregorianCalendar();
        mGregorianCalendar.setTimeInMillis(time);
        String currentWeek = "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. type 1 selects Chinese names, 2
        // selects full English names, and any other value selects abbreviations, so type 0 on a
        // Monday gives "Mon.".
        switch (mGregorianCalendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                if (type == 1) {
                    currentWeek = "星期日";
                } else if (type == 2) {
                    currentWeek = "Sunday";
                } else {
                    currentWeek = "Sun.";
                }
                break;
            case 2:
                if (type == 1) {
                    currentWeek = "星期一";
                } else if (type == 2) {
                    currentWeek = "Monday";
                } else {
                    currentWeek = "Mon.";
                }
                break;
            case 3:
                if (type == 1) {
                    currentWeek = "星期二";
                } else if (type == 2) {
                    currentWeek = "Tuesday";
                } else {
                    currentWeek = "Tues.";
                }
                break;
            case 4:
                if (type == 1) {
                    currentWeek = "星期三";
                } else if (type == 2) {
                    currentWeek = "Wednesday";
                } else {
                    currentWeek = "Wed.";
                }
                break;
            case 5:
                if (type == 1) {
                    currentWeek = "星期四";
                } else if (type == 2) {
                    currentWeek = "Thursday";
                } else {
                    currentWeek = "Thurs.";
                }
                break;
            case 6:
                if (type == 1) {
                    currentWeek = "星期五";
                } else if (type == 2) {
                    currentWeek = "Friday";
                } else {
                    currentWeek = "Fri.";
                }
                break;
            case 7:
                if (type == 1) {
                    currentWeek = "星期六";
                } else if (type == 2) {
                    currentWeek = "Saturday";
                } else {
                    currentWeek = "Sat.";
                }
                break;
        }
        return currentWeek;
    }

    public static final String getNowDateTime() {
        String nowDateTime = "";
        Date currentTime = new Date();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // Formatted in the default time zone with a 24-hour clock, so five past two in the
            // afternoon appears as 14:05:00.
            nowDateTime = formatter.format(currentTime);
        } catch (Exception e) {

        }
        return nowDateTime;
    }

    public static final int getCurrentDayOfYear() {
        int currentDayOfYear;
        final long time = System.currentTimeMillis();
        final GregorianCalendar mGregorianCalendar = new GregorianCalendar();
        mGregorianCalendar.setTimeInMillis(time);
        // Ranges from 1 to 366 in the default time zone.
        currentDayOfYear = mGregorianCalendar.get(Calendar.DAY_OF_YEAR);
        return currentDayOfYear;
    }

    /**
     * 求两个时间段中间的日换数,时间为Data形式
     *
     * @return date2-date1的差
     */
    @SuppressWarnings("deprecation")
    public static int daysBetween(Date date1, Date date2)
            throws ParseException {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so 23:00 on one day and
        // 01:00 on the next give 1, not 0.
        date1 = myFormatter.parse(myFormatter.format(date1));
        date2 = myFormatter.parse(myFormatter.format(date2));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date2);
        long time2 = cal.getTimeInMillis();
        // One day is 86,400,000 ms. The quotient is rounded, so a daylight-saving hour between the
        // two midnights does not cost a day; the result is negative when date2 is earlier.
        long between_days = Math.round((time2 - time1) / (1000 * 3600 * 24.0));
        // parseInt of the decimal text throws NumberFormatException if the count lies outside the
        // int range.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 求两个时间段中间的日换数,时间为String形式
     *
     * @param date1 格式为"yyyy-MM-dd HH:mm:ss"
     * @param date2 格式为"yyyy-MM-dd HH:mm:ss"
     * @return date2-date1的差
     */
    public static int daysBetween(String date1, String date2)
            throws ParseException {
        // 只要日期
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // parse reads only from the start of the text, so the HH:mm:ss part of the documented
        // input is ignored and each value becomes local midnight.
        cal.setTime(myFormatter.parse(date1));
        long time1 = cal.getTimeInMillis();
        cal.setTime(myFormatter.parse(date2));
        long time2 = cal.getTimeInMillis();
        // As in the Date overload, rounding absorbs an hour of daylight-saving shift.
        long between_days = Math.round((time2 - time1) / (1000 * 3600 * 24.0));

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 求两个时间段中间的日换数,时间为long形式的毫秒数
     *
     * @return date2-date1的差
     */
    public static int daysBetween(long date1, long date2)
            throws ParseException {

        // This overload does not align to midnight. The whole-millisecond difference is divided
        // and truncated toward zero, so 36 hours gives 1, -36 hours gives -1 and 23 hours gives 0.
        long between_days = (date2 - date1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

    @SuppressWarnings("deprecation")
    public static String getDateYYYYMMDD() {
        Date date = new Date();
        long longdate = date.getTime();
        Timestamp time = new Timestamp(longdate);
        // Indices 0-4, 5-7 and 8-10 pick the year, month and day out of the Timestamp text, giving
        // yyyymmdd with a two-digit month and day.
        String datetime = time.toString().substring(0, 4)
                + time.toString().substring(5, 7)
                + time.toString().substring(8, 10);
        return datetime;
    }

    @SuppressWarnings("deprecation")
    public static String getDateYYMMDD() {
        Date date = new Date();
        long longdate = date.getTime();
        Timestamp time = new Timestamp(longdate);
        // Indices 2-4 keep only the last two digits of the year.
        String datetime = time.toString().substring(2, 4)
                + time.toString().substring(5, 7)
                + time.toString().substring(8, 10);
        return datetime;
    }

    @SuppressWarnings("deprecation")
    public static String getDate(Date date) {
        long longdate = date.getTime();
        Timestamp time = new Timestamp(longdate);
        // The same slicing with "-" separators, applied to a caller-supplied Date; a null date
        // throws NullPointerException at getTime.
        String datetime = time.toString().substring(0, 4) + "-"
                + time.toString().substring(5, 7) + "-"
                + time.toString().substring(8, 10);
        return datetime;
    }

    public static String getCurrentDate() {
        long longdate = new Date().getTime();
        Timestamp time = new Timestamp(longdate);
        // Like getDate for the current moment, but with dots as separators.
        String datetime = time.toString().substring(0, 4) + "."
                + time.toString().substring(5, 7) + "."
                + time.toString().substring(8, 10);
        return datetime;
    }

    public static String getCurrentYear() {
        String year;
        long longdate = new Date().getTime();
        Timestamp time = new Timestamp(longdate);
        year = time.toString().substring(0, 4);
        return year;
    }

    public static String getCurrentMonth() {
        String month;
        long longdate = new Date().getTime();
        Timestamp time = new Timestamp(longdate);
        // The month keeps its leading zero, for example "07", because it is cut from the
        // fixed-width Timestamp text; the day in getCurrentDay does the same.
        month = time.toString().substring(5, 7);
        return month;
    }

    public static String getCurrentDay() {
        String day;
        long longdate = new Date().getTime();
        Timestamp time = new Timestamp(longdate);
        day = time.toString().substring(8, 10);
        return day;

    }

}
