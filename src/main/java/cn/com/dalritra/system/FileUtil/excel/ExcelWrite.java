/*
 * Exports RowSet data to a new .xls file through a jxl writable workbook. The constructor creates
 * the target directory and the workbook. Each write call adds a sheet with the header in row 0 and
 * the data from row 1, filling each row through wirteln. Before writing, every value passes
 * through getColValue, which applies per-column settings from dicMap: a date format for coltype 7
 * and a code-to-label lookup for coltype 6. Nothing reaches the file until close calls
 * workbook.write.
 */
package cn.com.dalritra.system.FileUtil.excel;

import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.util.FormatString;
import cn.com.dalritra.system.util.FormatTime;

import java.io.File;
import java.util.HashMap;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExcelWrite {
	String filePath = "";
	String fileName = "";
	WritableWorkbook workbook = null;

	/**
	 * mkdir creates only the last directory level. The result of init is not checked, so with an
	 * empty path or name workbook stays null, and write and close then return false.
	 */
	public ExcelWrite(String path, String filename) {
		filePath = FormatString.CheckNullString(path);
		fileName = FormatString.CheckNullString(filename);
		try {
			File file = new File(filePath);
			if (!file.isDirectory())
				file.mkdir();
			file = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		init();
	}

	private boolean init() {
		boolean bool = false;
		try {
			if ((!filePath.equals("")) && (!fileName.equals(""))) {
				if (workbook == null)
					workbook = Workbook.createWorkbook(new File(filePath+ File.separator + fileName));
				bool = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bool;
	}

	/**
	 * sheetIndex is 0-based. Cells are laid out in dataRow's column order, and each one is written
	 * as a text Label.
	 */
	public void wirteln(int sheetIndex, int row, Row dataRow, HashMap dicMap) {
		try {
			WritableSheet sheet = workbook.getSheet(sheetIndex);
			for (int col = 0; col < dataRow.length(); col++) {
				sheet.addCell(new Label(col, row, getColValue(dataRow.getKey(col), dataRow.getString(col), dicMap)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean write(String sheetName, String[] header, RowSet dataRowSet,
			HashMap dicMap) {
		sheetName = FormatString.CheckNullString(sheetName);
		if (sheetName.equals("")) {
			// An empty name falls back to the current time in milliseconds.
			sheetName = String.valueOf(System.currentTimeMillis());
		}
		WritableSheet sheet = null;
		try {
			int sheetLen = workbook.getSheets().length;
			if (sheetLen > 0) {
				sheet = workbook.createSheet(sheetName, sheetLen + 1);
			} else {
				sheet = workbook.createSheet(sheetName, 0);
			}
			for (int col = 0; header != null && col < header.length; col++) {
				sheet.addCell(new Label(col, 0, header[col]));
			}
			int rows = dataRowSet == null ? 0 : dataRowSet.length();
			for (int row = 0; row < rows; row++) {
				// Data row 0 lands in sheet row 1, below the header, even when header is null.
				// Rows go to the last sheet, which is taken as the one just created.
				wirteln(workbook.getNumberOfSheets() - 1, row + 1, dataRowSet.get(row), dicMap);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes the workbook and closes it; false when there is none or writing fails.
	 */
	public boolean close() {
		try {
			if (workbook != null) {
				workbook.write();
				workbook.close();
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * The key is uppercased for both the ROWNUM_ test and the dicMap lookup, so dicMap keys must
	 * be uppercase. A column named "status" is looked up as "STATUS", and a column named rownum_
	 * is written as "".
	 */
	private String getColValue(String colName, String value, HashMap dicMap) {
		colName = colName.toUpperCase();
		if (colName.equals("ROWNUM_")) {
			return "";
		}
		String colValue = value;
		if (dicMap != null) {
			Object obj = dicMap.get(colName);
			if (obj != null) {
				Row cfgRow = (Row) obj;
				String colType = cfgRow.getString("coltype");
				if (colType.equals("7")) {
					colValue = FormatTime.FormatLongStringToDateString(value);
				} else if (colType.equals("6")) {
					colValue = getDicValue(value, cfgRow.getString("dicvalue"));
				}
			}
		}
		return colValue;
	}

	/**
	 * dicValue holds "code,label" pairs split by semicolons. With "1,Yes;0,No", the value "0"
	 * returns "No". A value with no match, a null dicValue, or a matching entry without a comma
	 * returns "".
	 */
	private String getDicValue(String colValue, String dicValue) {
		String value = "";
		try {
			String[] dicArray = dicValue.split(";");
			int len = 0;
			if (dicArray != null) {
				len = dicArray.length;
				for (int i = 0; i < len; i++) {
					String[] tempArray = dicArray[i].split(",");
					if (colValue.equals(tempArray[0])) {
						value = tempArray[1];
						return value;
					}
				}
			}
		} catch (Exception ex) {
			value = "";
		}
		return value;
	}

	/**
	 * Sample that opens an existing workbook and writes a copy over the same file with a number
	 * and text cells added to its first sheet.
	 */
	public static void main(String[] args) {
		try {
			Workbook rwb = Workbook.getWorkbook(new File("d:\\Book1.xls"));
			WritableWorkbook wwb = Workbook.createWorkbook(new File(
					"d:\\Book1.xls"), rwb);
			WritableSheet sheet = wwb.getSheet(0);
			// 添加数字
			jxl.write.Number num = new jxl.write.Number(2, 3, 24.0);
			sheet.addCell(num);

			Label fl;
			fl = new Label(2, 11,
					"可以读取Excel 95, 97, 2000文件可以读或写Excel 97及其以后版本的的公式（不过我发现好像有bug）生成Excel 97格式的电子表格 ");
			sheet.addCell(fl);

			fl = new Label(5, 4,
					"可以读取Excel 95, 97, 2000文件可以读或写Excel 97及其以后版本的的公式（不过我发现好像有bug）生成Excel 97格式的电子表格 ");
			sheet.addCell(fl);

			Label freturn = new Label(1, 11, "2005.11.5-2005.11.25");
			sheet.addCell(freturn);

			freturn = new Label(1, 12, "2005.11.15-2005.11.25");
			sheet.addCell(freturn);

			wwb.write();
			wwb.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}

	}
}
