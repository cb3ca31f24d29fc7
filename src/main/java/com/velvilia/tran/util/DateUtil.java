package com.velvilia.tran.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基本日期转换类
 */
public class DateUtil {

	/**
	 * 将java.util.dat类型转换成特定格式的string类型（例格式： 2013年03月26日）
	 */
	public static String dateToString(java.util.Date date, String format) {
		// Formats the date, parses the text back and formats again with the same pattern.
		SimpleDateFormat formatDate = new SimpleDateFormat(format);
		String str1 = formatDate.format(date);
		Date d = null;
		try {
			d = formatDate.parse(str1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDate.format(d);
	}

	/**
	 * 将特定格式的string类型（例格式： 2013年03月26日）转换成java.util.dat类型 
	 * 例如： transForDate("2013年03月26日")
	 */
	public static Date stringToDate(String dateString, String format) {
		// Returns null when the text does not match the pattern; the exception is only printed.
		Date dateTime = null;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		try {
			dateTime = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}

	/**
	 * 按给定格式获取系统当前时间
	 */
	public static String getNow(String format) {//format = "yyyy-MM-dd HH:mm:ss"
		// The current time is read in the Asia/Hong_Kong zone, not the device's zone.
		Time t = new Time("Asia/Hong_Kong");
		t.setToNow(); // 取得系统时间。

		return t.format(format);
	}
	
	/**
	 * @description: 两个时间的间隔时间
	 * @param start 起始时间
	 * @param end 结束时间
	 * @param type 返回类型，1：秒，2：分钟，3：小时，4：天
	 * @return
	 */
	public static long timeInterval(Date start, Date end, int type){
		
		// The result is -1 when either date is null, and plain milliseconds for any type other
		// than 1 to 4. Division truncates, so 90 seconds with type 2 gives 1.
		long values = -1;
		if (start != null && end != null) {
			values = end.getTime() - start.getTime();
			
			switch (type){
			case 1://seconds
				values = values / 1000;
				break;
			case 2://minutes
				values = values / (1000 * 60);
				break;
			case 3://hours
				values = values / (1000 * 60 * 60);
				break;
			case 4://days
				values = values / (1000 * 60 * 60 * 24);
				break;
			default:
				;
			}
		}
		
		return values;
		
	}
	/**
	 * @description: 判断当前时间是否在某一时间段
	 * @param string curentTime 当前时间
	 * @param string startTime 开始时间
	 * @param string endTime 结束时间
	 * @return true,在时间段内；false,不在时间段内
	 */
	public static boolean between(String curentTime, String startTime,
			String endTime) {
		
		//结束时间小于开始时间的处理(结束时间+24小时)
		if (startTime.compareTo(endTime) > 0) {
			// The times are compared as text, so each must start with a two-digit hour. An
			// overnight range such as 22:00 to 06:00 is turned into 22:00 to 30:00.
			int hourse = Integer.valueOf(endTime.substring(0, 2)) + 24;
			endTime = String.format("%d%s", hourse, endTime.substring(2));
		}
		
		// Both ends of the range count as inside.
		if (curentTime.compareTo(startTime) >= 0
				&& curentTime.compareTo(endTime) <= 0)
			return true;
		else
			return false;
	}
}
