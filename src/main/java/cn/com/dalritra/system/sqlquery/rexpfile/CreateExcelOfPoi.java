/*
 * Exports report data to .xls workbooks with Apache POI HSSF, saving each one in the
 * XPath.RptExpFilePath folder under a name made from the current time in milliseconds. Each export
 * returns the file path, or "" when it fails. One GenerateExcel writes a header row and then one
 * row per RowSet record. The other writes an RTable's multi-row titles with merged regions, then
 * its data from either its cell lists or its query SQL, then JPEG pictures below the data. Both
 * build the same orange title style and green wrapped data style. getCols and getRows count from
 * an RTable's data lists, and getImageData turns an image file into JPEG bytes.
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
import cn.com.dalritra.system.util.FormatString;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

public class CreateExcelOfPoi {
	
	/**
	 * Headers come from title when it has entries, otherwise from rowSet's own title list. Data
	 * starts on sheet row 1, so record 0 lands on row 1.
	 */
	@SuppressWarnings({ "unused" })
	public String GenerateExcel(RowSet rowSet, Row title) {
		String path = "";
		String filePath = "";

		try {
			filePath = XPath.RptExpFilePath;
			File myFilePath = new File(filePath);
			// A failure to create the folder is only printed and the method goes on. If the folder
			// still does not exist, opening the stream below throws and the method returns "".
			if (!myFilePath.exists()) { // 如果文件夹不存在
				myFilePath.mkdir(); // 创建文件夹
			}
		} catch (Exception e) {
			System.out.println("新建目录操作出错");
		}

		String filename = String.valueOf(System.currentTimeMillis()) + ".xls";

		path = XPath.RptExpFilePath + File.separator + filename;
		FileOutputStream fos = null;

		try {
			// The stream is opened before any cell is built, so a failure later in the block still
			// leaves a created file at path even though "" is returned.
			fos = new FileOutputStream(path);

			HSSFWorkbook workbook = new HSSFWorkbook();
			HSSFDataFormat format = workbook.createDataFormat();

			HSSFCellStyle titleStyle = workbook.createCellStyle();
			titleStyle.setBorderBottom(HSSFCellStyle.BORDER_DOUBLE);
			titleStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			titleStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			titleStyle.setBorderTop(HSSFCellStyle.BORDER_DOUBLE);
			titleStyle.setFillForegroundColor(HSSFColor.LIGHT_ORANGE.index);
			titleStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

			HSSFCellStyle dataStyle = workbook.createCellStyle();
			dataStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			dataStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			dataStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			dataStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
			dataStyle.setFillForegroundColor(HSSFColor.LIGHT_GREEN.index);
			dataStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			dataStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			dataStyle.setWrapText(true);
			// Each style is created once and shared by every cell, because each createCellStyle
			// call adds another style record to the workbook.
			dataStyle.setDataFormat(format.getFormat("0.00"));

			HSSFSheet sheet = workbook.createSheet();
			workbook.setSheetName(0, "basedata");

			Row objRow = null;
			int rows = 0;
			int cols = 0;

			// A non-empty title Row takes precedence. When it is null or empty, the rowSet title
			// list is used, and a null list means no header row is written.
			if (title == null || title.length() == 0) {
				List lstTitle = rowSet.getTitleList();

				if (lstTitle != null)
					cols = lstTitle.size();

				if (cols > 0) {
					HSSFRow dataRow = sheet.createRow(0);

					for (int col = 0; col < cols; col++) {
						short exColData = (short) (col);
						// POI width units are 1/256 of a character, so 5000 is about 19.5
						// characters wide.
						sheet.setColumnWidth((short) col, (short) 5000);

						HSSFCell cell = dataRow.createCell(exColData);
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell
								.setCellValue(FormatString.CheckNullString(lstTitle
										.get(col)));
						cell.setCellStyle(titleStyle);
						exColData++;
					}
				}
			} else if (title != null) {
				cols = title.length();

				if (cols > 0) {
					HSSFRow dataRow = sheet.createRow(0);

					for (int col = 0; col < cols; col++) {
						short exColData = (short) (col);
						sheet.setColumnWidth((short) col, (short) 5000);

						HSSFCell cell = dataRow.createCell(exColData);
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell.setCellValue(title.getString(col));
						cell.setCellStyle(titleStyle);
						exColData++;
					}
				}
			}

			rows = 0;
			if (rowSet != null)
				rows = rowSet.length();

			// Each record's width comes from the record itself, not from the header count. A
			// record longer than the header therefore runs past the titled columns.
			for (int row = 0; row < rows; row++) {
				objRow = rowSet.get(row);
				if (objRow != null) {
					cols = objRow.length();
				}

				HSSFRow dataRow = sheet.createRow(row + 1);

				// 标题已经建了，所以要从第二行开始导入数据
				short exColData = 0;

				for (int col = 0; col < cols; col++) {
					HSSFCell cell = dataRow.createCell(exColData);
					// Every value is written as string text through getString, whatever its type
					// in the record.
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell.setCellValue(objRow.getString(col));
					cell.setCellStyle(dataStyle);
					exColData += 1;
				}
			}

			// The finally block closes the stream. A close error is only printed and does not
			// clear path.
			workbook.write(fos);
		} catch (Exception ex) {
			ex.printStackTrace();
			path = "";
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}

		// "" is returned when writing failed.
		return path;
	}

	/**
	 * Returns "" at once, before any folder or file is touched, when rtable is null or has no
	 * title rows.
	 */
	@SuppressWarnings( { "unused" })
	public String GenerateExcel(RTable rtable) {
		String path = "";
		String filePath = "";
		int trows = 0;

		List lstTitle = null;
		List listDataRowSet = null;

		if (rtable != null) {
			lstTitle = rtable.getTitle();
			listDataRowSet = rtable.getData();

			if (lstTitle != null) {
				trows = lstTitle.size();
			}

			// trows counts title rows, and data rows are placed starting at sheet row trows.
			if (trows == 0) {
				return "";
			}

		} else {
			return "";
		}

		try {
			filePath = XPath.RptExpFilePath;
			File myFilePath = new File(filePath);
			if (!myFilePath.exists()) { // 如果文件夹不存在
				myFilePath.mkdir(); // 创建文件夹
			}
		} catch (Exception e) {
			System.out.println("新建目录操作出错");
		}

		String filename = String.valueOf(System.currentTimeMillis()) + ".xls";
		path = XPath.RptExpFilePath + File.separator + filename;
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(path);

			HSSFWorkbook workbook = new HSSFWorkbook();
			HSSFDataFormat format = workbook.createDataFormat();

			HSSFCellStyle titleStyle = workbook.createCellStyle();
			titleStyle.setBorderBottom(HSSFCellStyle.BORDER_DOUBLE);
			titleStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			titleStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			titleStyle.setBorderTop(HSSFCellStyle.BORDER_DOUBLE);
			titleStyle.setFillForegroundColor(HSSFColor.LIGHT_ORANGE.index);
			titleStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

			HSSFCellStyle dataStyle = workbook.createCellStyle();
			dataStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			dataStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			dataStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			dataStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
			dataStyle.setFillForegroundColor(HSSFColor.LIGHT_GREEN.index);
			dataStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			dataStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			dataStyle.setWrapText(true);
			dataStyle.setDataFormat(format.getFormat("0.00"));

			HSSFSheet sheet = workbook.createSheet();
			workbook.setSheetName(0, "reportdata");

			Row objRow = null;

			// One drawing patriarch per sheet holds all the pictures added at the end.
			HSSFPatriarch patriarch = sheet.createDrawingPatriarch();

			List titleShow = new ArrayList();

			// titleShow ends with one flag per cell of the last title row. The SQL branch reads it
			// by result-set column index; a column beyond it is not written.
			for (short row = 0; row < trows; row++) {
				// only the last title row's flags are kept
				titleShow.clear();
				HSSFRow rTitleRow = sheet.createRow(row);
				// Each title row is a list of RTCell. exCol moves only for shown cells, by colSpan
				// or by 1, so a hidden cell takes no sheet column. A shown but disabled cell takes
				// its columns but writes nothing, which leaves room for a span from an earlier
				// row. For example, a cell at row 0, exCol 0 with rowSpan 2 and colSpan 3 merges
				// rows 0–1 and columns 0–2, and the next cell starts at column 3.
				List lstTitleData = (List) lstTitle.get(row);

				int titleCol = 0;

				if (lstTitleData != null) {
					titleCol = lstTitleData.size();
				}

				short exCol = 0;
				for (short col = 0; col < titleCol; col++) {
					RTCell rCell = (RTCell) lstTitleData.get(col);
					String text = rCell.getText();
					int rowSpan = rCell.getRowSpan();
					int colSpan = rCell.getColSpan();
					boolean enabled = rCell.isEnabled();
					boolean isShow = rCell.isShow();

					// Flags are kept by position in the title list, hidden cells included, not by
					// sheet column.
					if (isShow) {
						titleShow.add("true");
					} else {
						titleShow.add("false");
					}

					if (isShow) {
						if (enabled) {
							HSSFCell cell = rTitleRow.createCell(exCol);
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
							cell.setCellValue(text);
							cell.setCellStyle(titleStyle);

							if (rowSpan > 1 && colSpan > 1) {
								sheet.addMergedRegion(new Region(row, exCol,
										(short) (row + rowSpan - 1),
										(short) (exCol + colSpan - 1)));
							} else if (rowSpan > 1) {
								sheet.addMergedRegion(new Region(row, exCol,
										(short) (row + rowSpan - 1), exCol));
							} else if (colSpan > 1) {
								sheet.addMergedRegion(new Region(row, exCol,
										row, (short) (exCol + colSpan - 1)));
							}
						}

						if (colSpan > 1) {
							exCol += colSpan;
						} else {
							exCol += 1;
						}
					}
				}
			}

			int rows = 0;

			// An empty SQL means the data comes from the RTable's cell lists. Any other text is
			// run as a query.
			String sql = rtable.getQuerySql().trim();

			if (sql.equals("")) {
				if (listDataRowSet != null && listDataRowSet.size() > 0) {
					rows = listDataRowSet.size();

					// The width loop runs once per list entry in the first data row, hidden cells
					// included.
					int datacols = 0;
					List rowListData = (List) listDataRowSet.get(0);
					datacols = rowListData.size();

					for (int i = 0; i < datacols; i++) {
						sheet.setColumnWidth((short) i, (short) 5000);
					}
				}

				for (short row = 0; row < rows; row++) {
					// Data row r goes to sheet row r + trows and follows the same show, enable and
					// span rules as the title rows. Merges are offset by trows.
					HSSFRow dataRow = sheet.createRow(row + trows);
					List rowListData = (List) listDataRowSet.get(row);

					int cols2 = 0;

					if (rowListData != null) {
						cols2 = rowListData.size();
					}

					short exColData = 0;
					for (short col = 0; col < cols2; col++) {
						RCell rCell = (RCell) rowListData.get(col);
						String text = rCell.getText();
						int rowSpan2 = rCell.getRowSpan();
						int colSpan2 = rCell.getColSpan();
						boolean enabled2 = rCell.isEnabled();
						boolean isShow2 = rCell.isShow();

						if (isShow2) {
							if (enabled2) {
								HSSFCell cell = dataRow.createCell(exColData);
								cell.setCellType(HSSFCell.CELL_TYPE_STRING);
								cell.setCellValue(text);
								cell.setCellStyle(dataStyle);

								if (rowSpan2 > 1 && colSpan2 > 1) {
									sheet.addMergedRegion(new Region(
											(short) (row + trows), exColData,
											(short) (row + trows + rowSpan2 - 1),
											(short) (exColData + colSpan2 - 1)));
								} else if (rowSpan2 > 1) {
									sheet.addMergedRegion(new Region(
											(short) (row + trows), exColData,
											(short) (row + trows + rowSpan2 - 1),
											exColData));
								} else if (colSpan2 > 1) {
									sheet.addMergedRegion(new Region(
											(short) (row + trows), exColData,
											row + trows,
											(short) (exColData + colSpan2 - 1)));
								}
							}

							if (colSpan2 > 1) {
								exColData += colSpan2;
							} else {
								exColData += 1;
							}
						}
					}
				}
			} else {
				// The query runs through a Table on the database that GetDataBase supplies, with
				// the arguments exactly as shown.
				IDataBase iDatabase = GetDataBase.createDataBase();
				Table table = new Table(iDatabase, "");

				System.out.println("getQuerySql():" + sql);
				RowSet rowSet = table.executeQuery(sql, null, 0, 0 ,0);

				if (rowSet != null) {
					rows = rowSet.length();

					if (rows > 0) {
						objRow = rowSet.get(0);
					}

					if (objRow != null) {
						for (int i = 0; i < objRow.length(); i++) {
							sheet.setColumnWidth((short) i, (short) 5000);
						}
					}
				}

				for (int row = 0; row < rows; row++) {
					objRow = rowSet.get(row);

					int cols = 0;

					if (objRow != null) {
						cols = objRow.length();
					}

					HSSFRow dataRow = sheet.createRow(row + trows);

					// 数据行紧接在标题行之后
					short exColData = 0;

					for (int col = 0; col < cols; col++) {
						// A result column is written only when the flag at its index is "true",
						// and written columns pack to the left. For example, flags
						// [true,false,true] put result columns 0 and 2 into sheet columns 0 and 1.
						String flag = col < titleShow.size() ? (String) titleShow.get(col) : "false";
						if (flag.equals("true")) {
							HSSFCell cell = dataRow.createCell(exColData);
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
							cell.setCellValue(objRow.getString(col));
							cell.setCellStyle(dataStyle);
							exColData += 1;
						}
					}
				}
			}

			// Every picture spans columns 0 to 5. The row values set here are replaced inside the
			// loop for each named picture.
			short colBegin = 0;
			short colEnd = 5;
			int rowBegin = rows + trows + 1;
			int rowEnd = rows + trows + 19;

			int picCount = 0;
			List lstPicName = rtable.getPicName();

			if (lstPicName != null) {
				picCount = lstPicName.size();
			}

			for (int i = 0; i < picCount; i++) {
				int startRow = rows + trows;
				int endRow = rows + trows + 19;
				String fileName = FormatString.CheckNullString(lstPicName.get(i));

				if (!fileName.equals("")) {
					// 每张图片占用一段独立的行区域，依次向下排列
					rowBegin = startRow + (endRow - startRow) * i + 2;
					rowEnd = endRow + (endRow - startRow) * i;
					// HSSF measures dx in 0–1023 and dy in 0–255 within a cell, so the picture
					// ends halfway across column 5 at the bottom of rowEnd.
					HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 512,
							255, colBegin, rowBegin, colEnd, rowEnd);
					// Picture files are read from the same folder the workbook is written to.
					String jpgFilePath = XPath.RptExpFilePath + File.separator
							+ fileName;
					// a picture that cannot be read is left out
					byte[] imageData = getImageData(jpgFilePath);
					if (imageData != null) {
						// getImageData re-encodes every image as JPEG, so the bytes match the JPEG
						// picture type declared here.
						patriarch.createPicture(anchor, workbook.addPicture(
								imageData, HSSFWorkbook.PICTURE_TYPE_JPEG));
					}
				}
			}

			workbook.write(fos);

		} catch (Exception e) {
			// Unlike the RowSet export, only the message is printed here, not the stack trace.
			System.out.println(e.getMessage());
			path = "";
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}

		// As with the other export, "" is returned when an exception stopped the write.
		return path;
	}

	/**
	 * Counts the shown cells in the first data row; 0 when there is no data row.
	 */
	public int getCols(RTable rtable) {
		int visibleCols = 0;
		List dataList = rtable.getData();

		if (dataList != null && dataList.size() > 0) {
			List colList = (List) dataList.get(0);

			int colLen = 0;

			if (colList != null) {
				colLen = colList.size();
			}

			visibleCols = colLen;

			// Starts from the list length and subtracts one per hidden cell, so 5 cells with 2
			// hidden give 3. Spans are not taken into account.
			for (int col = 0; col < colLen; col++) {
				RCell rCell = (RCell) colList.get(col);
				boolean isShow = rCell.isShow();

				if (!isShow) {
					visibleCols--;
				}
			}

			return visibleCols;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the number of data row lists, or 0 when the data list is null. A cell spanning
	 * several rows does not change the count.
	 */
	public int getRows(RTable rtable) {
		List dataList = rtable.getData();

		int dataListLen = 0;

		if (dataList != null) {
			dataListLen = dataList.size();
		}

		return dataListLen;
	}

	@SuppressWarnings("unused")
	private byte[] getImageData(String jpgFilePath) {
		BufferedImage bufferImg = null;

		try {
			bufferImg = ImageIO.read(new File(jpgFilePath));
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ImageIO.write(bufferImg, "jpg", bout);
			return bout.toByteArray();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}
}
