/*
 * Wraps a query in Oracle rownum paging; the caller binds the page bounds as parameters when it
 * runs the statement.
 */
package cn.com.dalritra.system.util;

/**
 * <p>Description: 分页语句</p>
 */
public class PageControl
{
	/**
	 * 用Oracle的rownum分页包装SQL:第一个?为末行号,第二个?为首行号,结果多出最后一列ROWNUM_
	 */
	public static String bindGetSqlStringForPagination(String sql, String dbType, int curpage, int pageSize)
	{
		// rownum is given to rows only as they are returned, so the upper bound must be applied
		// inside and the lower bound outside; rows 11 to 20 bind 20 then 11.
		return "select * from (select row_.*, rownum ROWNUM_ from (" + sql
			+ ") row_ where rownum <= ?) where ROWNUM_ >= ?";
	}
}
