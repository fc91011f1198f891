/*
 * Formats millisecond timestamps into zero-padded date and time strings by reading
 * GregorianCalendar fields in the default time zone. It also turns "year-month-day" strings back
 * into milliseconds with its own split, and wraps SimpleDateFormat for conversions. Every
 * formatter treats 0 as "no time" and returns an empty string, so the epoch instant itself can
 * never be formatted.
 */
package z.com.systemutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

//	获回时间戳格式 yyyy-MM-dd
	public static String shortFormatDate(long atime) {
		if(atime==0){
			return "";
		}
		GregorianCalendar timestamp = new GregorianCalendar();
		timestamp.setTimeInMillis(atime);
		String retsult="";
		//月
		if(timestamp.get(Calendar.MONTH)+1<10){
			retsult=timestamp.get(Calendar.YEAR) + "-0" + (timestamp.get(Calendar.MONTH) + 1);
		}else{
			retsult=timestamp.get(Calendar.YEAR) + "-" + (timestamp.get(Calendar.MONTH) + 1);
		}
		//日
		if(timestamp.get(Calendar.DATE)<10){
			retsult+="-0" + timestamp.get(Calendar.DATE);
		}else{
			retsult+="-" + timestamp.get(Calendar.DATE);
		}
		return retsult;
	}

	/**
	 * Same date as shortFormatDate, followed by " HH:mm:ss" on a 24-hour clock.
	 */
	public static String shortFormatDate2(long atime) {
		if(atime==0){
			return "";
		}
		GregorianCalendar timestamp = new GregorianCalendar();
		timestamp.setTimeInMillis(atime);
		String retsult="";
		//月
		if(timestamp.get(Calendar.MONTH)+1<10){
			retsult=timestamp.get(Calendar.YEAR) + "-0" + (timestamp.get(Calendar.MONTH) + 1);
		}else{
			retsult=timestamp.get(Calendar.YEAR) + "-" + (timestamp.get(Calendar.MONTH) + 1);
		}
		//日
		if(timestamp.get(Calendar.DATE)<10){
			retsult+="-0" + timestamp.get(Calendar.DATE);
		}else{
			retsult+="-" + timestamp.get(Calendar.DATE);
		}
		//时
		if(timestamp.get(Calendar.HOUR_OF_DAY)<10){
			retsult+=" 0" + timestamp.get(Calendar.HOUR_OF_DAY);
		}else{
			retsult+=" " + timestamp.get(Calendar.HOUR_OF_DAY);
		}
		//分钟
		if(timestamp.get(Calendar.MINUTE)<10){
			retsult+=":0" + timestamp.get(Calendar.MINUTE);
		}else{
			retsult+=":" + timestamp.get(Calendar.MINUTE);
		}
		//秒
		if(timestamp.get(Calendar.SECOND)<10){
			retsult+=":0" + timestamp.get(Calendar.SECOND);
		}else{
			retsult+=":" + timestamp.get(Calendar.SECOND);
		}
		return retsult;
     }
	//获回时间戳格式 HH:mm
	public static String shortFormatDate01(long atime){
		if(atime==0){
			return "";
		}
		GregorianCalendar timestamp = new GregorianCalendar();
		timestamp.setTimeInMillis(atime);
		String retsult="";
		//时
		if(timestamp.get(Calendar.HOUR_OF_DAY)<10){
			retsult+=" 0" + timestamp.get(Calendar.HOUR_OF_DAY);
		}else{
			retsult+=" " + timestamp.get(Calendar.HOUR_OF_DAY);
		}
		//分钟
		if(timestamp.get(Calendar.MINUTE)<10){
			retsult+=":0" + timestamp.get(Calendar.MINUTE);
		}else{
			retsult+=":" + timestamp.get(Calendar.MINUTE);
		}
		retsult=retsult.trim();
		return retsult;
	}
	
	/**
	 * Produces yyyy-MM-dd_HH-mm-ss, with no spaces or colons anywhere in the result.
	 */
	public static String shortFormatDate9(long atime) {
		if(atime==0){
			return "";
		}
		GregorianCalendar timestamp = new GregorianCalendar();
		timestamp.setTimeInMillis(atime);
		String retsult="";
		//月
		if(timestamp.get(Calendar.MONTH)+1<10){
			retsult=timestamp.get(Calendar.YEAR) + "-0" + (timestamp.get(Calendar.MONTH) + 1);
		}else{
			retsult=timestamp.get(Calendar.YEAR) + "-" + (timestamp.get(Calendar.MONTH) + 1);
		}
		//日
		if(timestamp.get(Calendar.DATE)<10){
			retsult+="-0" + timestamp.get(Calendar.DATE);
		}else{
			retsult+="-" + timestamp.get(Calendar.DATE);
		}
		//时
		if(timestamp.get(Calendar.HOUR_OF_DAY)<10){
			retsult+="_0" + timestamp.get(Calendar.HOUR_OF_DAY);
		}else{
			retsult+="_" + timestamp.get(Calendar.HOUR_OF_DAY);
		}
		//分钟
		if(timestamp.get(Calendar.MINUTE)<10){
			retsult+="-0" + timestamp.get(Calendar.MINUTE);
		}else{
			retsult+="-" + timestamp.get(Calendar.MINUTE);
		}
		//秒
		if(timestamp.get(Calendar.SECOND)<10){
			retsult+="-0" + timestamp.get(Calendar.SECOND);
		}else{
			retsult+="-" + timestamp.get(Calendar.SECOND);
		}
		return retsult;
     }

	/**
	 * Produces the same output as shortFormatDate.
	 */
	public static String shortFormatDate3(long atime) {
		if(atime==0){
			return "";
		}
		GregorianCalendar timestamp = new GregorianCalendar();
		timestamp.setTimeInMillis(atime);
		String retsult="";
		//月
		if(timestamp.get(Calendar.MONTH)+1<10){
			retsult=timestamp.get(Calendar.YEAR) + "-0" + (timestamp.get(Calendar.MONTH) + 1);
		}else{
			retsult=timestamp.get(Calendar.YEAR) + "-" + (timestamp.get(Calendar.MONTH) + 1);
		}
		//日
		if(timestamp.get(Calendar.DATE)<10){
			retsult+="-0" + timestamp.get(Calendar.DATE);
		}else{
			retsult+="-" + timestamp.get(Calendar.DATE);
		}
		return retsult;
	}
