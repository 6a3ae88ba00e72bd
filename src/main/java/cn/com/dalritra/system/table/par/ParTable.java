/*
 * Keeps its rows in the order they were added; getRows returns the live list.
 */
package cn.com.dalritra.system.table.par;

import java.util.ArrayList;
import java.util.List;

/**
 * 多组过滤条件
 */
public class ParTable {
	private List rows = new ArrayList();

	public void addRow(ParRow row) {
		rows.add(row);
	}

	public List getRows() {
		return rows;
	}
}
