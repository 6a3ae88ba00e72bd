/*
 * Runs DDL, inserts, queries and a transaction through the IDataBase interface, then reads the
 * committed row through a second connection from "orapool" and drops the table.
 */
package cn.com.dalritra.system.database;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class DataConsoleTest {
	@Test
	public void runsStatementsAndTransactions() throws Exception {
		TestEnv.start();
		IDataBase db = GetDataBase.createDataBase();
		Statement stat = db.GetStatement();
		assertEquals(0, db.executeNonQuery(stat, "create table console_test (id int primary key, name varchar(20))"));
		assertEquals(1, db.executeNonQuery(stat, "insert into console_test values (1, 'a')"));
		// A failing statement, here a duplicate primary key, gives -2 instead of throwing.
		assertEquals(-2, db.executeNonQuery(stat, "insert into console_test values (1, 'dup')"));
		ResultSet rs = db.executeResultSet(stat, "select name from console_test where id = 1");
		assertTrue(rs.next());
		assertEquals("a", rs.getString(1));
		// A query that fails gives a null ResultSet; a scalar query with no row gives null as
		// well.
		assertNull(db.executeResultSet(stat, "select nothing from nowhere"));
		assertNull(db.executeScalar(stat, "select id from console_test where id = 9"));

		// With transfer on, statements wait for commit or rollback, so the rollback below discards
		// the row with id 2.
		db.setTransfer(true);
		db.executeNonQuery(stat, "insert into console_test values (2, 'b')");
		db.rollback();
		assertEquals(1, ((Number) db.executeScalar(stat, "select count(*) from console_test")).intValue());
		db.executeNonQuery(stat, "insert into console_test values (3, 'c')");
		// The duplicate key fails and rolls back the whole transaction, so the row with id 3
		// inserted just before is gone too and the count stays 1.
		db.executeNonQuery(stat, "insert into console_test values (3, 'dup')");
		assertEquals("a failing statement rolls the transaction back", 1,
				((Number) db.executeScalar(stat, "select count(*) from console_test")).intValue());
		db.executeNonQuery(stat, "insert into console_test values (4, 'd')");
		db.commit();
		db.setTransfer(false);
		db.closeConn();

		// A separate connection sees the row with id 4 only because it was committed.
		IDataBase other = GetDataBase.createDataBase("orapool");
		Statement otherStat = other.GetStatement();
		assertEquals("d", other.executeScalar(otherStat, "select name from console_test where id = 4"));
		// Dropping the table lets the test create it again on a later run.
		other.executeNonQuery(otherStat, "drop table console_test");
		other.closeConn();
	}
}
