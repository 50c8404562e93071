/*
 * Splits a timestamp string in the form 年月日时分 into three display strings: the date, the weekday
 * name and the hour-minute time.
 */
package com.ralvivio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

	/**
	 * Unparsable input leaves all three slots null. The weekday name follows the default locale.
	 */
	public static String[] dateSeparate(String time) {
		String[] strings = new String[3];
		try {
			Date date = new SimpleDateFormat("yyyy年MM月dd日HH时mm分")
					.parse(time);
			strings[0] = new SimpleDateFormat("yyyy年MM月dd日").format(date);
			strings[1] = new SimpleDateFormat("EEEE").format(date);
			strings[2] = new SimpleDateFormat("HH时mm分").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strings;
	}

}
