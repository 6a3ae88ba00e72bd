/*
 * Maps names to filters; adding a filter under a name already used replaces the earlier one.
 */
package cn.com.dalritra.system.table.par;

import java.util.HashMap;

/**
 * 一组命名的过滤条件
 */
public class ParRow {
	private HashMap filterMap = new HashMap();

	public void addFilter(String name, ParFilter filter) {
		filterMap.put(name, filter);
	}

	public HashMap getFilterMap() {
		return filterMap;
	}
}
