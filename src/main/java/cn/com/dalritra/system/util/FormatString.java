/*
 * Gives "" for null and toString() for anything else.
 */
package cn.com.dalritra.system.util;

/**
 * <p>Description: 字符串格式化</p>
 */
public class FormatString
{
	/**
	 * null 返回空串,其它返回其文本
	 */
	public static String CheckNullString(Object value)
	{
		if (value == null)
			return "";
		return value.toString();
	}
}