//	获回时间戳格式 yyyy-MM-dd,星期四
		public static String shortFormatDate4(long atime) {
			if(atime==0){
				return "";
			}
			GregorianCalendar timestamp = new GregorianCalendar();
			timestamp.setTimeInMillis(atime);
			String retsult="";
			//月
			if(timestamp.get(Calendar.MONTH)+1<10){
				retsult=timestamp.get(Calendar.YEAR) + "-0" + (timestamp.get(Calendar.MONTH) + 1);
			}else{
				retsult=timestamp.get(Calendar.YEAR) + "-" + (timestamp.get(Calendar.MONTH) + 1);
			}
			//日
			if(timestamp.get(Calendar.DATE)<10){
				retsult+="-0" + timestamp.get(Calendar.DATE);
			}else{
				retsult+="-" + timestamp.get(Calendar.DATE);
			}
			String xqt="";
			// Maps each Calendar weekday constant to the character appended after ",星期"; the
			// default case is unreachable for a valid calendar.
			switch (timestamp.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				xqt="日";
				break;
			case Calendar.MONDAY:
				xqt="一";
				break;
			case Calendar.TUESDAY:
				xqt="二";
				break;
			case Calendar.WEDNESDAY:
				xqt="三";
				break;
			case Calendar.THURSDAY:
				xqt="四";
				break;
			case Calendar.FRIDAY:
				xqt="五";
				break;
			case Calendar.SATURDAY:
				xqt="六";
				break;
			default:
				xqt="";
				break;
			}
			retsult+=",星期"+xqt;
			return retsult;
		}
	/**
	 * Expects "year-month-day" with a 1-based month; fewer than three parts throw
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	public static long getLongTime1(String timestr) {
		if(timestr==null||timestr.equals("")){
			return 0;
		}
		String[] split = split(timestr, "-");
		return getDateLongTime(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]));
	}
	  public static long getDateLongTime(int year,int month,int day,int hour,int minute,int seconds)
	        {
	                Calendar d = Calendar.getInstance();
	                // clear() zeroes every field, including milliseconds, so the result depends
	                // only on the arguments; the default lenient calendar rolls over out-of-range
	                // values, so month 13 becomes January of the next year.
	                d.clear();
	                d.set(year, month - 1, day,hour,minute,seconds);
	                java.util.Date date = d.getTime();
	                return date.getTime();
	        }
	/**
	 * Same parsing as the date-only overload, but with the time of day taken from the arguments.
	 */
	public static long getLongTime1(String timestr,int hour,int minute,int second) {
		if(timestr==null||timestr.equals("")){
			return 0;
		}
		String[] split = split(timestr, "-");
		return getDateLongTime(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]),hour,minute,second);
	}
	  public static long getDateLongTime(int year,int month,int day)
	        {
	                Calendar d = Calendar.getInstance();
	                d.clear();
	                // Only the date fields are set after clear(), so the result is local midnight
	                // of that day.
	                d.set(year, month - 1, day);
	                java.util.Date date = d.getTime();
	                return date.getTime();
	        }
	  
		/**
		 * Splits on strFrom and joins the pieces with strTo, so replace("a-b-c", "-", "+") gives
		 * "a+b+c"; an empty source gives "".
		 */
		public static String replace(String strSource, String strFrom,
				String strTo) {
			String result = null;
			String[] split = split(strSource, strFrom);

			if(split.length==0){
				return "";
			}
			result=split[0];
			for(int i=0;i<split.length-1;i++){
				result=dealNull(result)+strTo+split[i+1];
			}
			return dealNull(result);
		}
		/**
		 * 字符串分割
		 */
		public static String[] split(String str, String delim) {
			// First pass counts the pieces: an empty string gives 0, no delimiter gives 1, and
			// otherwise the count is delimiters plus one.
			int count = 0;
			if (str.compareTo("") != 0) {
				int pos = 0;
				if (str.indexOf(delim) != -1) {
					pos = str.indexOf(delim);
					count = 1;
					// Each search resumes just past the previous delimiter, so matches never
					// overlap.
					while (str.indexOf(delim, pos + delim.length()) != -1) {
						pos = str.indexOf(delim, pos + delim.length());
						count++;
					}
					count++;
				} else {
					count = 1;
				}
			}

			// Second pass fills the array and keeps empty pieces, so "a--b" gives ["a", "", "b"]
			// and a trailing delimiter yields a trailing "".
			String[] splitStr = new String[count];

			if (str.compareTo("") != 0) {
				int i = 0;
				int pos = 0;
				if (str.indexOf(delim) != -1) {
					pos = str.indexOf(delim);
					splitStr[i++] = str.substring(0, pos);
					while (str.indexOf(delim, pos + delim.length()) != -1) {
						splitStr[i] = str.substring(pos + delim.length(), str
								.indexOf(delim, pos + delim.length()));
						pos = str.indexOf(delim, pos + delim.length());
						i++;
					}
					splitStr[i] = str.substring(pos + delim.length(), str
							.length());
				} else {
					splitStr[0] = str.substring(0, str.length());
				}
			}
			return splitStr;
		}
			public static String dealNull(String strString) {
				if (strString == null) {
					return "";
				} else {
					return strString;
				}
			}
			/**
			 * 把时间转换成yyyy-MM-dd HH:mm:ss格式的字符串
			 */
			public static String getdatafromlong(String times) {
				   // times must be a decimal millisecond count; anything else throws
				   // NumberFormatException.
				   Date date=new Date(Long.parseLong(times));
				   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  return format.format(date);
			}
			public static String getNowday() {
				   Date date=new Date();
				   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				  return format.format(date);
			}
			/**
			 * 把A类型时间转换成b格式的字符串
			 */
			public static String getdatafromstrs(String fmta,String fmtb,String strtime) throws ParseException {
				// Parses strtime with pattern fmta and reformats it with fmtb; text that doesn't
				// match fmta throws ParseException to the caller.
				SimpleDateFormat format = new SimpleDateFormat(fmta);
					   Date parse =format.parse(strtime);
				   format = new SimpleDateFormat(fmtb);
							   return format.format(parse);
			}
			
}
