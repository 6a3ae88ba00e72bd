/*
 * Holds a table's result as an ordered list of Rows plus a list of upper-cased column titles and
 * an optional table name. Titles and rows are stored separately, so adding a title does not change
 * existing rows except through addCol. newRow uses the titles as a template for a blank Row.
 */
package cn.com.dalritra.system.table;

import cn.com.dalritra.system.util.FormatString;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class RowSet {
	private Vector vector = new Vector();
	private List listTitle = new ArrayList();
	private String tableName;

	public String getTableName() {
		// A null table name is read through CheckNullString.
		return FormatString.CheckNullString(this.tableName);
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 往RowSet加入列名
	 * 
	 * @param tColName
	 */
	public void addTitle(String tColName) {
		if (tColName != null) {
			tColName = tColName.toUpperCase();
		}
		listTitle.add(tColName);
	}

	/**
	 * 往RowSet加入列名
	 * 
	 * @param tColName
	 */
	public void addTitle(String tColName, int index) {
		if (tColName != null) {
			tColName = tColName.toUpperCase();
		}
		// Same position rule as Row.put with a column: index 0 or past the end appends.
		if (index > 0) {
			if (index < listTitle.size()) {
				listTitle.add(index, tColName);
			} else {
				listTitle.add(tColName);
			}
		} else {
			listTitle.add(tColName);
		}
	}

	/**
	 * 获取RowSet的列头名
	 * 
	 * @return
	 */
	public List getTitleList() {
		return this.listTitle;
	}

	/**
	 * 往RowSet中插入一行数据
	 * 
	 * @param row
	 */
	public void add(Row row, int index) {
		// No null check, and an index greater than length() makes insertElementAt throw.
		vector.insertElementAt(row, index);
	}

	/**
	 * 往RowSet中添加一行数据
	 * 
	 * @param row
	 */
	public void add(Row row) {
		if (row != null) {
			vector.addElement(row);
		}
	}

	/**
	 * 获取列所在的位置
	 * 
	 * @param colName
	 * @return 列号
	 */
	public int getColNumber(String colName) {
		int col = listTitle.indexOf(colName == null ? null : colName.toUpperCase());
		return col;
	}

	/**
	 * 对列表析取对应的ROW内容
	 * 
	 * @param colName
	 *            增加列名
	 * @param p_lstColData
	 *            相应的数据列表
	 */
	public void addCol(String colName, List p_lstColData) {
		int lstCount = 0;
		if (p_lstColData != null) {
			lstCount = p_lstColData.size();
		}
		int rows = length();
		// With no rows the title is not added either.
		if (rows < 1) {
			return;
		}
		this.addTitle(colName);
		for (int row = 0; row < rows; row++) {
			Row objRow = get(row);
			// Rows beyond the end of the data list get "" for the new column.
			if (row < lstCount) {
				objRow.put(colName, p_lstColData.get(row));
			} else {
				objRow.put(colName, "");
			}
		}
	}

	/**
	 * RowSet的大小
	 * 
	 * @return
	 */
	public int length() {
		return vector.size();
	}

	/**
	 * 获取一行数据
	 * 
	 * @param which
	 *            第(which+1)行
	 * @return Row
	 */
	public Row get(int which) {
		// Returns null when which is too large; a negative which reaches elementAt and throws.
		if (length() < 1) {
			return null;
		}
		if (which >= length()) {
			return null;
		}
		return (Row) vector.elementAt(which);
	}

	/**
	 * 新建一行
	 * 
	 * @return
	 */
	public Row newRow() {
		// With rows but no titles this returns an empty Row; with neither it returns null.
		if (length() > 0 || listTitle.size() > 0) {
			Row newRow = new Row();
			int stCols = listTitle.size();
			for (int i = 0; i < stCols; i++) {
				newRow.put((String) listTitle.get(i), "");
			}
			return newRow;
		}
		return null;
	}

	/**
	 * 测试
	 */
	public void dump() {
		Enumeration e = vector.elements();
		while (e.hasMoreElements())
			((Row) e.nextElement()).dump();
	}

	public String getXmlString() {
		StringBuffer stringBuffer = new StringBuffer();
		return stringBuffer.toString();
	}

	public static void main(String[] args) {
		List list = new ArrayList();
		list.add("DD01");
		list.add("DD02");
		list.add("DD03");
		list.add("DD04");
		// Prints 3, the index of "DD04".
		System.out.println(list.indexOf("DD04"));
	}

}
