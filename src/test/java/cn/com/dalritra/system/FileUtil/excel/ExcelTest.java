/*
 * Writes a workbook with a code dictionary and a date column, then reads it back cell by cell;
 * also checks a missing file and a workbook that cannot be created. getSheet counts sheets from 0,
 * while getCell and getRows count them from 1.
 */
package cn.com.dalritra.system.FileUtil.excel;

import static org.junit.Assert.*;

import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.util.FormatTime;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;

public class ExcelTest {
	/**
	 * Both tests write and read under the system temporary directory, so the tests need no project
	 * files.
	 */
	private static final String DIR = new File(System.getProperty("java.io.tmpdir"), "exceltest").getPath();

	private static Row row(String id, String status, String time) {
		Row row = new Row();
		row.put("C1", id);
		row.put("STATUS", status);
		row.put("OCCURTIME", time);
		row.put("ROWNUM_", "1");
		return row;
	}

	@Test
	public void writesHeaderAndRowsThroughTheDictionaryAndReadsThemBack() {
		RowSet rows = new RowSet();
		rows.add(row("000000000000001", "1", "1767601800"));
		rows.add(row("000000000000002", "2", "1768917600"));
		rows.add(row("000000000000003", "0", ""));
		// Keyed by column name: coltype 6 maps codes to labels from the "code,label;" pairs, and
		// coltype 7 formats seconds since 1970 as a date.
		HashMap dic = new HashMap();
		Row status = new Row();
		status.put("coltype", "6");
		status.put("dicvalue", "0,新建;1,处理中;2,已关闭");
		dic.put("STATUS", status);
		Row time = new Row();
		time.put("coltype", "7");
		dic.put("OCCURTIME", time);

		ExcelWrite write = new ExcelWrite(DIR, "faults.xls");
		write.write("故障", new String[] { "编号", "状态", "发生时间" }, rows, dic);
		write.write("部门", new String[] { "编号" }, null, null);
		// The row written here reads back from the second sheet at row 1, as the "NET" assertion
		// below checks.
		write.wirteln(1, 1, row("NET", "0", "0"), null);
		write.close();

		// getSheet works on a reader that nothing else has touched.
		assertEquals("getSheet opens the file", "故障", new ExcelRead(DIR, "faults.xls").getSheet(0).getName());
		ExcelRead read = new ExcelRead(DIR, "faults.xls");
		assertEquals("a second sheet and a later row reach the file", 2, read.getWorkSheets());
		assertEquals("NET", read.getCell(2, 1, 0));
		// Four rows: the header plus the three data rows.
		assertEquals(4, read.getRows(1));
		assertEquals("[编号, 状态, 发生时间]", java.util.Arrays.asList(read.getCell(1, 0)).toString());
		// Status 2 reads as its dictionary label, and the seconds come back formatted by
		// FormatTime; a fourth, empty cell follows the three titled columns.
		assertEquals("[000000000000002, 已关闭, " + FormatTime.formatIntToDateString(1768917600) + ", ]",
				java.util.Arrays.asList(read.getCell(1, 2)).toString());
		assertEquals("处理中", read.getCell(1, 1, 1));
		// Sheet 0 and the row past the last one both give null, not an empty array.
		assertNull(read.getCell(0, 0));
		assertEquals("a blank date gives an empty cell", "", read.getCell(1, 3, 2));
		assertNull(read.getCell(1, 4));
		assertNull(read.getCell(3, 0, 0));
		assertEquals(0, read.getRows(3));
		read.close();
	}

	@Test
	public void aMissingFileReadsAsNoSheets() {
		assertEquals(0, new ExcelRead(DIR, "none.xls").getWorkSheets());
		assertEquals(0, new ExcelRead("", "none.xls").getRows(1));
		assertNull(new ExcelRead(DIR, "none.xls").getSheet(0));
		assertNull(new ExcelRead(DIR, "none.xls").getCell(1, 0));
	}

	@Test
	public void aWorkbookThatCannotBeCreatedReportsFailure() throws Exception {
		// A regular file used as the directory, so the workbook cannot be created beneath it and
		// both write and close return false.
		File notADir = File.createTempFile("excel", ".txt");
		ExcelWrite write = new ExcelWrite(notADir.getPath(), "faults.xls");
		assertFalse(write.write("故障", new String[] { "编号" }, null, null));
		assertFalse(write.close());
	}
}
