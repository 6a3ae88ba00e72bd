/*
 * Carries the settings of one computed column: up to two source columns by index and name, an
 * expression, scan and percent modes, a target index column and an output name.
 */
package cn.com.dalritra.system.sqlquery.rquery;

import cn.com.dalritra.system.util.FormatString;

public class RExpression {
	
		/**
		 * Column indices stay at -1 until a setter assigns one.
		 */
		int col1=-1;
		String colName1;
		int col2=-1;
		String colName2;
		String expression;
		int scan=0;//0表示运算 1表示累加
		int percent=0;//0表示不是算百分比 1表示百分比
		int indexCol=-1;//要统计的目录列
		String colAsName;
		
		public int getCol1() {
			return col1;
		}
		public void setCol1(int col1) {
			this.col1 = col1;
		}
		public int getCol2() {
			return col2;
		}
		public void setCol2(int col2) {
			this.col2 = col2;
		}
		public String getColName1() {
			if (colName1==null) colName1="";
			return colName1;
		}
		public void setColName1(String colName1) {
			this.colName1 = colName1;
		}
		public String getColName2() {
			if (colName2==null) colName2="";
			return colName2;
		}
		public void setColName2(String colName2) {
			this.colName2 = colName2;
		}
		public String getExpression() {
			return expression;
		}
		public void setExpression(String expression) {
			// The value is upper-cased after FormatString.CheckNullString, so "a+b" comes back
			// from getExpression as "A+B".
			this.expression = FormatString.CheckNullString(expression).toUpperCase();
		}
		public int getScan() {
			return scan;
		}
		public void setScan(int scan) {
			this.scan = scan;
		}
		public int getPercent() {
			return percent;
		}
		public void setPercent(int percent) {
			this.percent = percent;
		}
		
		public int getIndexCol() {
			return indexCol;
		}
		public void setIndexCol(int indexCol) {
			this.indexCol = indexCol;
		}
		public String getColAsName() {
			// Returns "" for null without storing it, while the colName getters write "" back into
			// their fields.
			if(colAsName==null) return "";
			return colAsName;
		}
		public void setColAsName(String colAsName) {
			this.colAsName = colAsName;
		}
		
		
}
