/*
 * Tests RTable, the report table built from a RowSet. Each test builds a three-column row set with
 * rows(), adds computed columns, a sum row, title cells or link templates, calls gerenate(), and
 * then reads cells back by row and column. Everything is configured before gerenate() and checked
 * only after it. column() reads down a column until getRcell returns null, so it relies on null
 * marking the end of the rows.
 */
package cn.com.dalritra.system.sqlquery.rquery;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.parameter.RDParameter;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RTableTest {
	/** a row set of "group,name,value" lines */
	private static RowSet rows(String[] lines) {
		RowSet rowSet = new RowSet();
		rowSet.addTitle("GRP");
		rowSet.addTitle("NAME");
		rowSet.addTitle("VAL");
		for (int i = 0; i < lines.length; i++) {
			// Each line needs at least three comma-separated parts, or parts[2] throws; the titles
			// fix GRP, NAME and VAL as columns 0, 1 and 2.
			String[] parts = lines[i].split(",");
			Row row = new Row();
			row.put("GRP", parts[0]);
			row.put("NAME", parts[1]);
			row.put("VAL", parts[2]);
			rowSet.add(row);
		}
		return rowSet;
	}

	/**
	 * Appends each cell's text followed by "|", so two rows give for example "33.33%|0.00%|", and
	 * a column with no rows gives "".
	 */
	private static String column(RTable table, int col) {
		String result = "";
		for (int row = 0; table.getRcell(row, col) != null; row++)
			result += table.getRcell(row, col).getText() + "|";
		return result;
	}

	@Test
	public void expressionsWithScaleAndPercent() {
		RTable table = new RTable(rows(new String[] { "A,3,1", "B,0,2" }));
		// Each entry holds the new column name, the first and second column, the operation, the
		// scale and the percent factor; added after the three source columns, they become columns
		// 3 to 7 in this order.
		String[][] exprs = { { "RATE", "VAL", "NAME", "div", "2", "100" }, { "PART", "VAL", "NAME", "div", "0", "100" },
				{ "PROD", "VAL", "NAME", "multiply", "1", "0" }, { "SUMM", "VAL", "NAME", "add", "0", "0" },
				{ "DIFF", "VAL", "NAME", "subtract", "0", "0" } };
		for (int i = 0; i < exprs.length; i++) {
			RExpression expression = new RExpression();
			expression.setColAsName(exprs[i][0]);
			expression.setColName1(exprs[i][1]);
			expression.setColName2(exprs[i][2]);
			expression.setExpression(exprs[i][3]);
			expression.setScan(Integer.parseInt(exprs[i][4]));
			expression.setPercent(Integer.parseInt(exprs[i][5]));
			table.addCol(expression);
		}
		table.gerenate();
		// Row A: 1 divided by 3, times 100, at scale 2 gives 33.33%. Row B divides by a NAME of 0
		// and is expected to show 0.00% instead of failing.
		assertEquals("33.33%|0.00%|", column(table, 3));
		assertEquals("33%|0%|", column(table, 4));
		// With a factor of 0 no percent is applied, and a scale of 1 still shows one decimal: 1×3
		// gives 3.0 and 2×0 gives 0.0.
		assertEquals("3.0|0.0|", column(table, 5));
		assertEquals("4|2|", column(table, 6));
		// DIFF is VAL minus NAME: 1−3 gives −2 and 2−0 gives 2.
		assertEquals("-2|2|", column(table, 7));
	}

	@Test
	public void sumsKeepCentsAndATitleCellIsReplacedByIndex() {
		RTable table = new RTable(rows(new String[] { "A,x,1234567.89", "A,y,0.01" }));
		// Sums column 2 into a labelled row, which the test then reads at row index 2, right after
		// the two data rows.
		table.setSum(null, new int[] { 2 }, "总计", "row", 2);
		RTCell first = new RTCell();
		first.setText("a");
		table.addRTCell(first, 0);
		RTCell second = new RTCell();
		second.setText("b");
		// A second title cell added at index 0 takes that place, so the header shows "b" and not
		// "a".
		table.addRTCell(second, 0);
		table.gerenate();
		// 1234567.89 plus 0.01 is 1234567.90; the sum keeps the cent, and only the trailing zero
		// is dropped from the text.
		assertEquals("1234567.9", table.getRcell(2, 2).getText());
		assertTrue(table.getHtmlString().contains(">b</th>"));
	}

	@Test
	public void fillsLinkTemplates() {
		RTable table = new RTable(rows(new String[] { "A B,x,1" }));
		RDParameter par = new RDParameter();
		par.addIndirectPar("day", "2026-01-05", 4);
		// #name# placeholders are looked up in this indirect parameter map and in the request
		// parameters; the template's "none" is in neither, so it comes out empty.
		table.hashIndirectPar = par.getIndirectParMap();
		Map params = new HashMap();
		params.put("user", "张三");
		table.request = TestEnv.request(params, "U");
		// $COL$ takes the current row's column value, #name# takes a parameter, and each "RR"
		// turns into "&" in the finished URL.
		String[] temps = { "deal.jsp?grp=$GRP$RRday=#day#RRuser=#user#RRnone=#none#", "$NAME$.jsp", "#day#/deal.jsp" };
		for (int i = 0; i < temps.length; i++) {
			RTCell cell = new RTCell();
			cell.setUrlTemp(temps[i]);
			table.addRTCell(cell);
		}
		table.gerenate();
		// Filled values are percent-encoded: the space in "A B" ends up as %2B, and the request's
		// non-ASCII user value appears as UTF-8 escapes.
		assertEquals("deal.jsp?grp=A%2BB&day=2026-01-05&user=%E5%BC%A0%E4%B8%89&none=",
				table.getRcell(0, 0).getUrl());
		assertEquals("a placeholder at the start is filled too", "x.jsp", table.getRcell(0, 1).getUrl());
		assertEquals("2026-01-05/deal.jsp", table.getRcell(0, 2).getUrl());
	}
}
