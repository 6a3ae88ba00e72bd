/*
 * Reads the "$WF:Fault$" form through DataBaseDAO with three kinds of criteria: a ParRow of named
 * ParFilter clauses with bound values, a ParTable of such rows, and a where string plus an extra
 * clause with its arguments. start() must run TestEnv.start() first so the pool and data exist.
 * getRowCount is read after a query that asks for a count.
 */
package cn.com.dalritra.system.table;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.database.GetDataBase;
import cn.com.dalritra.system.table.par.ParFilter;
import cn.com.dalritra.system.table.par.ParRow;
import cn.com.dalritra.system.table.par.ParTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataBaseDAOTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	private static DataBaseDAO dao() {
		return new DataBaseDAO(GetDataBase.createDataBase(), "$WF:Fault$");
	}

	@Test
	public void readsWithFilterObjects() throws Exception {
		ParRow net = new ParRow();
		net.addFilter("dept", new ParFilter("C536870914 = ?", new Object[] { "NET" }));
		net.addFilter("hours", new ParFilter("C536870916 > ?", new Object[] { new Integer(4) }));
		DataBaseDAO dao = dao();
		// Both filters in one ParRow must hold: dept NET and hours over 4 leave only the record
		// ending in 2, and the count that follows is 1.
		RowSet rows = dao.getRows("C1", null, net, dao.getOrderby("C1", 0), 1, 10, 1);
		assertEquals(1, rows.length());
		assertEquals("000000000000002", rows.get(0).getString("C1"));
		assertEquals(1, dao.getRowCount());

		ParTable table = new ParTable();
		table.addRow(net);
		ParRow status = new ParRow();
		status.addFilter("status", new ParFilter("C536870915 = ?", new Object[] { new Integer(2) }));
		table.addRow(status);
		assertEquals(1, dao.getRows("C1", "", table, "", 0, 0, 1).length());
		// A null ParTable gives null, not an empty row set.
		assertNull(dao.getRows("C1", "", (ParTable) null, "", 0, 0, 1));

		// The extra clause starts with "or", so it widens the base condition: status 2, or the
		// record ending in 1, gives three records, and this ordering puts the record ending in 5
		// first.
		rows = dao.getRows("C1", "C536870915 = 2", "or C1 = ?", new Object[] { "000000000000001" },
				dao.getOrderby("C1", 1), 0, 0, 0);
		assertEquals("000000000000005", rows.get(0).getString("C1"));
		assertEquals(3, rows.length());
		assertEquals(5, dao.executeQuery("select C1 from T1002", null, 0, 0, 0).length());
	}
}
