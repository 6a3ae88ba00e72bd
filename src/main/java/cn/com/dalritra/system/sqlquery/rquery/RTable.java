/*
 * Builds a report table from a RowSet, adds subtotal rows or a row-total column, adds computed
 * columns and pivots data, then renders it as HTML. Callers register settings first: setSum,
 * addCol or addRExpression, setMergerCol and addRTCell. gerenate() then runs the summary,
 * expression, title, cell and merge steps in a fixed order, and getHtmlString() renders the header
 * rows in lstExTCell and the body cells in lstRCell. Subtotal rows are tagged by a "SUM_" prefix
 * in the first column while the summary passes run, and that prefix is removed before the cells
 * are built. getHtmlString ends by calling clear(), so the rows and settings must be supplied
 * again before another gerenate.
 */
package cn.com.dalritra.system.sqlquery.rquery;

import cn.com.dalritra.system.sqlquery.ReBuildSQL;
import cn.com.dalritra.system.sqlquery.parameter.IndirectPar;
import cn.com.dalritra.system.sqlquery.style.HtmlTableStyle;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.util.FormatDouble;
import cn.com.dalritra.system.util.FormatString;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class RTable {
	private RowSet rowSet = null;
	/**
	 * Body cells built by convertCellList: one List of RCell per row, in rowSet order. getRcell,
	 * addRowCell and getHtmlString take the column count from the first row.
	 */
	private List lstRCell = null;// RCell列表
	/**
	 * Title cells indexed by column. GenerateTitle replaces this list with one cell per rowSet
	 * title, and convertCellList and getHtmlString look up a column's display settings here by
	 * index.
	 */
	private List lstTCell = null;// RTCell列表
	/**
	 * Header rows, each a List of RTCell, rendered top to bottom by getHtmlString. Lists added by
	 * addRTCell(List) before gerenate appear above the row that GenerateTitle appends.
	 */
	private List lstExTCell = new ArrayList();

	/**
	 * RExpression entries applied in list order by calExpression; each adds one column to every
	 * row.
	 */
	private List lstExpression;
	/**
	 * Each entry is an int[] of column indexes passed to setMergerCol; MergerCell processes the
	 * entries in order.
	 */
	private List comList = new ArrayList();// 需要合并的
	private ReBuildSQL m_ReBuildSQL = null;// 重组对象
	public HttpServletRequest request = null;// 前台请求对象
	/**
	 * RSum settings run in insertion order by summaryCell; a later row-sum pass recognises the
	 * subtotal rows made by an earlier pass through their SUM_ prefix.
	 */
	List SumGrouplist = new ArrayList();// 分组统计列表

	/**
	 * Maps a name to an IndirectPar; getUrl uses it to fill "#name#" placeholders before it falls
	 * back to request parameters.
	 */
	public HashMap hashIndirectPar = null;// 外部参数列表

	/**
	 * Held for callers only; nothing in this class builds or runs it.
	 */
	private String querySql;
	/**
	 * File names gathered through addPicName; only stored and returned here.
	 */
	private List picName;

	public void setHtmlTableStyle(HtmlTableStyle p_htmlTableStyle) {
		htmlTableStyle = p_htmlTableStyle;
	}

	public String getQuerySql() {
		// An unset query is stored as "" on first read, so callers never receive null.
		if (querySql == null) {
			querySql = "";
		}
		return querySql;
	}

	public void setQuerySql(String querySql) {
		this.querySql = querySql;
	}

	/**
	 * May stay null, in which case getHtmlString writes its built-in table tag and odd-row class.
	 */
	private HtmlTableStyle htmlTableStyle;

	public RTable(RowSet p_rowSet, ReBuildSQL p_ReBuildSQL) {
		this.m_ReBuildSQL = p_ReBuildSQL;
		this.rowSet = p_rowSet;
	}

	public RTable(RowSet p_rowSet) {
		this.rowSet = p_rowSet;

	}

	/**
	 * Null until gerenate has run convertCellList, and again after cleardata or clearAll.
	 */
	public List getData() {
		return this.lstRCell;
	}

	/**
	 * Returns the header-row list itself, so changes a caller makes to it show up in the next
	 * render.
	 */
	public List getTitle() {
		return this.lstExTCell;
	}

	/**
	 * 执行 表达式生成,汇总,生成标题,生成列,合并单元格的功能
	 */
	public void gerenate() {
		// Order matters: summaries and expressions add titles and values to rowSet, GenerateTitle
		// reads those titles, convertCellList needs the merged title cells, and MergerCell sets
		// spans on cells that must already exist.
		summaryCell();//执行汇总功能
		calExpression();//执行表达式 表中列与列之间的运算
		GenerateTitle();//生成标题
		convertCellList();//生成行
		MergerCell();//合并单元格
	}

	public void addRExpression(List p_lstRexpression) {
		this.lstExpression = p_lstRexpression;
	}

	/**
	 * 添加 计算列与列之间的运算关系 除以,乘,加,减
	 * 
	 * @param p_repression
	 */
	public void addCol(RExpression p_repression) {
		// An expression with an empty first column, second column or operator name is dropped
		// silently.
		if (p_repression.getColName1().equals("")
				|| p_repression.getColName2().equals("")
				|| p_repression.getExpression().equals("")) {
			return;
		}
		if (this.lstExpression == null) {
			this.lstExpression = new ArrayList();
		}
		this.lstExpression.add(p_repression);
	}

	/**
	 * 数据交叉操作
	 */
	public void crossData(RowSet p_rowdata, Row p_coldata, int p_colIndex, int p_colIndex1, int p_colIndex2, int p_dataIndex) {
		// Pivots the data: each row of p_rowdata gets one new column per value in p_coldata, named
		// by that value. Its content is looked up in the current rowSet, so rowSet must still hold
		// the source rows when this is called.
		RowSet newRowSet = new RowSet();
		int rowcount = 0;
		if (p_rowdata != null) {
			rowcount = p_rowdata.length();
		}
		int colcount = 0;
		if (p_coldata != null) {
			colcount = p_coldata.length();
		}
		for (int row = 0; row < rowcount; row++) {
			Row objRow = p_rowdata.get(row);
			if (objRow != null) {
				String value1 = objRow.getString(p_colIndex);
				String crdata="";
				for (int col = 0; col < colcount; col++) {
					String value2=p_coldata.getString(col);
					// The lookup matches this row's p_colIndex value against source column
					// p_colIndex1, and the pivot value against column p_colIndex2.
					crdata=getCrossdata(value1,value2,p_colIndex1,p_colIndex2,p_dataIndex);
					objRow.put(p_coldata.getString(col),crdata);
				}
				newRowSet.add(objRow);
			}
		}
		// Titles are rebuilt from the keys of the first pivoted row, and rowSet is replaced only
		// when p_rowdata had rows; otherwise the source data stays in place.
		if (rowcount > 0) {
			int intcol = 0;
			Row objRow=newRowSet.get(0);
			if (objRow != null) {
				intcol=objRow.length();
			}
			for(int i=0;i<intcol;i++){
				String strTitle=objRow.getKey(i);
				newRowSet.addTitle(strTitle);
			}
			this.rowSet=newRowSet;
		}
	}
	
	/**
	 * 两字符串交叉查询
	 * @param value1
	 * @param value2
	 * @param p_colIndex1
	 * @param p_colIndex2
	 * @return
	 */
	private String  getCrossdata(String value1,String value2,int p_colIndex1, int p_colIndex2, int p_dataIndex){
		// A pivot cell with no matching source row reads "0" rather than empty.
		String result="0";
		int rowCount=0;
		if(this.rowSet!=null){
			rowCount=this.rowSet.length();
		}
		for(int row=0;row<rowCount;row++){
			Row objRow=this.rowSet.get(row);
			String gvalue1=objRow.getString(p_colIndex1);
			String gvalue2=objRow.getString(p_colIndex2);
			// The first matching source row wins; a later row with the same pair of keys is never
			// read.
			if(gvalue1.equals(value1)&&gvalue2.equals(value2)){
				result=objRow.getString(p_dataIndex);
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 根据计算公式表达式,进行每行的 除,乘,加,减 操作
	 */
	private void calExpression() {
		// Does nothing on an empty rowSet. Otherwise each expression adds a column whose value is
		// computed row by row from two named columns and written as text.
		int lstExCount = 0;
		if (this.lstExpression != null) {
			lstExCount = this.lstExpression.size();
		}
		int rowCount = 0;
		if (this.rowSet != null) {
			rowCount = this.rowSet.length();
		}
		if (rowCount <= 0) {
			return;
		}
		for (int i = 0; i < lstExCount; i++) {
			RExpression repression = (RExpression) this.lstExpression.get(i);
			if (repression == null) {
				continue;
			}
			String colName1 = repression.getColName1();
			String colName2 = repression.getColName2();
			String expression = FormatString.CheckNullString(
					repression.getExpression()).toLowerCase();
			int percent = repression.getPercent();
			int scan = repression.getScan();
			int indexCol = repression.getIndexCol();
			String colName = repression.getColAsName();// 生成结果显示的标题
			// An unnamed result column gets a name from its list position, for example
			// "expression0" for the first entry.
			if (colName.equals("")) {
				colName = "expression" + String.valueOf(i);
			}
			// The title is added at indexCol before any values, so the column position in the
			// titles matches the one used by put below.
			this.rowSet.addTitle(colName, indexCol);
			for (int row = 0; row < rowCount; row++) {
				Row objRow = this.rowSet.get(row);
				if (objRow == null) {
					continue;
				}
				double da1 = objRow.getdouble(colName1);
				double da2 = objRow.getdouble(colName2);
				double da3 = 0;
				// 表达式 除法 乘法 加法 减法
				if ("div".equals(expression)) {
					if (da2 > 0 && da1 > 0) {
						da3 = da1 / da2;
					} else {
						da3 = 0;
					}
				} else if ("multiply".equals(expression)) {
					if (da2 > 0 && da1 > 0) {
						da3 = da1 * da2;
					} else {
						da3 = 0;
					}
				} else if ("add".equals(expression)) {
					da3 = da1 + da2;
				} else if ("subtract".equals(expression)) {
					da3 = da1 - da2;
				}
				// 是否计算百分比
				if (percent > 0) {
					da3 = da3 * percent;
				}
				// 是否保留小数
				if (scan > 0) {
					BigDecimal deSource = new BigDecimal(da3);
					String strscn = "0.";
					for (int scn = 0; scn < scan; scn++) {
						strscn = strscn + "0";
					}
					DecimalFormat df = new DecimalFormat(strscn);
					if (percent == 100) {
						objRow.put(colName, df.format(deSource) + "%", indexCol);
					} else {
						objRow.put(colName, df.format(deSource), indexCol);
					}
				} else {
					// Without decimals the value is rounded to a whole number, so 25.5 is written
					// as "26".
					long lngda4 = Math.round(da3);
					if (percent == 100) {
						objRow.put(colName, String.valueOf(lngda4) + "%",
								indexCol);
					} else {
						objRow.put(colName, String.valueOf(lngda4), indexCol);
					}
				}
			}
		}
	}

	/**
	 * 获取 RowSet
	 * 
	 * @return RowSet
	 */
	public RowSet getRowSet() {
		return rowSet;
	}

	/**
	 * 设置 RowSet
	 * 
	 * @param p_RowSet
	 */
	public void setRowSet(RowSet p_RowSet) {
		rowSet = p_RowSet;
	}

	/**
	 * 添加一行数据
	 * 
	 * @param p_row
	 */
	public void addRow(Row p_row) {
		rowSet.add(p_row);
	}

	/**
	 * 添加一列数据
	 * 
	 * @param colName
	 * @param lstColData
	 */
	public void addCol(String colName, List lstColData) {
		if (rowSet != null) {
			rowSet.addCol(colName, lstColData);
		}
	}

	public void addRTCell(List lstRTCell) {
		lstExTCell.add(lstRTCell);
	}

	public void addRTCell(RTCell p_rtCell) {
		if (p_rtCell != null) {
			if (lstTCell == null) {
				lstTCell = new ArrayList();
			}
			lstTCell.add(p_rtCell);
		}
	}

	public void addRTCell(RTCell p_rtCell, int index) {
		if (p_rtCell != null) {
			if (lstTCell == null) {
				lstTCell = new ArrayList();
			}
			if (lstTCell.size() > index) {
				lstTCell.set(index, p_rtCell);
			} else {
				lstTCell.add(p_rtCell);
			}
		}
	}

	/**
	 * 设置汇总信息
	 * 
	 * @param int [] groupAry,分组列
	 * @param int [] calCol,合计列
	 * @param String sumText,合计文字
	 * @param String sumType 合计方式列方式(默认)/行
	 */
	public void setSum(int[] groupAry, int[] calCol, String sumText,
			String sumType, int scan) {
		// A null calCol means no totals, so the call is ignored. sumType "COL" in any letter case
		// gives a row-total column, and any other text gives subtotal rows.
		if (calCol != null) {
			RSum rSum = new RSum();
			rSum.setGroupbyCol(groupAry);
			rSum.setCalCol(calCol);
			rSum.setSumText(sumText);
			rSum.setSumType(sumType);
			rSum.setScan(scan);
			SumGrouplist.add(rSum);
		}
	}

	/**
	 * 进行汇总操作
	 */
	private void summaryCell() {
		int rows = 0;
		if (this.rowSet != null) {
			rows = this.rowSet.length();
		}
		if (rows == 0) {
			return;
		}

		// Subtotal rows carry this prefix in column 0 during the passes so that RowSum can skip
		// them when it adds up values.
		String newFlag = "SUM_";

		try {

			int lstCount = 0;
			if (this.SumGrouplist != null) {
				lstCount = this.SumGrouplist.size();
			}
			for (int index = 0; index < lstCount; index++) {
				RSum rSum = (RSum) this.SumGrouplist.get(index);
				String sumType = rSum.getSumType();
				// A null sumType throws here.
				if (sumType.toUpperCase().equals("COL")) {
					ColSum(rSum);
				} else {
					RowSum(rSum);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// 去掉第一列中的 标志SUM_
		rows = 0;
		if (this.rowSet != null) {
			rows = this.rowSet.length();
		}
		// Removes every "SUM_" occurrence from column 0 of every row, ordinary data rows included.
		for (int row = 0; row < rows; row++) {
			Row objRow = this.rowSet.get(row);
			String strValue = FormatString.CheckNullString(objRow.get(0));// 第一列
			strValue = strValue.replaceAll(newFlag, "");
			objRow.put(objRow.getKey(0), strValue);
		}
	}

	/**
	 * 列方式进行汇总操作
	 * 
	 * @param rSum
	 */
	private void ColSum(RSum rSum) {
		// Adds a column titled sumText that holds the sum of the calCol values in each row. Values
		// are read through FormatDouble.FormatToDouble.
		int[] calCol = rSum.getCalCol();
		int calColLen = 0;
		if (calCol != null) {
			calColLen = calCol.length;
		}
		if (calColLen == 0) {
			return;
		}
		double totalValue = 0;
		int rows = this.rowSet.length();
		if (rows > 0) {
			// The title is added once per pass, before any row gets a value under that key.
			this.rowSet.addTitle(rSum.getSumText());
		}

		for (int row = 0; row < rows; row++) {
			totalValue = 0;
			Row objRow = this.rowSet.get(row);
			for (int j = 0; j < calColLen; j++) {
				totalValue += FormatDouble.FormatToDouble(objRow.getString(calCol[j]));
			}
			// With scan 2 a row total of 3.14159 is stored as "3.14" (half-up); with scan 0 or
			// below it is rounded to "3".
			int scan = rSum.getScan();
			if (scan <= 0) {
				long lngValue = Math.round(totalValue);
				objRow.put(rSum.getSumText(), String.valueOf(lngValue));
			} else {
				BigDecimal deSource = new BigDecimal(totalValue);
				deSource = deSource.setScale(scan, BigDecimal.ROUND_HALF_UP);
				double da4 = deSource.doubleValue();
				objRow.put(rSum.getSumText(), String.valueOf(da4));
			}

		}
	}

	/**
	 * 行方式进行汇总操作
	 * 
	 * @param rSum
	 */
	private void RowSum(RSum rSum) {
		// Inserts a subtotal row after each run of consecutive rows that share the same
		// group-column values; with no group columns, one grand-total row is added after the last
		// row. Only adjacent rows form a group, so rows should already be sorted by the group
		// columns.
		int[] groupbyCol = rSum.getGroupbyCol();
		int[] calCol = rSum.getCalCol();
		int scan = rSum.getScan();
		int sumGroupLen = 0;
		if (groupbyCol != null) {
			sumGroupLen = groupbyCol.length;
		}
		int calColLen = 0;
		if (calCol != null) {
			calColLen = calCol.length;
		}
		if (calColLen == 0) {
			return;
		}
		double[] totalValue = new double[calColLen];
		String oldSumValue = "";
		String sumValue = "";
		String newFlag = "SUM_";
		String strALL = "ALL";
		int rows = this.rowSet.length();
		// startRow is the lowest row of the group being totalled, and its subtotal is inserted
		// just below it.
		int startRow = rows - 1;

		String strSText = rSum.getSumText();// 汇总显示字样
		// The label goes in the column just left of the first total column, or in column 0 when
		// there are no group columns. With groups and calCol[0] equal to 0 it stays -1 and no
		// label is written.
		int intSTextCol = -1; // 汇总显示显示列
		if (sumGroupLen == 0) {
			intSTextCol = 0;
		} else {
			if (calCol[0] > 0) {
				intSTextCol = calCol[0] - 1;
			}
		}
		boolean isSumrow = false;// 是否汇总行

		// The walk runs bottom-up, so rows inserted below the current index do not shift the rows
		// still to visit.
		for (int row = rows - 1; row > -1; row--) {
			sumValue = "";
			Row objRow = this.rowSet.get(row);
			if (objRow != null) {
				String strValue = "";
				if (objRow.get(0) != null) {
					strValue = FormatString.CheckNullString(objRow.get(0));// 第一列
				}
				// A row whose column 0 starts with SUM_ came from an earlier pass; it keeps its
				// group membership but is never added into the totals.
				if (strValue.indexOf(newFlag) == 0) {
					isSumrow = true;
				} else {
					isSumrow = false;
				}
				// 获取唯一键值
				if (sumGroupLen > 0) {
					// The key joins the group-column values. For an earlier subtotal row, the
					// first part is its column 0 without the prefix.
					for (int i = 0; i < sumGroupLen; i++) {
						if (i == 0 && isSumrow == true) {
							sumValue = strValue.replaceAll(newFlag, "");
						} else {
							sumValue = sumValue
									+ objRow.getString(groupbyCol[i]);
						}
					}
				} else {
					sumValue = strALL;
				}

				// An empty oldSumValue means no group is open yet; the current row starts one.
				if (oldSumValue.equals("")) {
					oldSumValue = sumValue;

					if (isSumrow == false) {
						for (int j = 0; j < calColLen; j++) {
							totalValue[j] += FormatDouble.FormatToDouble(objRow
									.getString(calCol[j]));
						}
					}
				} else {
					if (sumValue.equals(oldSumValue)) {
						if (isSumrow == false) {
							for (int j = 0; j < calColLen; j++) {
								totalValue[j] += FormatDouble
										.FormatToDouble(objRow
												.getString(calCol[j]));
							}
						}
					} else {
						// 生成汇总行
						Row stRow = this.rowSet.get(startRow);
						// The key changed, so the group that ended at startRow is closed. Its
						// subtotal row copies that row's group values, prefixes column 0 and
						// writes the totals.
						Row dtRow = stRow.newRow();
						for (int i = 0; i < sumGroupLen; i++) {
							dtRow.put(stRow.getKey(groupbyCol[i]), stRow
									.getString(groupbyCol[i]));
						}
						dtRow
								.put(dtRow.getKey(0), newFlag
										+ FormatString.CheckNullString(dtRow
												.getString(0)));
						for (int j = 0; j < calColLen; j++) {
							if (scan <= 0) {
								long lngValue = Math.round(totalValue[j]);
								dtRow.put(dtRow.getKey(calCol[j]), String
										.valueOf(lngValue));
							} else {
								BigDecimal deSource = new BigDecimal(
										totalValue[j]);
								deSource = deSource.setScale(scan,
										BigDecimal.ROUND_HALF_UP);
								double da4 = deSource.doubleValue();
								dtRow.put(dtRow.getKey(calCol[j]), String
										.valueOf(da4));
							}
						}

						// A label in column 0 also gets the prefix, so the row stays tagged as a
						// subtotal after the label overwrites the group value.
						if (intSTextCol > 0) {
							dtRow.put(dtRow.getKey(intSTextCol), strSText);
						} else if (intSTextCol == 0) {
							dtRow.put(dtRow.getKey(intSTextCol), newFlag
									+ strSText);
						}
						// Worked example with group column 0 and calCol {1}, rows A1, A2, B5: at
						// row 1 the key changes, B's total 5 is inserted at index 3, and later A's
						// total 3 goes in at index 2.
						this.rowSet.add(dtRow, startRow + 1);

						// 将总计行数据重置
						totalValue = new double[calColLen];

						// The current row is the bottom row of the next group up, so its values
						// start the new totals.
						if (isSumrow == false) {
							for (int j = 0; j < calColLen; j++) {
								totalValue[j] += FormatDouble
										.FormatToDouble(objRow
												.getString(calCol[j]));
							}
						}
						// 如果是最后一行,需要再次插入一行汇总行.
						if (row == 0) {
							// When the key changes at row 0, that row is a group by itself, and
							// its subtotal goes straight below it at index 1. Clearing oldSumValue
							// keeps the final block from adding it a second time.
							stRow = this.rowSet.get(0);
							dtRow = stRow.newRow();
							for (int i = 0; i < sumGroupLen; i++) {
								dtRow.put(stRow.getKey(groupbyCol[i]), stRow
										.getString(groupbyCol[i]));
							}
							dtRow
									.put(dtRow.getKey(0), newFlag
											+ FormatString
													.CheckNullString(dtRow
															.getString(0)));
							for (int j = 0; j < calColLen; j++) {
								if (scan <= 0) {
									long lngValue = Math.round(totalValue[j]);
									dtRow.put(dtRow.getKey(calCol[j]), String
											.valueOf(lngValue));
								} else {
									BigDecimal deSource = new BigDecimal(
											totalValue[j]);
									deSource = deSource.setScale(scan,
											BigDecimal.ROUND_HALF_UP);
									double da4 = deSource.doubleValue();
									dtRow.put(dtRow.getKey(calCol[j]), String
											.valueOf(da4));
								}
							}
							if (intSTextCol > 0) {
								dtRow.put(dtRow.getKey(intSTextCol), strSText);
							} else if (intSTextCol == 0) {
								dtRow.put(dtRow.getKey(intSTextCol), newFlag
										+ strSText);
							}
							this.rowSet.add(dtRow, 1);
							oldSumValue = "";
						} else {
							oldSumValue = sumValue;
						}
						// 记录总计行首行开始行数
						startRow = row;
					}
				}

				// Closes the topmost group once the walk reaches row 0. With a single data row
				// this inserts its total at index 1.
				if (row == 0 && !oldSumValue.equals("")) {
					Row dtRow = this.rowSet.get(0).newRow();
					Row stRow = this.rowSet.get(0);
					for (int i = 0; i < sumGroupLen; i++) {
						dtRow.put(stRow.getKey(groupbyCol[i]), stRow
								.getString(groupbyCol[i]));
					}
					dtRow.put(dtRow.getKey(0), newFlag
							+ FormatString.CheckNullString(dtRow.getString(0)));
					for (int j = 0; j < calColLen; j++) {
						if (scan <= 0) {
							long lngValue = Math.round(totalValue[j]);
							dtRow.put(dtRow.getKey(calCol[j]), String
									.valueOf(lngValue));
						} else {
							BigDecimal deSource = new BigDecimal(totalValue[j]);
							deSource = deSource.setScale(scan,
									BigDecimal.ROUND_HALF_UP);
							double da4 = deSource.doubleValue();
							dtRow.put(dtRow.getKey(calCol[j]), String
									.valueOf(da4));
						}
					}
					if (intSTextCol > 0) {
						dtRow.put(dtRow.getKey(intSTextCol), strSText);
					} else if (intSTextCol == 0) {
						dtRow.put(dtRow.getKey(intSTextCol), newFlag + strSText);
					}
					this.rowSet.add(dtRow, startRow + 1);
				}
			}
		}
	}

	/**
	 * 设置需要合并的列 (连续的相同的进行合并)
	 * 
	 * @param int[] comCol
	 */
	public void setMergerCol(int[] comCol) {
		// Null arrays are ignored. Column order matters, because a column is merged only where it
		// and all columns before it in the array stay equal.
		if (comCol != null) {
			this.comList.add(comCol);
		}
	}

	/**
	 * 单元格自动合并(纵向)
	 */
	private void MergerCell() {
		// Sets rowSpan on the first cell of each run of equal values and disables the cells below
		// it, so getHtmlString skips them. A table with fewer than two rows is left alone.
		int rows = 0;
		if (this.rowSet != null) {
			rows = this.rowSet.length();
			Row dtRow = this.rowSet.get(0);
			if (rows < 2) {
				return;
			}

			int comListlen = 0;
			if (this.comList != null) {
				comListlen = this.comList.size();
			}
			for (int ci = 0; ci < comListlen; ci++) {
				int[] comCol = (int[]) this.comList.get(ci);

				int lenCom = 0;
				if (comCol != null) {
					lenCom = comCol.length;
				}
				if (lenCom > 0) {

					// Prefixes are processed from longest to shortest. A shorter pass overwrites
					// the spans of the leading columns, so column i ends up with runs keyed on
					// columns 0..i; for keys A|x, A|x, A|y, column 1 spans 2 and column 0 spans 3.
					for (; lenCom > 0; lenCom--) {
						String oldValue = "";
						String curValue = "";
						int stRow = 0;
						for (int row = 0; row < rows; row++) {
							dtRow = this.rowSet.get(row);
							curValue = "";
							for (int i = 0; i < lenCom; i++) {
								curValue += dtRow.getString(comCol[i]);
							}
							// An empty key starts a new run; rows whose joined values are empty
							// are never merged into a previous run.
							if (oldValue.equals("")) {
								oldValue = curValue;
								stRow = row;
							} else {
								// For values A, A, B the change at row 2 gives step 2: cell (0)
								// spans two rows and the cell in row 1 is disabled. A run of one
								// row keeps the span it already had.
								if (!oldValue.equals(curValue)) {
									int step = 0;
									if (stRow == 0) {
										step = row;
									} else {
										step = row - stRow;
									}
									for (int i = 0; i < lenCom; i++) {
										RCell stRCell = this.getRcell(stRow,
												comCol[i]);
										if (stRCell != null) {
											stRCell.setRowSpan(step);
										}
									}
									int s;
									for (s = stRow + 1; s < stRow + step; s++) {
										for (int i = 0; i < lenCom; i++) {
											RCell stRCell = this.getRcell(s,
													comCol[i]);
											if (stRCell != null) {
												stRCell.setEnabled(false);
											}
										}
									}
									stRow = row;
									oldValue = curValue;
								} else {
									// A run that reaches the last row is closed here, because no
									// later value change would close it.
									if (row == rows - 1) {
										int step = row - stRow + 1;
										for (int i = 0; i < lenCom; i++) {
											RCell stRCell = this.getRcell(
													stRow, comCol[i]);
											if (stRCell != null) {
												stRCell.setRowSpan(step);
											}
										}
										int s;
										for (s = stRow + 1; s < stRow + step; s++) {
											for (int i = 0; i < lenCom; i++) {
												RCell stRCell = this.getRcell(
														s, comCol[i]);
												if (stRCell != null) {
													stRCell.setEnabled(false);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 将RowSet 转化为 带样式列表
	 */
	private void convertCellList() {
		// Turns each rowSet row into a list of RCell. Text comes from the row, and the show flag,
		// link and alignment come from the title cell of the same column.
		this.lstRCell = new ArrayList();
		int rows = 0;
		int cols = 0;
		if (this.rowSet != null) {
			rows = this.rowSet.length();
		}
		Row dtRow = this.rowSet == null ? null : this.rowSet.get(0);
		if (dtRow != null) {
			cols = dtRow.length();
		}
		int tcellLen = 0;
		if (this.lstTCell != null) {
			tcellLen = this.lstTCell.size();
		}
		RTCell rTCell = null;
		String sumflag = "SUM_";
		for (int j = 0; j < rows; j++) {
			List lstRow = new ArrayList();
			dtRow = this.rowSet.get(j);
			// Both branches fill the cells the same way; the branch taken only depends on where
			// "SUM_" occurs in column 0.
			int isSum = dtRow.getString(0).indexOf(sumflag);
			if(isSum>0){
				for (int col = 0; col < cols; col++) {
					if (tcellLen > col) {
						rTCell = getRTcell(col);
					} else {
						rTCell = null;
					}
					RCell rCell = new RCell();
					String cellValue = dtRow.getString(col);
					rCell.setText(cellValue);
					if (rTCell != null) {
						rCell.setShow(rTCell.isShow());
						rCell.setUrl(getUrl(dtRow, rTCell.getUrlTemp()));
						rCell.setAlign(rTCell.getAlign());
					}
					lstRow.add(rCell);
				}
			}else{
				for (int col = 0; col < cols; col++) {
					if (tcellLen > col) {
						rTCell = getRTcell(col);
					} else {
						rTCell = null;
					}
					RCell rCell = new RCell();
					rCell.setText(dtRow.getString(col));
					if (rTCell != null) {
						rCell.setShow(rTCell.isShow());
						rCell.setUrl(getUrl(dtRow, rTCell.getUrlTemp()));
						rCell.setAlign(rTCell.getAlign());
					}
					lstRow.add(rCell);
				}
			}

			this.lstRCell.add(lstRow);
		}
	}

	/**
	 * add add Cell
	 * 
	 * @param p_lstRCell
	 * @return
	 */
	public boolean addRowCell(List p_lstRCell) {
		// Pads a short row with empty RCells up to the width of the first row, so getHtmlString
		// can index every column. Longer rows are accepted as they are. When there are no rows
		// yet, the list becomes the first row unchanged.
		boolean result = false;
		if (this.lstRCell != null) {
			int rows = this.lstRCell.size();
			int cols = 0;
			if (rows > 0) {
				cols = ((List) this.lstRCell.get(0)).size();
				if (p_lstRCell != null) {
					int pLen = p_lstRCell.size();
					int step = cols - pLen;
					for (int i = 0; i < step; i++) {
						p_lstRCell.add(new RCell());
					}
					pLen = p_lstRCell.size();
					if (pLen >= cols) {
						this.lstRCell.add(p_lstRCell);
						result = true;
					}
				}
			} else if (rows == 0) {
				this.lstRCell.add(p_lstRCell);
				result = true;
			}
		}
		return result;
	}

	/**
	 * get RCell
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public RCell getRcell(int row, int col) {
		// Returns null outside the grid. The width check uses the first row, which matches how the
		// cells are built, since every row has one cell per rowSet column.
		RCell rCell = null;
		int rows = 0;
		if (this.lstRCell != null) {
			rows = this.lstRCell.size();
		}
		int cols = 0;
		if (rows > 0) {
			cols = ((List) this.lstRCell.get(0)).size();
		}
		if (row < rows && col < cols) {
			List rList = (List) this.lstRCell.get(row);
			rCell = (RCell) rList.get(col);
		}
		return rCell;
	}

	/**
	 * get RCell
	 * 
	 * @param row
	 * @return
	 */
	public List getRcell(int row) {
		// Returns the cell list of one row, or null when the row is out of range or no cells are
		// built.
		List rcList = null;
		int rows = 0;
		if (this.lstRCell != null) {
			rows = this.lstRCell.size();
		}
		if (rows > 0) {
			if (row < rows) {
				rcList = (List) this.lstRCell.get(row);
			}
		}
		return rcList;
	}

	/**
	 * Returns null for a column beyond the title cells, which callers treat as "no column
	 * settings".
	 */
	private RTCell getRTcell(int col) {
		RTCell rCell = null;
		int cols = 0;
		if (this.lstTCell != null) {
			cols = this.lstTCell.size();
		}
		if (cols > col) {
			rCell = (RTCell) this.lstTCell.get(col);
		}
		return rCell;
	}

	/**
	 * Replaces "$field$" with the value of that field in this row, URL-encoded twice. For example,
	 * a value containing "%" ends up as "%25" after the second pass. "#name#" is filled first from
	 * hashIndirectPar (encoded twice) and then from request parameters (encoded once).
	 * "baseschema" and "serveraddress" are always inserted without encoding. "RR" in the
	 * template becomes "&" before any value goes in. If an exception occurs, the URL is returned
	 * as far as it has been built.
	 */
	private String getUrl(Row row, String url) {
		// result keeps the template exactly as passed in, so it is what the early return below
		// gives back.
		String result = url;
		if ("".equals(url)) {
			return "";
		}
		url = url.replaceAll("RR","&");
		try {
			boolean flg = true;
			// With neither a parameter map nor a request, the template comes back untouched: "RR"
			// is not turned into "&" and "$field$" is not filled.
			if (hashIndirectPar == null && this.request == null) {
				return result;
			}

			// Each loop removes the opening "$", reads the name up to the next "$", then replaces
			// the first "$name$" in url. The loop ends when no "$" is left.
			while (flg) {
				result = url;
				int startlen = url.indexOf("$");
				if (startlen < 0)
					break;
				result = result.replaceFirst("\\$", "");
				int endlen = result.indexOf("$");
				String filedName = result.substring(startlen, endlen);
				String value = row.getString(filedName);
				if (filedName.equals("baseschema")
						|| filedName.equals("serveraddress")) {
				} else {
					value = URLEncoder.encode(URLEncoder.encode(value, "UTF-8"));
				}
				url = url.replaceFirst("\\$" + filedName + "\\$", value);
			}

			// Collects the "#name#" names first and substitutes afterwards. A name with no map
			// entry keeps its marks, so the request pass below can still fill it.
			if (hashIndirectPar != null) {
				int startlen = 0;
				int endlen = 0;

				List list = new ArrayList();
				String strTem = url;
				// Both marks of a pair are removed from a scratch copy while reading the name. For
				// "a=#x#&b=#y#" this yields x and then y.
				while (true) {
					startlen = strTem.indexOf("#");
					if (startlen < 0) {
						break;
					}
					strTem = strTem.replaceFirst("\\#", "");
					endlen = strTem.indexOf("#");
					strTem = strTem.replaceFirst("\\#", "");
					if (endlen > 0) {
						String name = strTem.substring(startlen, endlen);
						list.add(name);
					}
				}

				for (int i = 0; i < list.size(); i++) {
					String name = list.get(i).toString();
					IndirectPar indirectPar = (IndirectPar) hashIndirectPar
							.get(name);
					if (indirectPar != null) {
						String strValue = "";
						if (name.equals("baseschema")
								|| name.equals("serveraddress")) {
							strValue = indirectPar.getValue();
						} else {
							strValue = URLEncoder
									.encode(URLEncoder.encode(indirectPar
											.getValue(), "UTF-8"));
						}
						url = url.replaceFirst("\\#" + name + "\\#", strValue);
					}
				}
			}

			// Request parameters fill the names left over after the map pass; they are encoded
			// once, unlike map values.
			if (this.request != null) {
				int startlen = 0;
				int endlen = 0;

				List list = new ArrayList();
				String strTem = url;
				while (true) {
					startlen = strTem.indexOf("#");
					if (startlen < 0) {
						break;
					}
					strTem = strTem.replaceFirst("\\#", "");
					endlen = strTem.indexOf("#");
					strTem = strTem.replaceFirst("\\#", "");
					if (endlen > 0) {
						String name = strTem.substring(startlen, endlen);
						list.add(name);
					}
				}

				for (int i = 0; i < list.size(); i++) {
					String name = list.get(i).toString();
					String strValue = FormatString.CheckNullString(this.request
							.getParameter(name));
					if (name.equals("baseschema")
							|| name.equals("serveraddress")) {
					} else {
						strValue = URLEncoder.encode(strValue, "UTF-8");
					}
					url = url.replaceFirst("\\#" + name + "\\#", strValue);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}

	/**
	 * Merges the configured title cells with the rowSet titles into one cell per column. The
	 * merged list replaces lstTCell and is appended as the last header row.
	 */
	private void GenerateTitle() {
		if (this.rowSet == null) {
			return;
		}
		int tCols = 0;
		if (this.lstTCell != null) {
			tCols = this.lstTCell.size();
		}

		List lstTitle = this.rowSet.getTitleList();
		int tLens = 0;
		if (lstTitle != null) {
			tLens = lstTitle.size();
		}
		List lstCpTitle = new ArrayList();
		// Default title cells carry only the rowSet title text.
		for (int i = 0; i < tLens; i++) {
			RTCell rtCell = new RTCell();
			rtCell.setText(lstTitle.get(i).toString());
			lstCpTitle.add(rtCell);

		}
		Row objRow = null;
		if (this.rowSet != null) {
			objRow = this.rowSet.get(0);
		}
		int rel = 0;
		for (int i = 0; i < tCols; i++) {
			RTCell rtCell = (RTCell) this.lstTCell.get(i);
			String colName = rtCell.getColName();
			// Unnamed configured cells replace positions 0, 1, 2 and so on, in the order they were
			// added.
			if (colName.equals("")) {
				if (lstCpTitle.size() > rel) {
					lstCpTitle.remove(rel);
				}
				lstCpTitle.add(rel, rtCell);
				rel++;
			} else {
				// A named cell replaces the position of its rowSet column; a name not found there
				// (column -1) is dropped.
				int col = -1;
				if (this.rowSet != null) {
					col = this.rowSet.getColNumber(colName);
				}
				if (col > -1) {
					if (lstCpTitle.size() > col) {
						lstCpTitle.remove(col);
					}
					lstCpTitle.add(col, rtCell);
				}
			}
		}
		this.lstTCell = lstCpTitle;
		lstCpTitle = null;
		this.lstExTCell.add(this.lstTCell);
	}

	/**
	 * Renders the header rows and then the body rows; body cells are matched to title cells by
	 * column index.
	 */
	public String getHtmlString() {
		StringBuffer tblString = new StringBuffer();
		int rows = 0;
		if (this.lstRCell != null) {
			rows = this.lstRCell.size();
		}
		int cols = 0;
		if (rows > 0) {
			cols = ((List) this.lstRCell.get(0)).size();
		}
		String tablHeader = "";
		String tableTitleStyle = "";
		String tableTRStyle = "";
		String tRCrossStyle = "";
		if (this.htmlTableStyle != null) {
			tablHeader = this.htmlTableStyle.getTableheader();
			tableTitleStyle = this.htmlTableStyle.getTableTitleStyle();
			tableTRStyle = this.htmlTableStyle.getTableTRStyle();
			tRCrossStyle = this.htmlTableStyle.getTableTRCrossStyle();
		}
		// An empty header string from the style means the built-in table tag is written.
		if (tablHeader.equals("")) {
			tblString
					.append("<table align='center' cellpadding='1' cellspacing='1' border='1' class='result_table'>");
		} else {
			tblString.append(tablHeader);
		}
		int tRows = this.lstExTCell.size();
		// A header row with no cells writes an opening tr without a closing one.
		for (int i = 0; i < tRows; i++) {
			List lstObjRTCELL = (List) this.lstExTCell.get(i);
			int tCols = 0;
			if (lstObjRTCELL != null) {
				tCols = lstObjRTCELL.size();
			}
			tblString.append("<tr " + tableTitleStyle + ">");
			if (tCols > 0) {
				for (int col = 0; col < tCols; col++) {
					RTCell rtCell = (RTCell) lstObjRTCELL.get(col);
					// Header cells that are hidden or disabled are skipped entirely.
					if (rtCell.isShow() && rtCell.isEnabled()) {
						tblString.append("<th ");
						if (rtCell.getColSpan() > 1) {
							tblString.append(" colspan='" + rtCell.getColSpan()
									+ "'");
						}
						if (rtCell.getRowSpan() > 1) {
							tblString.append(" rowspan='" + rtCell.getRowSpan()
									+ "'");
						}

						if (!rtCell.getWidth().equals("")) {
							tblString.append(" style='width:"
									+ rtCell.getWidth() + "'");
						}

						tblString.append(">");
						tblString.append(rtCell.getText());
						tblString.append("</th>");
					}
				}// end of table columns
				tblString.append("</tr>");
			}
		}

		for (int i = 0; i < rows; i++) {
			// Even-indexed body rows use the plain row style and odd ones the cross style, or
			// class tr_cross when no cross style is set.
			if (i % 2 == 0) {
				tblString.append("<tr " + tableTRStyle + ">");
			} else {
				if (tRCrossStyle.equals("")) {
					tblString.append("<tr class='tr_cross'>");
				} else {
					tblString.append("<tr " + tRCrossStyle + ">");
				}
			}
			List list = (List) this.lstRCell.get(i);
			for (int j = 0; j < cols; j++) {
				RCell rCell = (RCell) list.get(j);
				RTCell rtCell = getRTcell(j);
				// A cell is skipped when its column is hidden or when MergerCell disabled it under
				// a row span.
				if ((rtCell == null || rtCell.isShow()) && rCell.isEnabled()) {
					tblString.append("<td");
					String style = "";
					if (rtCell != null) {
						if (!rtCell.getAlign().equals("")) {
							tblString.append(" align='" + rtCell.getAlign()
									+ "'");

						}

						// Colours set on the title cell take precedence over the cell's own; the
						// cell's colour is used only when the column has none.
						String bgcolor = rtCell.getBgcolor();
						if (!bgcolor.equals("")) {
							style = " background-color:" + bgcolor + ";";
						} else {
							bgcolor = rCell.getBackColor();
							if (!bgcolor.equals("")) {
								style = " background-color:" + bgcolor + ";";
							}
						}
						String fontcolor = rtCell.getForeColor();
						if (!fontcolor.equals("")) {
							style += " color:" + fontcolor + ";";
						} else {
							fontcolor = rCell.getForeColor();
							if (!fontcolor.equals("")) {
								style += " color:" + fontcolor + ";";
							}
						}
						if (!rtCell.getWidth().equals("")) {
							style += " width:" + rtCell.getWidth() + ";";
						}
						if (!style.equals("")) {
							style = " style=\"" + style + "\"";
							tblString.append(style);
						}
						// Span attributes are written only when the column has a title cell;
						// without one the rowSpan from merging is not emitted.
						if (rCell.getColSpan() > 1) {
							tblString.append(" colspan='" + rCell.getColSpan()
									+ "'");
						}
						if (rCell.getRowSpan() > 1) {
							tblString.append(" rowspan='" + rCell.getRowSpan()
									+ "'");
						}
					}
					tblString.append(">");
					String strUrl = rCell.getUrl();
					// Cell text is escaped for HTML, the link is escaped as an attribute value,
					// and the link reuses the cell's style so its colours match.
					String cellValue = getTransferCellValue(rCell.getText());
					if (!strUrl.equals("")) {
						tblString
								.append("<a href='"
										+ getAttributeValue(strUrl)
										+ "' "
										+ style
										+ " target='_blank' >"
										+ cellValue +"</a>");
					} else {
						tblString.append(cellValue);
					}
					tblString.append("</td>");
				}
			}
			tblString.append("</tr>");
		}
		tblString.append("</table>");
		String result = tblString.toString();

		// Rendering drops the rows and settings, so a second render needs new data and a new
		// gerenate.
		this.clear();
		return result;
	}

	/**
	 * Escapes angle brackets and quotes but leaves "&" as is, so entities already in the text
	 * still display as entities.
	 */
	private String getTransferCellValue(String cellValue) {
		String result = cellValue;
		result = result.replaceAll("<", "&lt;");
		result = result.replaceAll(">", "&gt;");
		result = result.replaceAll("\"", "&quot;");
		result = result.replaceAll("'", "&#39;");
		return result;
	}

	/**
	 * Escapes "&" first, so the entities added in the later steps are not escaped a second time.
	 */
	private String getAttributeValue(String value) {
		String result = FormatString.CheckNullString(value);
		result = result.replaceAll("&", "&amp;");
		result = result.replaceAll("<", "&lt;");
		result = result.replaceAll(">", "&gt;");
		result = result.replaceAll("\"", "&quot;");
		result = result.replaceAll("'", "&#39;");
		return result;
	}

	/**
	 * Keeps the built cells and titles, so getData and getTitle still work. setSum and
	 * setMergerCol must not be called afterwards, because their lists are now null.
	 */
	public void clear() {
		this.rowSet = null;
		this.lstExpression = null;
		this.comList = null;
		this.SumGrouplist = null;
		this.m_ReBuildSQL = null;
		this.request = null;
	}
	
	/**
	 * Drops only the body cells; titles and settings stay.
	 */
	public void cleardata(){
		this.lstRCell=null;
	}

	/**
	 * Also drops the title cells, the parameter map and the body cells. The header-row list is
	 * kept and getHtmlString would still render it.
	 */
	public void clearAll() {
		this.rowSet = null;
		this.lstRCell = null;
		this.lstTCell = null;
		this.lstExpression = null;
		this.comList = null;
		this.m_ReBuildSQL = null;
		this.request = null;
		this.hashIndirectPar = null;
		this.SumGrouplist = null;

	}

	public void clearPicName() {
		picName = null;
	}

	/**
	 * Creates the list on the first call, so getPicName returns null until a name is added.
	 */
	public void addPicName(String fileName) {
		if (picName == null) {
			picName = new ArrayList();
		}
		picName.add(fileName);
	}

	public List getPicName() {
		return picName;
	}

	/**
	 * Standalone entry point that touches no instance state: it prints 0.779 in the "0.00" pattern
	 * ("0.78") and the UTF-8 decoding of a fixed percent-encoded string.
	 */
	public static void main(String[] args) {
		BigDecimal big1 = new BigDecimal("0.779");
		DecimalFormat df = new DecimalFormat("0.00");
		System.out.println(df.format(big1));
		try {
			String value = URLDecoder.decode("%E7%9B%91%E6%8E%A7%E5%AE%A4%E4%BA%A4%E6%8D%A2%E7%BB%84", "UTF-8");
			System.out.println("------->" + value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
