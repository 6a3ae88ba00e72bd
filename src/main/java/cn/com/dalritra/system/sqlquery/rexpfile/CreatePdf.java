/*
 * Exports an RTable report to a PDF file and returns the file's path, or "" when there are no
 * title rows, when rtable is null, or when building or writing fails. Title rows are added first,
 * then either the prepared data rows or, when the data list is null, rows fetched by running the
 * report's query SQL. Cells are kept or skipped by their show flags. getCols sets the table width
 * first, so it must agree with the number of cells each row adds. The file is written under
 * XPath.RptExpFilePath and named by the current time in milliseconds.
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

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建Pdf
 */
public class CreatePdf {
	/**
	 * 功能：根据RTable对象生成PDF文件
	 * 
	 * @param rtable
	 *            RTable
	 * @return String
	 */
	public String Generatepdf(RTable rtable) {
		List dataTitleList = null;
		List dataList = null;
		if (rtable != null) {
			dataTitleList = rtable.getTitle();
			dataList = rtable.getData();
			// 获取标题行数
			int trows = 0;

			if (dataTitleList != null) {
				trows = dataTitleList.size();
			}
			// A report with no title rows yields "" before any directory or file is touched, even
			// if it has data.
			if (trows == 0) {
				return "";
			}
			String path = "";
			// 检查目录RptExpFilePath是否存在，若不存在，则创建
			try {
				// mkdir creates only the last directory level; a failure is only printed, and the
				// later FileOutputStream then fails, leaving the path empty.
				String filePath = XPath.RptExpFilePath;
				File myFilePath = new File(filePath);
				if (!myFilePath.exists()) {
					myFilePath.mkdir();
				}
			} catch (Exception e) {
				System.out.println("新建目录操作出错");
				e.printStackTrace();
			}

			Table table = null;
			try {
				// iText's Asian CMap font for simplified Chinese text, not embedded, so the Asian
				// font resources must be available to iText.
				BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
				Font FontChinese = new Font(bfChinese, 12, Font.NORMAL);
				// 首先创建一个表格，列数为报表实际的列数
				table = new Table(getCols(rtable));
				// 定义边框粗细
				table.setBorderWidth(1);
				table.setBorderWidth(1);
				// Positions left open by skipped cells or short rows are padded with blank cells
				// instead of staying empty.
				table.setAutoFillEmptyCells(true);

				int titleListSize = 0;
				if (dataTitleList != null) {
					titleListSize = dataTitleList.size();
				}
				// Cells fill the next free slot left to right, so spans reserve space. With 3
				// columns, title row 0 holding A (rowSpan 2) and B (colSpan 2) fills row 0. A also
				// takes column 0 of row 1, so title row 1 should add only two shown cells.
				for (int row = 0; row < titleListSize; row++) {
					// 循环每行标题......
					List rowDataList = (List) dataTitleList.get(row);
					int dataRowLen = 0;
					if (rowDataList != null) {
						dataRowLen = rowDataList.size();
					}
					for (int col = 0; col < dataRowLen; col++) {
						// A title element that is not an RTCell throws ClassCastException, which
						// the generic catch turns into "".
						RTCell rCell = (RTCell) rowDataList.get(col);

						String text = rCell.getText();
						int rowSpan = rCell.getRowSpan();
						int colSpan = rCell.getColSpan();
						boolean enabled = rCell.isEnabled();
						boolean isShow = rCell.isShow();
						// Unlike getCols, which counts only isShow, cells here also need enabled;
						// a shown but disabled cell leaves a gap that auto-fill pads.
						if (isShow && enabled) {
							Cell cell = new Cell(new Paragraph(text, FontChinese));
							// 是否有向下合并单元格
							if (rowSpan > 1) {
								cell.setRowspan(rowSpan);
							}
							// 是否有向右合并单元格
							if (colSpan > 1) {
								cell.setColspan(colSpan);
							}
							// 内容水平居中
							cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
							table.addCell(cell);
						}
					}
				}
				int dataListSize = 0;
				// A non-null data list, even an empty one, is used as is and the SQL is never run;
				// only a null list leads to the query branch.
				if (dataList != null) {
					dataListSize = dataList.size();
					for (int row = 0; row < dataListSize; row++) {
						// 循环每行.....
						List rowDataList = (List) dataList.get(row);
						int dataRowLen = 0;
						if (rowDataList != null) {
							dataRowLen = rowDataList.size();
						}

						for (int col = 0; col < dataRowLen; col++) {
							RCell rCell = (RCell) rowDataList.get(col);
							String text = rCell.getText();
							int rowSpan = rCell.getRowSpan();
							int colSpan = rCell.getColSpan();
							boolean enabled = rCell.isEnabled();
							boolean isShow = rCell.isShow();
							// 仅输出显示且可用的单元格
							if (isShow && enabled) {
								Cell cell = new Cell(new Paragraph(text, FontChinese));
								// 是否有向下合并单元格
								if (rowSpan > 1) {
									cell.setRowspan(rowSpan);
								}
								// 是否有向右合并单元格
								if (colSpan > 1) {
									cell.setColspan(colSpan);
								}
								// 内容水平居中
								cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
								table.addCell(cell);
							}
						}
					}
				} else {

					// Holds one "true" or "false" string per column of the last title row and is
					// read back by result column index.
					List titleShow = new ArrayList();

					if (dataTitleList != null) {
						// When there is no data list, visibility for SQL columns comes from the
						// last title row by position; result column i uses flag i, so result rows
						// must have no more columns than that title row.
						List rowTitle = (List) dataTitleList.get(dataTitleList.size() - 1);
						int colTitleLen = 0;
						if (rowTitle != null) {
							colTitleLen = rowTitle.size();
						}

						for (int coltitle = 0; coltitle < colTitleLen; coltitle++) {
							RTCell rCell = (RTCell) rowTitle.get(coltitle);
							boolean isShow = rCell.isShow();
							if (isShow) {
								titleShow.add("true");
							} else {
								titleShow.add("false");
							}
						}
					}
					String sql = rtable.getQuerySql().trim();
					if (!sql.equals("")) {
						// 获取数据库连接
						IDataBase iDatabase = GetDataBase.createDataBase();
						cn.com.dalritra.system.table.Table DBtable = new cn.com.dalritra.system.table.Table(
								iDatabase, "");
						// 获取数据
						RowSet rowSet = DBtable.executeQuery(sql, null, 0, 0, 0);
						int rowSetLen = 0;
						if (rowSet != null) {
							rowSetLen = rowSet.length();
						}
						for (int row = 0; row < rowSetLen; row++) {
							// 循环行......
							Row rowes = rowSet.get(row);
							int colLen = 0;
							if (rowes != null) {
								colLen = rowes.length();
							}
							for (int col = 0; col < colLen; col++) {
								String flag = (String) titleShow.get(col);
								if (flag.equals("true")) {
									// Result rows carry no span information, so each shown value
									// becomes a single centred cell.
									String text = String.valueOf(rowes.get(col));
									Cell cell = new Cell(new Paragraph(text, FontChinese));
									// 内容水平居中
									cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
									table.addCell(cell);
								}
							}
						}
					}
				}
			} catch (BadElementException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				return "";
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				return "";
			}
			String filename = String.valueOf(System.currentTimeMillis()) + ".pdf";
			path = XPath.RptExpFilePath + File.separator + filename;

			// The writer is attached and the metadata is added before open(), because iText takes
			// document info only before the document is opened.
			Document document = new Document(PageSize.A4);
			try {
				PdfWriter.getInstance(document, new FileOutputStream(path));
				document.addTitle("报表pdf");
				document.addSubject("报表pdf");
				document.addKeywords("key");
				document.addAuthor("示例公司");
				document.addCreator("示例作者");
				document.addProducer();
				document.addCreationDate();
				document.open();
				document.add(table);
			} catch (FileNotFoundException e) {
				System.out.println(e.getMessage());
				path = "";
			} catch (DocumentException e) {
				System.out.println(e.getMessage());
				path = "";
			} catch (Exception e) {
				System.out.println(e.getMessage());
				path = "";
			} finally {
				// Closing in finally finishes the PDF after a successful add. On failure the path
				// has already been set to "".
				document.close();
			}
			return path;
		}
		// Reached only when rtable is null.
		return "";
	}

