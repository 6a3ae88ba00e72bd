/*
 * Turns text or any value into a double, returning 0 when the value is null, blank or not a
 * number.
 */
package cn.com.dalritra.system.util;

import java.math.BigDecimal;

/**
 * <p>Description: 小数格式化</p>
 */
public class FormatDouble
{
	/**
	 * 文本转为小数,按scale位四舍五入;空或非数字返回0
	 */
	public static double FormatStringToDouble(String value, int scale)
	{
		try
		{
			// Parsing goes through BigDecimal so the rounding is exact decimal HALF_UP: "2.345"
			// with scale 2 gives 2.35, and "" makes BigDecimal throw, which gives 0.
			return new BigDecimal(FormatString.CheckNullString(value).trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	/**
	 * 任意值(文本或数字)转为double;空或非数字返回0
	 */
	public static double FormatToDouble(Object value)
	{
		try
		{
			// Double.parseDouble also accepts exponent forms, so "1e3" gives 1000.0.
			return Double.parseDouble(FormatString.CheckNullString(value).trim());
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
}
