/*
 * Builds and runs paged queries against one named table through the database handle it is given.
 * Filters come in as a ParTable, a single ParRow or a ready-made criteria string. The first two
 * forms are turned into the third by joining each ParFilter's SQL text and its argument array,
 * then handed to Table. The total row count from the last string-criteria query is kept in
 * rowCouts so that getRowCount can report it afterwards.
 */
package cn.com.dalritra.system.table;

import cn.com.dalritra.system.database.IDataBase;
import cn.com.dalritra.system.table.par.ParFilter;
import cn.com.dalritra.system.table.par.ParRow;
import cn.com.dalritra.system.table.par.ParTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 封装数据库表的查询操作
 */
public class DataBaseDAO {
	/**
	 * Table name passed to every Table built by the getRows overloads.
	 */
	String tblName;
	IDataBase dbCon = null;
	/**
	 * Written only by the string-criteria getRows, so it holds the count from the most recent call
	 * and 0 before any call.
	 */
	int rowCouts = 0;

	/**
	 * sortFileds must not be null. With mode 0 the list is used as given: "a,b" gives " order by
	 * a,b". Any other mode splits on commas and marks each field descending: "a,b" gives " order
	 * by a desc,b desc".
	 */
	public String getOrderby(String sortFileds, int sortModel) {
		String strRe = "";
		if (sortFileds.trim().equals("")) {
			return strRe;
		}
		if (sortModel == 0) {
			strRe = " order by " + sortFileds;
		} else {
			String[] strAry = sortFileds.split(",");
			for (int index = 0; index < strAry.length; index++) {
				// The first field opens the clause and later fields are only joined with a comma.
				if (strRe.trim().equals("")) {
					strRe += " order by " + strAry[index] + " desc";
				} else {
					strRe += "," + strAry[index] + " desc";
				}
			}
		}
		return strRe;
	}

	public DataBaseDAO(IDataBase db, String tableName) {
		tblName = tableName;
		dbCon = db;
	}

	/**
	 * 获取总记录数
	 * 
	 * @return
	 */
	public int getRowCount() {
		return rowCouts;
	}

	/**
	 * Uses a Table with an empty name, so only the raw sql is run, and rowCouts is left unchanged.
	 */
	public RowSet executeQuery(String sql, Object[] values, int curpage,
			int pageSize, int isPrintSql) {
		Table table = new Table(dbCon, "");
		return table.executeQuery(sql, values, curpage, pageSize, isPrintSql);
	}

	/**
	 * 执行操作
	 * 
	 * @param fields
	 *            得到的列
	 * @param relate
	 *            兼容
	 * @param parTable
	 *            过滤条件
	 * @param extendby
	 *            排序
	 * @param curpage
	 *            当前页数
	 * @param pageSize
	 *            每页大小
	 * @param isCount
	 *            是否需要统计
	 * @return RowSet
	 */
	public RowSet getRows(String fields, String relate, ParTable parTable,
			String extendby, int curpage, int pageSize, int isCount)
			throws Exception {
		RowSet rows = null;
		String criteria = "";
		Object[] args = null;
		if (relate == null) {
			relate = "";
		}
		// A null parTable returns null without querying, unlike the ParRow overload, which still
		// queries with empty criteria.
		if (parTable != null) {
			StringBuffer sql = new StringBuffer();
			List rowlst = parTable.getRows();
			int rowsLen = 0;
			if (rowlst != null) {
				rowsLen = rowlst.size();
			}
			for (int i = 0; i < rowsLen; i++) {
				ParRow parRow = (ParRow) rowlst.get(i);
				HashMap map = parRow.getFilterMap();
				Iterator e = map.keySet().iterator();
				// SQL text and arguments are appended in the same pass, so the placeholders in
				// criteria stay lined up with args; the order follows the HashMap key iteration.
				while (e.hasNext()) {
					String name = (String) e.next();
					ParFilter value = (ParFilter) map.get(name);
					sql.append(value.getSql());
					args = CopyArray(args, value.getArgs());
				}
			}
			criteria = sql.toString();
			rows = getRows(fields, relate, criteria, args, extendby, curpage,
					pageSize, isCount);
			return rows;
		}
		return rows;
	}

