/*
 * Exports a report table to a new .xls file in the directory named by XPath.RptExpFilePath and
 * returns that file's path. GenerateExcel writes the title rows first, one sheet row per title
 * list, turning column and row spans into merged cells. It then writes the data directly below the
 * title rows. When the table's query SQL is blank, the data comes from the RTable's own cell
 * lists; otherwise the SQL is run through a Table over a database from GetDataBase. Once a
 * workbook has been created, it is closed in the finally block whether or not writing succeeded.
 */
package cn.com.dalritra.system.sqlquery.rexpfile;

import cn.com.dalritra.system.database.GetDataBase;
import cn.com.dalritra.system.database.IDataBase;
import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.sqlquery.rquery.RCell;
import cn.com.dalritra.system.sqlquery.rquery.RTCell;
import cn.com.dalritra.system.sqlquery.rquery.RTable;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.table.Table;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * CreateExcel创建excel：生成Excel文件并返回存储路径,用来接受报表固定表头查询类的数据
 */
public class CreateExcel {
	/**
	 * GenerateExcel将 RTable中的数据提取出来打印成Excel并返回地址
	 * 
	 * @param rtable
	 *            表头和数据源
	 */
	public String GenerateExcel(RTable rtable) {
		WritableWorkbook book = null;
		String path = "";
		Label label = null;
		try {
			List lstTitle = null;
			List listDataRowSet = null;
			if (rtable != null) {
				lstTitle = rtable.getTitle();
				listDataRowSet = rtable.getData();
				int listLength = 0;
				if (lstTitle != null) {
					listLength = lstTitle.size();
				}
				// A null or empty title list skips the export entirely, so no directory or file is
				// created and path stays "".
				if (listLength != 0) {
					try {
						String filePath = XPath.RptExpFilePath;
						File myFilePath = new File(filePath);
						// Missing parent directories are created too. A failure here is only
						// printed, and workbook creation follows regardless.
						if (!myFilePath.exists()) {
							myFilePath.mkdirs();
						}
					} catch (Exception e) {
						System.out.println("新建目录操作出错");
					}
					// The file name is the current epoch milliseconds plus ".xls", for example
					// 1700000000000.xls.
					String filename = System.currentTimeMillis() + ".xls";
					path = XPath.RptExpFilePath + File.separator + filename;
					book = Workbook.createWorkbook(new File(path));
					// 生成名为sheet1的工作表，参数0表示这是第一页
					WritableSheet sheet = book.createSheet("sheet1", 0);
					// 设定样式
					WritableFont wftitle = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
							jxl.format.Colour.BLACK);
					WritableCellFormat formattitle = new WritableCellFormat(wftitle);
					formattitle.setBackground(jxl.format.Colour.GRAY_25);// 背景色
					formattitle.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.DOUBLE, jxl.format.Colour.BLACK);
					formattitle.setAlignment(jxl.format.Alignment.CENTRE);
					formattitle.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
					// This second Border.ALL call sets the thin line after the double one above,
					// so title cells end up with thin borders.
					formattitle.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN, jxl.format.Colour.BLACK);
					formattitle.setWrap(true);// 自动换行

					WritableFont wfdata = new WritableFont(WritableFont.ARIAL, 12, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE,
							jxl.format.Colour.BLACK);
					WritableCellFormat formatdata = new WritableCellFormat(wfdata);
					formatdata.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.DOUBLE, jxl.format.Colour.BLACK);
					formatdata.setAlignment(jxl.format.Alignment.CENTRE);
					formatdata.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
					// As with the title format, the later thin border is the one that applies to
					// data cells.
					formatdata.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN, jxl.format.Colour.BLACK);
					formatdata.setWrap(true);// 自动换行
					// 数据起始行
					int nStartRow = 0;
					// Each entry of lstTitle fills one sheet row. When the loop ends, nStartRow
					// equals listLength, which is where the data starts; two title rows put the
					// first data row at sheet row 2.
					for (int k = 0; k < listLength; k++) {
						List cellList = (List) lstTitle.get(k);
						int cellListLen = 0;
						if (cellList != null) {
							cellListLen = cellList.size();
						}
						// m advances over every shown cell by its column span, so a disabled cell
						// keeps the column under a merge from above free.
						int m = 0;
						int nCellRow = 0;
						RTCell rtcell = null;
						for (int n = 0; n < cellListLen; n++) {
							rtcell = (RTCell) cellList.get(n);
							String nCellText = rtcell.getText(); // 打印内容
							int nRowSpan = rtcell.getRowSpan(); // 合并行数
							int nColSpan = rtcell.getColSpan(); // 合并列数
							boolean bcellenabled = rtcell.isEnabled();
							boolean bcellshow = rtcell.isShow();
							if (bcellshow) {
								if (bcellenabled) {
								nCellRow = nStartRow;
								// If both spans exceed 1, two separate merges are made, one
								// vertical in column m and one horizontal in row nStartRow, rather
								// than a single rectangle.
								if (nRowSpan > 1) {
									// 合并单元格，列不变
									sheet.mergeCells(m, nStartRow, m, nStartRow + nRowSpan - 1);
								}
								if (nColSpan > 1) {
									// 合并单元格，合并列，行不变
									sheet.mergeCells(m, nStartRow, m + nColSpan - 1, nStartRow);
								}
								label = new jxl.write.Label(m, nCellRow, nCellText, formattitle);
								sheet.addCell(label);
								}
								// 列序号+合并列数
								m += nColSpan > 1 ? nColSpan : 1;
							}
						}
						// 行序号+1
						nStartRow++;
					}
					String strSql = rtable.getQuerySql();
					// A null SQL string throws here and ends in the catch block, which returns "".
					strSql = strSql.trim();
					if (strSql.equals("")) { // 内存数据集
						int nDataRowLen = 0;
						if (listDataRowSet != null) {
							nDataRowLen = listDataRowSet.size();
						}
						int nDataRowWidth = 0;
						RCell cell = null;
						for (int p = 0; p < nDataRowLen; p++) {
							List dataCellList = (List) listDataRowSet.get(p);
							nDataRowWidth = 0;
							if (dataCellList != null) {
								nDataRowWidth = dataCellList.size();
							}
							// 当前写入的列序号
							int nDataCol = 0;
							for (int k = 0; k < nDataRowWidth; k++) {
								// 数据源所占行列
								cell = (RCell) dataCellList.get(k);
								String nCellText = cell.getText();
								int nRowSpan = cell.getRowSpan();
								int nColSpan = cell.getColSpan();
								boolean bcellenabled = cell.isEnabled();
								boolean bcellshow = cell.isShow();
								if (bcellshow) {
									if (bcellenabled) {
									// 合并行
									if (nRowSpan > 1) {
										// Data row p goes to sheet row p + nStartRow. For example,
										// with two title rows, a first-row cell with rowspan 3
										// merges sheet rows 2 to 4.
										sheet.mergeCells(nDataCol, p + nStartRow, nDataCol, p + nStartRow + nRowSpan - 1);
									}
									// 合并列
									if (nColSpan > 1) {
										sheet.mergeCells(nDataCol, p + nStartRow, nDataCol + nColSpan - 1, p + nStartRow);
									}
									label = new jxl.write.Label(nDataCol, p + nStartRow, nCellText, formatdata);
									sheet.addCell(label);
									}
									// As in the title loop, hidden cells take no column, while
									// shown but disabled cells still move the column forward by
									// their span.
									nDataCol += nColSpan > 1 ? nColSpan : 1;
								}
							}
						}
					} else {
						// 动态sql
						IDataBase db = GetDataBase.createDataBase();
						// The rows of the query result are written cell by cell as text through
						// getString, with no merging. Column j of result row i goes to sheet
						// column j, row i + nStartRow.
						Table table = new Table(db, "");
						RowSet objRowSet = table.executeQuery(strSql, null, 0, 0, 0);
						int nRowCount = 0;
						if (objRowSet != null) {
							nRowCount = objRowSet.length();
						}
						int nColCount = 0;
						for (int i = 0; i < nRowCount; i++) {
							Row objRow = objRowSet.get(i);
							nColCount = 0;
							if (objRow != null) {
								nColCount = objRow.length();
							}
							for (int j = 0; j < nColCount; j++) {
								// 往工作表写数据
								label = new jxl.write.Label(j, i + nStartRow, objRow.getString(j), formatdata);
								sheet.addCell(label);// 添加创建好的单元格到工作表中
							}
						}
					}
					// The workbook is written only after every cell has been added; close follows
					// in the finally block.
					book.write();
				}
			}
		} catch (Exception e) {
			// Errors are printed and the caller receives "".
			System.out.println(e.getMessage());
			// Clearing path keeps the caller from receiving the path of a file that failed partway
			// through or was never created.
			path = "";
		} finally {
			if (book != null) {
				try {
					// Exceptions from close are ignored, so the path chosen above is still
					// returned.
					book.close();
				} catch (Exception e) {
				}
			}
		}
		// Returns "" when rtable is null, has no title rows or the export failed. Otherwise it
		// returns the path built at line 61.
		return path;
	}
}
