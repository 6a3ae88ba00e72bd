/*
 * Runs Table against the "$WF:Fault$" form and table T1002 that TestEnv.start() sets up, whose
 * five records TestEnv.ids lists as 1 to 5. The tests cover paged reads with counts, criteria that
 * begin with a connective, distinct counts, counting by markers in executeQuery, single-row
 * insert, update and delete, and batches written in one transaction. In these calls the last
 * argument asks for a count: getRowCount then holds the total, a count with no match gives null,
 * and 9 returns no rows at all.
 */
package cn.com.dalritra.system.table;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.database.DataConsole;

import org.junit.BeforeClass;
import org.junit.Test;

public class TableTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	@Test
	public void readsMatchingRowsPageAndCount() throws Exception {
		Table table = new Table("$WF:Fault$");
		// Three records have a value over 3; page 1 of size 2 holds the records ending in 1 and 2,
		// while the count still reports all 3.
		RowSet rows = table.getRows("C1, C536870913", "C536870916 > ?", new Object[] { "3" }, "order by C1", 1, 2, 1);
		assertEquals("12", TestEnv.ids(rows));
		assertEquals(3, table.getRowCount());
		assertEquals("C1", rows.getTitleList().get(0));
		assertEquals("路由器宕机", rows.get(0).getString("C536870913"));
		assertNull("isCount 9 queries no rows", table.getRows("C1", "", null, 0, 0, 9));
		assertNull("no match with a count gives null", table.getRows("C1", "C1 = ?", new Object[] { "x" }, 0, 0, 1));
	}

	@Test
	public void criteriaPrefixesAndRelate() throws Exception {
		Table table = new Table("$WF:Fault$");
		Object[] net = new Object[] { "NET" };
		assertEquals("12", TestEnv.ids(table.getRows("C1", "C536870914 = ?", net, "order by C1", 0, 0, 0)));
		// A leading AND is dropped, so this gives the same records as the plain clause.
		assertEquals("12", TestEnv.ids(table.getRows("C1", "AND C536870914 = ?", net, "order by C1", 0, 0, 0)));
		// A leading "or" widens the result to all five records.
		assertEquals("12345", TestEnv.ids(table.getRows("C1", "or C536870914 = ?", net, "order by C1", 0, 0, 0)));
		assertEquals("5", TestEnv.ids(table.getRows("C1", "not C536870915 < 2 and C536870914 = 'PWR'", null, "", 0, 0, 0)));
		assertEquals("12345", TestEnv.ids(table.getRows("C1", "exists (select 1 from dual)", null, "order by C1", 0, 0, 0)));
		assertEquals("25", TestEnv.ids(table.getRows("C1", "C536870915 = 2", "", null, "order by C1", 0, 0, 0)));
		assertEquals("125", TestEnv.ids(table.getRows("C1", "C536870915 = 2", "or C536870914 = ?", net, "order by C1", 0, 0, 0)));
		// An extra clause with no connective is joined with AND: status 2 and dept NET leaves only
		// the record ending in 2.
		assertEquals("2", TestEnv.ids(table.getRows("C1", "C536870915 = 2", "C536870914 = ?", net, "", 0, 0, 0)));
		// The null argument is skipped, so "NET" binds to the only placeholder.
		assertEquals("a null argument binds nothing", "12",
				TestEnv.ids(table.getRows("C1", "C536870914 = ?", new Object[] { null, "NET" }, "order by C1", 1, 10, 0)));
	}

	@Test
	public void countsDistinctRows() throws Exception {
		Table table = new Table("$WF:Fault$");
		// Three distinct department values exist, and getRowCount counts those three rows rather
		// than the five records.
		assertEquals(3, table.getRows("distinct C536870914", "", null, 1, 10, 1).length());
		assertEquals(3, table.getRowCount());
	}

	@Test
	public void executeQueryPagesAndCountsByMarkers() throws Exception {
		Table table = new Table();
		RowSet rows = table.executeQuery("select /*COUNT*/ C1, C536870916 /*COUNT*/ from T1002 where C536870916 >= ? order by C1",
				new Object[] { "4" }, 2, 2, 0, 1);
		assertEquals(1, rows.length());
		assertEquals(2, rows.getTitleList().size());
		assertEquals(3, table.getRowCount());
		assertEquals(5, table.executeQuery("select C1 from T1002", null, 0, 0, 0).length());
	}

	@Test
	public void insertsUpdatesAndDeletesFormRows() throws Exception {
		Table table = new Table("$WF:Fault$");
		Row row = new Row();
		row.put("C1", "900000000000001");
		row.put("C536870913", "test");
		row.put("C536870916", new Integer(7));
		row.put("C536870917", null);
		// A column put with a null value is inserted too; it reads back later as "".
		assertEquals(1, table.putRow(row));

		Row change = new Row();
		change.put("C536870916", new Integer(8));
		assertEquals(1, table.putRow(change, "C1 = ?", new Object[] { "900000000000001" }));
		// As in reads, a leading "and" in the update criteria has no effect on which row matches.
		assertEquals(1, table.putRow(change, "and C1 = ?", new Object[] { "900000000000001" }));
		RowSet rows = table.getRows("C536870916, C536870917", "C1 = ?", new Object[] { "900000000000001" }, 0, 0, 0);
		assertEquals(8, rows.get(0).getInt("C536870916"));
		assertEquals("", rows.get(0).getString("C536870917"));

		Row key = new Row();
		key.put("C1", "900000000000001");
		assertEquals(1, table.delRow(key));
		// The row is already gone, so the second delete returns 0 rather than failing.
		assertEquals(0, table.delRow(key));
		assertEquals(1, table.putRow(row));
		assertEquals(1, table.delRow("C1 = ?", new Object[] { "900000000000001" }));
		Row bad = new Row();
		bad.put("NOSUCH", "x");
		// A delete naming an unknown column throws instead of returning 0.
		try {
			table.delRow(bad);
			fail("a failed delete is not 0 rows");
		} catch (Exception expected) {
		}
		try {
			table.delRow("NOSUCH = ?", new Object[] { "x" });
			fail("a failed delete is not 0 rows");
		} catch (Exception expected) {
		}
	}

	@Test
	public void insertsRowSetsInOneTransactionAndRollsAllBack() throws Exception {
		Table table = new Table("$WF:Fault$");
		RowSet rowSet = new RowSet();
		for (int i = 1; i <= 2; i++) {
			Row row = new Row();
			row.put("C1", "90000000000000" + i);
			row.put("C536870914", "TX");
			rowSet.add(row);
		}
		// Both rows go in one batch with the transaction flag set, and both are then visible.
		assertTrue(table.putRow(new RowSet[] { rowSet }, true, 0));
		assertEquals(2, new Table("$WF:Fault$").getRows("C1", "C536870914 = 'TX'", null, 0, 0, 0).length());

		RowSet again = new RowSet();
		again.setTableName("T1002");
		Row row = new Row();
		row.put("C1", "900000000000003");
		row.put("C536870914", "TX");
		again.add(row);
		// Adding an already stored row makes the batch hit a duplicate key, so the insert of the
		// record ending in 3 is rolled back with it and the count stays 2.
		again.add(rowSet.get(0));
		try {
			table.putRow(new RowSet[] { again }, true, 0);
			fail("a duplicate key fails the transaction");
		} catch (Exception expected) {
		}
		assertEquals(2, new Table("$WF:Fault$").getRows("C1", "C536870914 = 'TX'", null, 0, 0, 0).length());
		assertEquals(2, table.delRow("C536870914 = ?", new Object[] { "TX" }));

		// the pooled connection is handed back committing again: another connection sees the delete
		DataConsole held = new DataConsole("orapool");
		held.getConn();
		// A count with no match gives null, so another connection sees the delete as committed.
		assertNull(new Table("$WF:Fault$").getRows("C1", "C536870914 = 'TX'", null, 0, 0, 1));
		held.closeConn();
	}
}
