/*
 * Builds reports through ROperation and exports their RTable with CreateExcel (jxl), the two POI
 * writers CreateExcelOfPoi and JTCreateExcelOfPoi, and CreatePdf. Each file is then opened with
 * the matching reader to check titles, merged spans, cells, pictures and text. Every export
 * returns the written file's path, or empty text when the table has no titles, no visible columns,
 * or no usable export folder. report sets the cache mode before init so that tests can compare
 * mode 1 with mode 2.
 */
package cn.com.dalritra.system.sqlquery.rexpfile;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.ROperation;
import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.sqlquery.parameter.RDParameter;
import cn.com.dalritra.system.sqlquery.rquery.RTCell;
import cn.com.dalritra.system.sqlquery.rquery.RTable;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

public class ExportTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	private static ROperation report(String name, int cacheMode) {
		RDParameter par = new RDParameter();
		par.addIndirectPar("dept", "NET", 4);
		ROperation op = new ROperation(name, TestEnv.request(new HashMap(), "E"), null, par);
		op.setCacheMode(cacheMode);
		op.init();
		return op;
	}

	/**
	 * Lists each merged range as left column, top row, a dash, right column, bottom row and a
	 * semicolon. So 3,0-7,0; is a title spanning columns 3 to 7 in the first row.
	 */
	private static String jxlMerges(Sheet sheet) {
		String result = "";
		Range[] ranges = sheet.getMergedCells();
		for (int i = 0; i < ranges.length; i++)
			result += ranges[i].getTopLeft().getColumn() + "," + ranges[i].getTopLeft().getRow() + "-"
					+ ranges[i].getBottomRight().getColumn() + "," + ranges[i].getBottomRight().getRow() + ";";
		return result;
	}

	@Test
	public void jxlExcelHoldsTitlesMergedAsTheirSpansAndTheCells() throws Exception {
		String path = new CreateExcel().GenerateExcel(report("fault_list", 1).m_RTable);
		assertTrue(path.startsWith(TestEnv.WEBROOT) && path.endsWith(".xls"));
		Sheet sheet = Workbook.getWorkbook(new File(path)).getSheet(0);
		String merges = jxlMerges(sheet);
		// The merges follow the HTML spans: the department title covers two title rows, and NET's
		// data cell covers rows 2 to 4.
		for (String merge : new String[] { "0,0-0,1;", "1,0-2,0;", "3,0-7,0;", "0,2-0,4;", "0,5-0,6;", "0,7-0,9;" })
			assertTrue(merges, merges.contains(merge));
		assertEquals("工时与费用", sheet.getCell(3, 0).getContents());
		assertEquals("故障编号", sheet.getCell(1, 1).getContents());
		assertEquals("每工时费用", sheet.getCell(7, 1).getContents());
		assertEquals("网络部", sheet.getCell(0, 2).getContents());
		assertEquals("000000000000002", sheet.getCell(1, 3).getContents());
		assertEquals("小计", sheet.getCell(2, 4).getContents());
		assertEquals("总计", sheet.getCell(0, 10).getContents());
		assertEquals("1180.75", sheet.getCell(6, 10).getContents());
		assertEquals("the hidden column is left out", 8, sheet.getColumns());
	}

	@Test
	public void jxlExcelRerunsACachedQuery() throws Exception {
		// Cache mode 2 makes the export run the stored query again, so the sheet has the query's
		// column names as a single title row with the raw data below it.
		ROperation op = report("fault_chart", 2);
		Sheet sheet = Workbook.getWorkbook(new File(new CreateExcel().GenerateExcel(op.m_RTable))).getSheet(0);
		assertEquals("DEPTNAME", sheet.getCell(0, 0).getContents());
		assertEquals("网络部", sheet.getCell(0, 1).getContents());
		assertEquals("550.25", sheet.getCell(3, 3).getContents());
		// 400 is the normal font weight, so data rows don't take the bold title style.
		assertEquals("rows take the data style", 400, sheet.getCell(0, 1).getCellFormat().getFont().getBoldWeight());
	}

	private static HSSFSheet poi(String path) throws Exception {
		return new HSSFWorkbook(new FileInputStream(path)).getSheetAt(0);
	}

	private static String text(HSSFSheet sheet, int row, int col) {
		HSSFRow line = sheet.getRow(row);
		// A missing row or cell reads as empty text, so checks on blank cells under a merge don't
		// fail on null.
		HSSFCell cell = line == null ? null : line.getCell((short) col);
		return cell == null ? "" : cell.getRichStringCellValue().getString();
	}

	private static String poiMerges(HSSFSheet sheet) {
		String result = "";
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			Region region = sheet.getMergedRegionAt(i);
			// Same format as jxlMerges, read from POI's Region.
			result += region.getColumnFrom() + "," + region.getRowFrom() + "-" + region.getColumnTo() + "," + region.getRowTo() + ";";
		}
		return result;
	}

	@Test
	public void poiExcelsHoldTitlesRowsMergesAndCharts() throws Exception {
		RTable table = report("fault_list", 1).m_RTable;
		RTable charts = report("fault_chart", 1).m_RTable;
		// Both POI writers are held to the same expectations, once with the list report and once
		// with the chart report, whose three images must be embedded.
		String[] paths = { new CreateExcelOfPoi().GenerateExcel(table), new JTCreateExcelOfPoi().GenerateExcel(table) };
		String[] chartPaths = { new CreateExcelOfPoi().GenerateExcel(charts), new JTCreateExcelOfPoi().GenerateExcel(charts) };
		for (int i = 0; i < 2; i++) {
			HSSFSheet sheet = poi(paths[i]);
			String merges = poiMerges(sheet);
			for (String merge : new String[] { "0,0-0,1;", "1,0-2,0;", "3,0-7,0;", "0,2-0,4;" })
				assertTrue(merges, merges.contains(merge));
			assertEquals("故障", text(sheet, 0, 1));
			// Cells covered by a merge, and the place of the hidden column, stay empty.
			assertEquals("", text(sheet, 1, 0));
			assertEquals("标题", text(sheet, 1, 2));
			assertEquals("000000000000002", text(sheet, 3, 1));
			assertEquals("1180.75", text(sheet, 10, 6));
			assertEquals("", text(sheet, 2, 8));

			HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(chartPaths[i]));
			assertEquals("传输部", text(book.getSheetAt(0), 3, 0));
			assertEquals(3, book.getAllPictures().size());
			for (int p = 0; p < 3; p++)
				assertTrue(((org.apache.poi.hssf.usermodel.HSSFPictureData) book.getAllPictures().get(p)).getData().length > 1000);
		}
	}

	@Test
	public void poiExcelsOfARerunQueryShowTheLastTitleRowsColumns() throws Exception {
		// A hand-built table with three titles and two title rows, where the second row hides its
		// middle cell. The rerun query's A and C values fill the first two columns, B is skipped,
		// and D, which has no title, is left out.
		RowSet rows = new RowSet();
		rows.addTitle("A");
		rows.addTitle("B");
		rows.addTitle("C");
		RTable table = new RTable(rows);
		RTCell top = new RTCell();
		top.setText("AB");
		top.setColSpan(2);
		List first = new ArrayList();
		first.add(top);
		first.add(new RTCell());
		table.addRTCell(first);
		RTCell hidden = new RTCell();
		hidden.setShow(false);
		table.addRTCell(new RTCell());
		table.addRTCell(hidden);
		table.addRTCell(new RTCell());
		table.gerenate();
		table.setQuerySql("select 'x' A, 'y' B, 'z' C, 'w' D from dual");
		String[] paths = { new CreateExcelOfPoi().GenerateExcel(table), new JTCreateExcelOfPoi().GenerateExcel(table) };
		for (int i = 0; i < 2; i++)
			assertEquals("x,z,", text(poi(paths[i]), 2, 0) + "," + text(poi(paths[i]), 2, 1) + "," + text(poi(paths[i]), 2, 2));
	}

	@Test
	public void reportsWithoutRowsOrPicturesStillExport() throws Exception {
		// A report with no rows still exports its title row, both to Excel and to PDF.
		ROperation op = new ROperation("fault_query", TestEnv.request(TestEnv.params(new String[] { "dept", "NONE" }), "E"), null, null);
		op.init();
		assertEquals("FAULTID", text(poi(new CreateExcelOfPoi().GenerateExcel(op.m_RTable)), 0, 0));
		assertTrue(pdfText(new CreatePdf().Generatepdf(op.m_RTable)).startsWith("FAULTID"));

		RTable table = report("fault_list", 1).m_RTable;
		// A picture name with no file behind it is skipped, and the export still succeeds.
		table.addPicName("missing.jpeg");
		assertEquals(0, new HSSFWorkbook(new FileInputStream(new CreateExcelOfPoi().GenerateExcel(table))).getAllPictures().size());
		assertEquals(0, new HSSFWorkbook(new FileInputStream(new JTCreateExcelOfPoi().GenerateExcel(table))).getAllPictures().size());
	}

	@Test
	public void aFailedExportGivesNoPath() throws Exception {
		RTable table = report("fault_list", 1).m_RTable;
		// A table whose only title cell is hidden has no columns, so the PDF export returns empty
		// text.
		RTable allHidden = new RTable(null);
		RTCell hidden = new RTCell();
		hidden.setShow(false);
		List titles = new ArrayList();
		titles.add(hidden);
		allHidden.addRTCell(titles);
		assertEquals("a table of no columns", "", new CreatePdf().Generatepdf(allHidden));

		RowSet rows = new RowSet();
		rows.add(new Row());
		String exportPath = XPath.RptExpFilePath;
		// Pointing the export folder at a regular file makes every writer, including the row-set
		// form, fail and return empty text, so the joined paths are empty. The old path is
		// restored in finally.
		XPath.RptExpFilePath = File.createTempFile("export", ".txt").getPath();
		try {
			String paths = new CreateExcel().GenerateExcel(table) + new JTCreateExcelOfPoi().GenerateExcel(table)
					+ new CreatePdf().Generatepdf(table) + new JTCreateExcelOfPoi().GenerateExcel(rows, null);
			assertEquals("no export folder", "", paths);
		} finally {
			XPath.RptExpFilePath = exportPath;
		}
	}

	@Test
	public void poiExcelsOfARowSet() throws Exception {
		RowSet rows = new RowSet();
		rows.addTitle("C1");
		rows.addTitle("NAME");
		Row row = new Row();
		row.put("C1", "1");
		row.put("NAME", "网络部");
		rows.add(row);
		Row title = new Row();
		title.put("a", "编号");
		title.put("b", "名称");
		// With a title Row, its values replace the column names in the first row. With null, the
		// RowSet's own titles are used. Data starts on the next row either way.
		String[] paths = { new CreateExcelOfPoi().GenerateExcel(rows, title), new JTCreateExcelOfPoi().GenerateExcel(rows, title),
				new CreateExcelOfPoi().GenerateExcel(rows, null), new JTCreateExcelOfPoi().GenerateExcel(rows, null) };
		for (int i = 0; i < 4; i++) {
			HSSFSheet sheet = poi(paths[i]);
			assertEquals(i < 2 ? "名称" : "NAME", text(sheet, 0, 1));
			assertEquals("网络部", text(sheet, 1, 1));
		}
	}

	/** the text of the PDF's first page (its strings are UCS-2 in the Chinese font's encoding) */
	private static String pdfText(String path) throws Exception {
		// Reads the raw content stream of page one, where text is written as literal strings
		// inside parentheses.
		byte[] content = new PdfReader(path).getPageContent(1);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int i = 0; i < content.length; i++) {
			// Only bytes inside parentheses are collected as text; all other content is skipped.
			if (content[i] != '(')
				continue;
			for (i++; content[i] != ')'; i++) {
				if (content[i] == '\\') {
					i++;
					// A backslash followed by up to three octal digits is one byte, so \101 gives
					// 1*64+0*8+1 = 65. The loop stops past the last digit, so i steps back one
					// before the outer increment.
					if (content[i] >= '0' && content[i] <= '7') {
						int code = 0;
						for (int n = 0; n < 3 && content[i] >= '0' && content[i] <= '7'; n++, i++)
							code = code * 8 + content[i] - '0';
						i--;
						text.write(code);
						continue;
					}
					// The escapes n, r, t, b and f map to their control characters, and any other
					// escaped byte, such as a parenthesis or backslash, is kept as it is.
					int escaped = "nrtbf".indexOf(content[i]);
					text.write(escaped < 0 ? content[i] : "\n\r\t\b\f".charAt(escaped));
				} else
					text.write(content[i]);
			}
		}
		// The collected bytes hold two bytes per character, high byte first, so decoding them as
		// UTF-16BE gives the text.
		return new String(text.toByteArray(), "UTF-16BE");
	}

	@Test
	public void pdfHoldsTheTableInChinese() throws Exception {
		String path = new CreatePdf().Generatepdf(report("fault_list", 1).m_RTable);
		assertTrue(path.endsWith(".pdf"));
		String text = pdfText(path);
		// Cells come out in reading order without separators, titles first and the total row last,
		// and the hidden column's 72% is absent.
		assertTrue(text, text.startsWith("部门故障工时与费用故障编号标题工时人工费材料费费用合计每工时费用网络部"));
		assertTrue(text, text.contains("网络部000000000000001路由器宕机440100.50140.535.12000000000000002"));
		assertTrue(text, text.endsWith("总计25.0250.0930.751180.7547.23"));
		assertFalse(text, text.contains("72%"));

		ROperation op = report("fault_list", 2);
		op.getHtmlString(); // cache mode 2 drops the cells once drawn, so the export re-runs the query
		text = pdfText(new CreatePdf().Generatepdf(op.m_RTable));
		assertTrue(text, text.contains("网络部000000000000001路由器宕机440100.50网络部000000000000002"));
		assertTrue(text, text.endsWith("传输部000000000000004光功率下降22050.25"));
	}

	@Test
	public void aTableWithoutTitlesExportsNothing() {
		RTable empty = new RTable(null);
		assertEquals("", new CreateExcel().GenerateExcel(empty));
		assertEquals("", new CreateExcelOfPoi().GenerateExcel(empty));
		assertEquals("", new JTCreateExcelOfPoi().GenerateExcel(empty));
		assertEquals("", new CreatePdf().Generatepdf(empty));
		// A table with no titles, or a null table, gives every writer an empty path.
		assertEquals("", new CreatePdf().Generatepdf(null));
	}
}
