/*
 * Turns any value into a float, returning 0 when it is null, blank or not a number.
 */
package cn.com.dalritra.system.util;

/**
 * <p>Description: 浮点数格式化</p>
 */
public class FormatFloat
{
	/**
	 * 任意值(文本或数字)转为float;空或非数字返回0
	 */
	public static float FormatToFloat(Object value)
	{
		// Numbers are converted directly; an Integer 3 gives 3.0f without going through text.
		if (value instanceof Number)
			return ((Number) value).floatValue();
		try
		{
			return Float.parseFloat(FormatString.CheckNullString(value).trim());
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
}
