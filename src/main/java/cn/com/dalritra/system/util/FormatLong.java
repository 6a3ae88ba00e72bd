/*
 * Turns text or any value into a long, returning 0 when it is null, blank or not a number.
 */
package cn.com.dalritra.system.util;

import java.math.BigDecimal;

/**
 * <p>Description: 长整数格式化</p>
 */
public class FormatLong
{
	/**
	 * 任意值(文本或数字)转为long,小数部分舍去;空或非数字返回0
	 */
	public static long FormatStringToLong(Object value)
	{
		if (value instanceof Number)
			return ((Number) value).longValue();
		try
		{
			// BigDecimal.longValue drops the fraction toward zero, so "-2.7" gives -2; text such
			// as "1e2" gives 100.
			return new BigDecimal(FormatString.CheckNullString(value).trim()).longValue();
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
}
