/*
 * Starts the application from a web-root path, then builds a RowSet for table "wf_test" holding
 * four rows. The fourth row also has an "age" column. It passes the set 10000 times to
 * Table.putRow and prints the result of the last call.
 */
package cn.com.dalritra.system.table;

import cn.com.dalritra.system.sqlquery.startup.Startup;

public class Test {

	/**
	 *测试类
	 */
	public static void main(String[] args) {
		
		/* 初始化工程文件 webRoot目录路径 */
		String sysPath = "E:\\WorkSpace2\\standardEoms\\WebRoot";
		Startup startup = new Startup();
		startup.init(sysPath);

		Table table = new Table();
		RowSet[] rowSetAry = new RowSet[1];
		RowSet rowSet = new RowSet();
		rowSet.setTableName("wf_test");
		Row newRow = new Row();
		newRow.put("CID", "1");
		newRow.put("name", "张三");
		newRow.put("address", "北京朝阳");
		newRow.put("sex", "男");
		rowSet.add(newRow);

		newRow = new Row();
		newRow.put("CID", "1");
		newRow.put("name", "张三");
		newRow.put("address", "北京朝阳");
		newRow.put("sex", "男");
		rowSet.add(newRow);

		newRow = new Row();
		newRow.put("CID", "1");
		newRow.put("name", "张三");
		newRow.put("address", "北京朝阳");
		newRow.put("sex", "男");
		rowSet.add(newRow);

		newRow = new Row();
		newRow.put("CID", "1");
		newRow.put("name", "张三");
		newRow.put("address", "北京朝阳");
		newRow.put("sex", "男");
		newRow.put("age", "2");
		rowSet.add(newRow);

		boolean result = false;
		rowSetAry[0] = rowSet;
		try {
			// Only the final iteration's result is kept and printed; an exception stops the loop
			// and leaves result as it was.
			for(int i=0;i<10000;i++){
				result = table.putRow(rowSetAry, true, 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println(result);
	}

}