	/**
	 * 功能：获取报表实际的列数
	 * 
	 * @param rtable
	 *            RTable 报表内容对象
	 * @return int 列数
	 */
	public int getCols(RTable rtable) {
		// Counts the shown columns so the PDF table gets the right width. With data rows, a first
		// row of 5 cells with 1 hidden gives 4. Only the first row is checked.
		int coles = 0;
		if (rtable != null) {
			List titleList = rtable.getTitle();
			List dataList = rtable.getData();
			if (dataList != null && dataList.size() > 0) {
				List colList = (List) dataList.get(0);
				int colLen = 0;
				if (colList != null) {
					colLen = colList.size();
				}
				coles = colLen;
				for (int col = 0; col < colLen; col++) {
					RCell rCell = (RCell) colList.get(col);
					boolean isShow = rCell.isShow();
					if (!isShow) {
						coles--;
					}
				}
				return coles;
			} else {
				// Builds the same show flags from the last title row as Generatepdf, so both paths
				// agree on which query columns appear.
				List titleShow = new ArrayList();

				if (titleList != null) {
					// Assumes at least one title row; Generatepdf calls this only after checking
					// that.
					List colTitle = (List) titleList.get(titleList.size() - 1);
					int colTitleLen = 0;
					if (colTitle != null) {
						colTitleLen = colTitle.size();
					}

					for (int coltitle = 0; coltitle < colTitleLen; coltitle++) {
						RTCell rCell = (RTCell) colTitle.get(coltitle);
						boolean isShow = rCell.isShow();
						if (isShow) {
							titleShow.add("true");
						} else {
							titleShow.add("false");
						}
					}
				}
				String sql = rtable.getQuerySql().trim();
				// An empty data list also counts the title flags below (an empty query gives no rows).
				if (!sql.equals("") || dataList != null) {
					// 获取数据库连接
					IDataBase iDatabase = GetDataBase.createDataBase();
					cn.com.dalritra.system.table.Table table = new cn.com.dalritra.system.table.Table(iDatabase, "");
					// 获取数据
					RowSet rowSet = table.executeQuery(sql, null, 0, 0, 0);
					int rowSetLen = 0;
					if (rowSet != null) {
						rowSetLen = rowSet.length();
					}
					// The count is recomputed for every row and the last row wins. A row of 4
					// values with flags true,false,true,true gives 3.
					if (rowSetLen > 0) {
						for (int row = 0; row < rowSetLen; row++) {
							// 循环行......
							Row rowes = rowSet.get(row);
							int cols = 0;
							if (rowes != null) {
								cols = rowes.length();
							}
							coles = cols;
							for (int col = 0; col < cols; col++) {
								String flag = (String) titleShow.get(col);

								if (flag.equals("false")) {
									coles--;
								}
							}
						}
						return coles;
					} else {
						// With no result rows, the count is the number of shown flags in the last
						// title row.
						int titleShowLen = 0;
						if (titleShow != null) {
							titleShowLen = titleShow.size();
						}
						coles = titleShowLen;
						for (int i = 0; i < titleShowLen; i++) {
							String flag = (String) titleShow.get(i);
							if (flag.equals("false")) {
								coles--;
							}
						}
						return coles;
					}
				}
			}
		}
		// Reaches 0 when rtable is null, or when the data list is null and the SQL is empty.
		return coles;
	}

}
