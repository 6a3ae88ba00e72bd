/*
 * Runs ROperation on the configured reports and checks the cell grid, its HTML, the built SQL,
 * paging and counts, the cross layout and the table cache. Each test calls init or initcross
 * before reading cells, since that is where the query runs and the RTable is filled. After that,
 * getRCell gives null for a row past the data. Each test builds its request with its own session
 * ID, and the cache test uses that ID in its key.
 */
package cn.com.dalritra.system.sqlquery;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.parameter.RDParameter;
import cn.com.dalritra.system.sqlquery.rquery.RCell;
import cn.com.dalritra.system.sqlquery.rquery.RTable;
import cn.com.dalritra.system.sqlquery.startup.ReportServers;
import cn.com.dalritra.system.table.RowSet;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ROperationTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	/**
	 * Row and column count from zero over the data cells, so row 0 is the first record rather than
	 * a title.
	 */
	private static String text(ROperation op, int row, int col) {
		return op.getRCell(row, col).getText();
	}

	@Test
	public void buildsTheReportTable() {
		ROperation op = new ROperation("fault_list", TestEnv.request(TestEnv.params(new String[] { "dept", "NET" }), "S1"), null,
				new RDParameter());
		op.init();
		// rows: NET 1, 2, 小计; PWR 5, 小计; TRN 3, 4, 小计; 总计
		assertEquals("小计", text(op, 2, 2));
		// The subtotal row sums its group, here NET's two faults. The total row on row 8 sums
		// every data row, for example 1180.75 in column 6.
		assertEquals("10.0", text(op, 2, 3));
		assertEquals("300.5", text(op, 2, 5));
		assertEquals("400.5", text(op, 2, 6));
		assertEquals("总计", text(op, 8, 0));
		assertEquals("25.0", text(op, 8, 3));
		assertEquals("1180.75", text(op, 8, 6));
		assertEquals("140.5", text(op, 0, 6));
		assertEquals("36.67", text(op, 3, 7));
		assertEquals("72%", text(op, 0, 8));
		// The department cell spans its group's rows, three for NET counting its subtotal, and the
		// cells it covers are disabled.
		assertEquals(3, op.getRCell(0, 0).getRowSpan());
		assertFalse(op.getRCell(1, 0).isEnabled());
		assertEquals(2, op.getRCell(3, 0).getRowSpan());

		String html = op.getHtmlString();
		// Title cells keep their row and column spans, and a width set on a column shows up as its
		// style.
		assertTrue(html.contains("<th  rowspan='2'>部门</th><th  colspan='2'>故障</th><th  colspan='5'>工时与费用</th></tr>"));
		assertTrue(html.contains("<tr ><th >故障编号</th><th >标题</th><th  style='width:60px'>工时</th>"));
		assertFalse("a disabled or hidden title cell is not drawn", html.contains(">材料占比<") || html.contains("<th >部门</th>"));
		// Link cells fill their URL with the row's ID and the request's dept value, writing the
		// ampersand as &amp;.
		assertTrue(html.contains("<td rowspan='3'>网络部</td><td><a href='fault.jsp?id=000000000000001&amp;dept=NET'"));
		assertTrue(html.contains("<td align='right' style=\" background-color:#eeeeee; width:80px;\">100.50</td>"));
		assertFalse("the hidden column is not drawn", html.contains("72%"));
	}

	@Test
	public void requestAndParametersMakeTheWhereClause() {
		RDParameter par = new RDParameter();
		// The indirect status fills the status rule, and the direct parameter is appended as
		// C536870916>=4 just before the order by.
		par.addIndirectPar("status", "open", 6);
		par.addDirectPar("hours", "C536870916", "4", 6, ">=");
		ROperation op = new ROperation("fault_query",
				TestEnv.request(TestEnv.params(new String[] { "dept", "NET,TRN", "begintime", "2026-01-06" }), "S2"), null, par);
		op.init();
		String sql = op.getQuerySql();
		// A comma list in the request becomes equalities joined by or, and the begintime text
		// becomes a seconds value.
		assertTrue(sql, sql.contains("from T1002 where 1=1  AND ((C536870914 = 'NET' or C536870914 = 'TRN'))"));
		assertTrue(sql, sql.contains("AND (C536870915 in (0,1))"));
		assertTrue(sql, sql.contains("AND (C536870918 >= 1767657600)"));
		assertTrue(sql, sql.endsWith(" and C536870916>=4 order by C1"));
		assertFalse("an absent parameter drops its condition", sql.contains("#") || sql.contains("$"));
		assertEquals("000000000000003", text(op, 0, 0));
		assertNull(op.getRCell(1, 0));
	}

	@Test
	public void pagesAndCounts() {
		ROperation op = new ROperation("fault_query", TestEnv.request(new HashMap(), "S3"), null, null);
		// isCount set to 1 makes init also run the count query, so getResultRows and getPageCount
		// are known. Page number and size are set before init, which then reads only that page.
		op.isCount = 1;
		op.setPageNumber(2);
		op.setPageSize(2);
		op.init();
		// no status: the isnull rule leaves out the new fault (4), so 4 rows in 2 pages; the count
		// leaves the query's order by out
		assertEquals(4, op.getResultRows());
		// Four rows at two per page give two pages, and page two holds the third and fourth
		// matching faults.
		assertEquals(2, op.getPageCount());
		assertEquals("000000000000003", text(op, 0, 0));
		assertEquals("000000000000005", text(op, 1, 0));
		assertNull(op.getRCell(2, 0));
		// A page size of zero means no paging, which counts as one page.
		op.setPageSize(0);
		assertEquals("no paging is one page", 1, op.getPageCount());
		op = new ROperation("fault_query", TestEnv.request(TestEnv.params(new String[] { "status", "closed" }), "S3"), null, null);
		// queryCount runs without init and counts the rows that the request's conditions select.
		assertEquals(2, op.queryCount());
	}

	@Test
	public void laysTheSecondQueryOutAsColumns() {
		ROperation op = new ROperation("cross_data", TestEnv.request(new HashMap(), "S4"), null, new RDParameter());
		// The titles list the row query's two columns followed by three added columns, and each
		// row's text joins those five cells in order.
		op.initcross("cross_rows", "cross_cols", 0, 0, 0, 1, 2);
		List titles = op.m_RTable.getRowSet().getTitleList();
		assertEquals("[DEPTCODE, DEPTNAME, 0, 1, 2]", titles.toString());
		String[] expected = { "NET网络部011", "PWR动力部001", "TRN传输部110" };
		for (int row = 0; row < 3; row++) {
			String line = "";
			for (int col = 0; col < 5; col++)
				line += text(op, row, col);
			assertEquals(expected[row], line);
		}
	}

	@Test
	public void cachesTheBuiltTableUntilTheApplicationStops() {
		ROperation op = new ROperation("fault_list", TestEnv.request(new HashMap(), "S5"), null, new RDParameter());
		// init appends the session ID to the cache ID, giving faultsS5 as the CacheManage key.
		// getRowSet must not append it a second time.
		op.setCacheId("faults");
		op.init();
		RTable cached = CacheManage.getRTable("faultsS5");
		assertSame(op.m_RTable, cached);
		op.getRowSet();
		assertEquals("the session id is appended once", "faultsS5", op.getCacheId());
		// Stopping the application through contextDestroyed on ReportServers clears the cached
		// tables.
		new ReportServers().contextDestroyed(TestEnv.contextEvent());
		assertNull(CacheManage.getRTable("faultsS5"));
	}

	@Test
	public void bqueryReadsTheFirstPageAndCounts() {
		// BQuery reads the rows for the request's conditions, and its count SQL selects count(*)
		// as ROWCOUNT from the form's table.
		BQuery query = new BQuery("fault_query", "q", TestEnv.request(TestEnv.params(new String[] { "status", "closed" }), "S6"), null);
		RowSet rows = query.getRowSet();
		assertEquals(2, rows.length());
		assertEquals("000000000000002", rows.get(0).getString("FAULTID"));
		assertEquals(2, query.getRowCount());
		assertTrue(query.getReBuildCountSQL().startsWith("select  count(*) as ROWCOUNT  from T1002"));
	}

	@Test
	public void anEmptyResultGivesTitlesOnly() {
		// A request that matches no rows still draws the title row in the HTML, but no data cells.
		ROperation op = new ROperation("fault_query", TestEnv.request(TestEnv.params(new String[] { "dept", "NONE" }), "S7"), null, null);
		op.init();
		assertNull(op.getRCell(0, 0));
		String html = op.getHtmlString();
		assertTrue(html.contains("<th >FAULTID</th>"));
		assertFalse(html.contains("<td"));
	}
}
