/*
 * Names the comparison operators that conditions are built with. The symbol operators are plain
 * SQL, while the word operators are upper-case keywords.
 */
package cn.com.dalritra.system.table.par;

/**
 * 比较条件(RDParTranfer先将条件转为大写再比较)
 */
public class ParCompare {
	public static final String isEquals = "=";
	public static final String isNotEqualto = "<>";
	public static final String isLessthan = "<";
	public static final String isLessthanorEqualto = "<=";
	public static final String isMorethan = ">";
	public static final String isMorethanorEqualto = ">=";
	/**
	 * LEFTLIKE and RIGHTLIKE are names of comparison kinds, not SQL; they are turned into SQL when
	 * the condition is built.
	 */
	public static final String isLike = "LIKE";
	public static final String isLeftLike = "LEFTLIKE";
	public static final String isRightLike = "RIGHTLIKE";
	public static final String isNotLike = "NOTLIKE";
	public static final String isOR = "OR";
	public static final String isORLike = "ORLIKE";
	public static final String isNull = "ISNULL";
}
