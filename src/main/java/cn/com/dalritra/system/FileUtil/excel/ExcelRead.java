/*
 * Reads cell text from an .xls workbook through jxl. The file is opened lazily by the first call
 * that needs it, and the stream and workbook stay open until close. Both getCell methods and
 * getRows take a 1-based sheet number and decrement it, while getSheet takes a 0-based index. The
 * getCell methods keep the last sheet they used in workSheet and workSheetIndex, so repeated reads
 * from one sheet reuse it.
 */
package cn.com.dalritra.system.FileUtil.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class ExcelRead {
	String sourceFile = "";
	InputStream inputStream;
	Workbook workbook;
	int workSheetIndex = -1;
	Sheet workSheet;

	/**
	 * sourceFile stays empty unless both parts are non-empty, and then opening the file fails and
	 * the getters return null or 0.
	 */
	public ExcelRead(String filePath, String fileName) {
		filePath = filePath == null ? "" : filePath;
		fileName = fileName == null ? "" : fileName;
		if (!filePath.equals("") && !fileName.equals("")) {
			sourceFile = filePath + File.separator + fileName;
		}
	}

	public String[] getCell(int sheetIndex, int row) {
		// Sheet number 1 maps to sheet 0, so 0 or a negative number returns null before the file
		// is touched.
		if (--sheetIndex < 0) {
			return null;
		}
		String[] result = null;
		try {
			// Opens only when no stream exists yet, the same test init uses, so the file is opened
			// once whichever method runs first.
			if (inputStream == null) {
				inputStream = new FileInputStream(sourceFile);
				workbook = Workbook.getWorkbook(inputStream);
			}
			Sheet[] sheets = workbook.getSheets();
			int sheetLen = sheets.length;
			// With three sheets, numbers 1 to 3 pass this check, since they have become 0 to 2
			// here.
			if ((sheetIndex < 0) || (sheetIndex >= sheetLen)) {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		// Reload the cached sheet when another one is requested
		if ((workSheetIndex != sheetIndex) || (workSheet == null)) {
			workSheet = workbook.getSheet(sheetIndex);
			workSheetIndex = sheetIndex;
		}
		int rowLen = workSheet.getRows();
		// Unlike the sheet number, row is 0-based.
		if ((row >= rowLen) || (row < 0)) {
			return null;
		}
		Cell[] cells = workSheet.getRow(row);
		int cellLen = 0;
		if (cells != null)
			cellLen = cells.length;
		// A row with no cells leaves result null, so callers get null for both an empty row and a
		// row out of range.
		if (cellLen > 0) {
			result = new String[cellLen];
		}
		for (int i = 0; i < cellLen; i++)
			result[i] = cells[i].getContents();
		return result;
	}

	/**
	 * Returns true when the workbook is already open or opening succeeds, and false after printing
	 * the exception.
	 */
	private boolean init() {
		boolean bool = false;
		try {
			if (inputStream == null) {
				this.inputStream = new FileInputStream(sourceFile);
				workbook = Workbook.getWorkbook(inputStream);
			}
			bool = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bool;
	}

	public int getWorkSheets() {
		if (!init())
			return 0;
		Sheet[] sheets = workbook.getSheets();
		int sheetLen = sheets.length;
		return sheetLen;
	}

	public int getRows(int sheetIndex) {
		if (--sheetIndex < 0) {
			return 0;
		}
		int len = 0;
		if (!init()) {
			return 0;
		}
		Sheet[] sheets = workbook.getSheets();
		int sheetLen = sheets.length;
		if ((sheetIndex < 0) || (sheetIndex >= sheetLen)) {
			len = 0;
		} else {
			// For example, getRows(1) with two sheets reads sheets[0].
			len = sheets[sheetIndex].getRows();
		}
		return len;
	}

	/**
	 * Takes a 0-based index and leaves the cache unchanged. workSheetIndex is stored 0-based by
	 * getCell, so the same number returns the cached Sheet.
	 */
	public Sheet getSheet(int sheetIndex) {
		Sheet sheet = null;
		if (!init())
			return null;
		try {
			Sheet[] sheets = workbook.getSheets();
			int sheetLen = sheets.length;
			if ((sheetIndex < 0) || (sheetIndex >= sheetLen))
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (workSheetIndex != sheetIndex) {
			sheet = workbook.getSheet(sheetIndex);
		} else {
			sheet = workSheet;
		}
		return sheet;
	}

	public String getCell(int sheetIndex, int row, int col) {
		if (--sheetIndex < 0) {
			return null;
		}
		String result = "";
		if (!init())
			return null;
		try {
			Sheet[] sheets = workbook.getSheets();
			int sheetLen = sheets.length;
			// Only the upper bound is checked, because the decrement above already rejected
			// negatives.
			if (sheetIndex >= sheetLen)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reload the cached sheet when another one is requested
		if ((workSheetIndex != sheetIndex) || (workSheet == null)) {
			workSheet = workbook.getSheet(sheetIndex);
			workSheetIndex = sheetIndex;
		}
		int rowLen = workSheet.getRows();
		if ((row >= rowLen) || (row < 0)) {
			return null;
		}
		// jxl takes the column before the row.
		result = workSheet.getCell(col, row).getContents();
		if (result == null)
			result = "";
		return result;
	}

	/**
	 * Closes the workbook before its stream and ignores errors from either.
	 */
	public void close() {
		try {
			if (workbook != null)
				workbook.close();
		} catch (Exception e) {
		}
		try {
			if (inputStream != null)
				inputStream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Sample run against a fixed path that prints each cell of row 1 returned for the sheet number
	 * given.
	 */
	public static void main(String[] args) {
		String str = "C:\\temp";
		String fileName = "txt.xls";
		ExcelRead excelRead = new ExcelRead(str, fileName);
		excelRead.getWorkSheets();
		excelRead.getRows(1);
		String[] arrString = excelRead.getCell(0, 1);
		int len = 0;
		if (arrString != null) {
			len = arrString.length;
		}
		for (int i = 0; i < len; i++)
			System.out.println(arrString[i]);
		excelRead.close();
	}
}