	/**
	 * 执行操作
	 * 
	 * @param fields
	 *            Select 得到的列
	 * @param relate
	 *            兼容
	 * @param parRow
	 *            过滤条件
	 * @param extendby
	 *            排序
	 * @param curpage
	 *            当前页数
	 * @param pageSize
	 *            每页大小
	 * @param isCount
	 *            是否需要统计
	 * @return RowSet rs
	 */
	public RowSet getRows(String fields, String relate, ParRow parRow,
			String extendby, int curpage, int pageSize, int isCount)
			throws Exception {
		RowSet rows = null;
		String criteria = "";
		Object[] args = null;
		if (relate == null) {
			relate = "";
		}
		// With no parRow, criteria stays "" and args stays null, so the query runs unfiltered.
		if (parRow != null) {
			StringBuffer sql = new StringBuffer();
			HashMap map = parRow.getFilterMap();
			Iterator e = map.keySet().iterator();
			while (e.hasNext()) {
				String name = (String) e.next();
				ParFilter value = (ParFilter) map.get(name);
				sql.append(value.getSql());
				args = CopyArray(args, value.getArgs());
			}
			criteria = sql.toString();
		}
		rows = getRows(fields, relate, criteria, args, extendby, curpage,
				pageSize, isCount);
		return rows;
	}

	/**
	 * 查询表数据
	 * 
	 * @param fields
	 *            列字段
	 * @param relate
	 *            关联
	 * @param criteria
	 *            查询条件
	 * @param values
	 *            查询值
	 * @param extendby
	 *            扩展
	 * @param curpage
	 *            当前页
	 * @param pageSize
	 *            页大小
	 * @param isCount
	 *            是否需要统计
	 * @return RowSet
	 */
	public RowSet getRows(String fields, String relate, String criteria,
			Object[] values, String extendby, int curpage, int pageSize,
			int isCount) throws Exception {
		RowSet rows = null;
		Table table = new Table(dbCon, tblName);
		rows = table.getRows(fields, relate, criteria, values, extendby,
				curpage, pageSize, isCount);
		// The count is taken from the same Table instance right after the query; getRowCount
		// depends on this.
		rowCouts = table.getRowCount();
		return rows;
	}

	/**
	 * Concatenates two arrays into a new one, treating null as empty. Both null gives a
	 * zero-length array, and {"1","2","3"} with {"4","5","6"} gives six elements in that order.
	 */
	private static Object[] CopyArray(Object[] obj1, Object[] obj2) {
		int len1 = 0; // 得到obj1数组的长度
		int len2 = 0; // 得到obj2数组的长度
		if (obj1 != null) {
			len1 = obj1.length;
		}
		if (obj2 != null) {
			len2 = obj2.length;
		}
		/* 创建一个长度为obj1和obj2数组长度之和的数组 */
		Object[] result = new Object[len1 + len2];
		try {
			if (len1 > 0) {
				/* 将第一个数组的内容添加到结果数组中 */
				System.arraycopy(obj1, 0, result, 0, len1);
			}
			if (len2 > 0) {
				/* 将第二个数组的内容添加到结果数组中 */
				System.arraycopy(obj2, 0, result, len1, len2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Prints "0: 1" through "5: 6" for the joined demo arrays.
	 */
	public static void main(String[] args) {
		Object[] obj1 = { "1", "2", "3" };
		Object[] obj2 = { "4", "5", "6" };
		Object[] obj3 = CopyArray(obj1, obj2);
		int len = obj3.length;
		for (int i = 0; i < len; i++) {
			System.out.println(i + ": " + obj3[i].toString());
		}
	}

}
