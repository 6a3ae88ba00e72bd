/*
 * Turns text or any value into an int by way of FormatLong.
 */
package cn.com.dalritra.system.util;

/**
 * <p>Description: 整数格式化</p>
 */
public class FormatInt
{
	/**
	 * 文本转为int;空或非数字返回0
	 */
	public static int FormatStringToInt(String value)
	{
		return FormatObjectToInt(value);
	}

	/**
	 * 任意值(文本或数字)转为int;空或非数字返回0
	 */
	public static int FormatObjectToInt(Object value)
	{
		// The cast keeps only the low 32 bits: "3.9" gives 3, and 2147483648 wraps to -2147483648.
		return (int) FormatLong.FormatStringToLong(value);
	}
}
