/*
 * Converts between date text and seconds since 1970, using the JVM default time zone for both
 * parsing and formatting.
 */
package cn.com.dalritra.system.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Description: 时间格式化,Remedy的日期字段保存为1970年以来的秒数</p>
 */
public class FormatTime
{
	/**
	 * "yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd"转为秒数;不是日期返回0
	 */
	public static long FormatDateStringToInt(String value)
	{
		value = FormatString.CheckNullString(value).trim();
		// Order matters: parse(String) ignores trailing text, so trying "yyyy-MM-dd" first would
		// read a full date-time and drop its time of day.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (int i = 0; i < patterns.length; i++)
		{
			try
			{
				SimpleDateFormat format = new SimpleDateFormat(patterns[i]);
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them over into the next year.
				format.setLenient(false);
				// Division truncates milliseconds; a failure on both patterns falls through to 0.
				return format.parse(value).getTime() / 1000;
			}
			catch (Exception ex)
			{
			}
		}
		return 0;
	}

	/**
	 * 秒数转为日期
	 */
	public static Date formatIntToDate(long seconds)
	{
		return new Date(seconds * 1000);
	}

	/**
	 * 秒数转为"yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatIntToDateString(long seconds)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(formatIntToDate(seconds));
	}

	/**
	 * 秒数文本转为"yyyy-MM-dd HH:mm:ss";空值返回空串
	 */
	public static String FormatLongStringToDateString(String seconds)
	{
		if (FormatString.CheckNullString(seconds).trim().equals(""))
			return "";
		// Blank text gives "", but non-blank text that is not a number becomes 0 and formats as
		// the start of 1970.
		return formatIntToDateString(FormatLong.FormatStringToLong(seconds));
	}

	/**
	 * 当前时间,按pattern格式化
	 */
	public static String getCurrentDate(String pattern)
	{
		// A fresh formatter on each call keeps callers on different threads from sharing one; an
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
