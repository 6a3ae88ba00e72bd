/*
 * Checks the WHERE clause that ReBuildSQL builds for the fault_query report from request values
 * and RDParameter entries. The where helper cuts out the text between where 1=1 and the last order
 * by, squeezes the whitespace and trims it. Each assertion therefore compares only the conditions
 * that were added.
 */
package cn.com.dalritra.system.sqlquery;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.parameter.RDParameter;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReBuildSQLTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	private static String where(String[] pairs, RDParameter par) {
		String sql = new ReBuildSQL("fault_query", TestEnv.request(TestEnv.params(pairs), "R"), null, par).getReBuildSQL();
		return sql.substring(sql.indexOf("where 1=1") + 9, sql.lastIndexOf("order by")).replaceAll("\\s+", " ").trim();
	}

	@Test
	public void eachMapsqlRule() {
		// The status rule with no request value still adds its isnull condition, while a value
		// that no rule names adds nothing at all.
		assertEquals("isnull applies without a value", "AND (C536870915 <> 0)", where(new String[0], null));
		assertEquals("AND (C536870915 in (0,1))", where(new String[] { "status", "open" }, null));
		assertEquals("AND (C536870915 = 2)", where(new String[] { "status", "closed" }, null));
		assertEquals("a value no rule names gives no condition", "", where(new String[] { "status", "other" }, null));
		// A comma list gives one equality per value joined by or, and a single quote inside a
		// value is doubled.
		assertEquals("AND ((C536870914 = 'NET' or C536870914 = 'O''K')) AND (C536870915 <> 0)",
				where(new String[] { "dept", "NET,O'K" }, null));
		assertEquals("AND (C536870915 <> 0 and C536870916 <> 2 and C536870916 <> 3)",
				where(new String[] { "skiphours", "2,3" }, null));
		assertEquals("AND (C536870915 <> 0) AND (C536870918 >= 1767571200 and C536870918 <= 1767657600)",
				where(new String[] { "begintime", "2026-01-05", "endtime", "2026-01-06" }, null));
		// A begintime that can't be read as a date drops its condition instead of failing the
		// build.
		assertEquals("a text that is no date drops the condition", "AND (C536870915 <> 0)",
				where(new String[] { "begintime", "yesterday" }, null));
	}

	@Test
	public void requestValuesStayValues() {
		// Request text is never inserted raw: a non-number in an unquoted position is quoted, and
		// # or $ inside a value stays literal instead of acting as a marker.
		assertEquals("text in an unquoted place goes in as a string", "AND (C536870915 <> 0 and C536870916 <> '2 hours')",
				where(new String[] { "skiphours", "2 hours" }, null));
		assertEquals("a value's # and $ are not read as markers",
				"AND ((C536870914 = 'F#$1') and C536870914 in (select C536870914 from T1001 where C536870913 = 'C#$1')) AND (C536870915 <> 0)",
				where(new String[] { "dept", "F#$1", "deptname", "C#$1" }, null));
	}

	@Test
	public void indirectParametersComeFirstAndFillSqlRules() {
		RDParameter par = new RDParameter();
		par.addIndirectPar("deptname", "传输部", 4);
		par.addIndirectPar("status", "closed", 6);
		// The indirect status closed wins over the request's open, and the deptname value fills
		// its subquery.
		assertEquals("AND (C536870914 in (select C536870914 from T1001 where C536870913 = '传输部')) AND (C536870915 = 2)",
				where(new String[] { "status", "open" }, par));
		par.addDirectPar("title", "C536870913", "光", 4, "like");
		// A direct parameter with an empty value adds no condition, while the like parameter wraps
		// its value in percent signs.
		par.addDirectPar("none", "C1", "", 4, "=");
		assertTrue(where(new String[0], par).endsWith("AND (C536870915 = 2) and C536870913 like '%光%'"));
	}

	@Test
	public void unknownReportBuildsNothing() {
		// An unknown report name yields empty SQL and empty count SQL, even with a null request
		// and null parameters.
		ReBuildSQL sql = new ReBuildSQL("no_such_report", null, null, (RDParameter) null);
		assertEquals("", sql.getReBuildSQL());
		assertEquals("", sql.getReBuildCountSQL());
	}
}
