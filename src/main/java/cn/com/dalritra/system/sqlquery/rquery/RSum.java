/*
 * Describes one sum: a scan value, the grouping and calculated column indices, a label text, and
 * whether it runs as a row or a column sum.
 */
package cn.com.dalritra.system.sqlquery.rquery;

public class RSum {
	
	private int Scan;
	private int[] GroupbyCol;
	private int[] CalCol;
	private String SumText;
	private String SumType="ROW";//ROW,COL
	
	public int getScan() {
		return Scan;
	}
	public void setScan(int scan) {
		Scan = scan;
	}
	public int[] getGroupbyCol() {
		// The arrays are stored and returned as the same references, so changing an array outside
		// this class also changes this RSum.
		return GroupbyCol;
	}
	public void setGroupbyCol(int[] groupbyCol) {
		GroupbyCol = groupbyCol;
	}
	public int[] getCalCol() {
		return CalCol;
	}
	public void setCalCol(int[] calCol) {
		CalCol = calCol;
	}
	
	public String getSumText() {
		return SumText;
	}
	public void setSumText(String sumText) {
		SumText = sumText;
	}
	public String getSumType() {
		if(SumType==null)SumType="";
		return SumType;
	}
	public void setSumType(String sumType) {
		SumType = sumType;
	}

}
