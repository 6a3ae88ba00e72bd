/*
 * Checks the connection pool end to end against an in-memory H2 database: opening the minimum,
 * leasing and returning, waiting at the maximum, replacing connections that fail their health
 * check, and unbinding. Each of the first two tests binds its own pool name and unbinds it at the
 * end, so the tests share no pool state. The last test unbinds the default "orapool" pool and
 * rebinds it through the application listener, so later tests still find it.
 */
package cn.com.dalritra.system.database;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.startup.ReportServers;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;

public class PoolTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive while no connection is open, so the
	 * pool can close every connection without losing the database; MODE=Oracle lets Oracle-style
	 * SQL run against it.
	 */
	private static final String URL = "jdbc:h2:mem:pooltest;MODE=Oracle;DB_CLOSE_DELAY=-1";

	private static int inUse(List list) {
		int count = 0;
		for (int i = 0; i < list.size(); i++)
			if (((DBPoolModel) list.get(i)).getIsUse())
				count++;
		return count;
	}

	@Test
	public void opensMinimumReusesAndWaitsAtTheMaximum() throws Exception {
		// Minimum 1 and maximum 2 connections; binding opens the one minimum connection straight
		// away, which the next assertion counts.
		new DataConsole("ORACLE", "org.h2.Driver", URL, "sa", "", 1, 2, 60000, "pooltest");
		DBPoolManage manage = new DBPoolManage(ConnectionFactory.getDataSourceImpl("pooltest"));
		assertEquals(1, manage.getConnectionCount());

		DataConsole console = new DataConsole("pooltest");
		Connection first = console.getConn();
		assertEquals(1, manage.getConnectionCount());
		assertEquals(1, inUse(manage.getPoolList()));
		console.closeConn();
		assertEquals(0, inUse(manage.getPoolList()));
		// The single pooled entry records at least two uses after this one lease.
		assertTrue(((DBPoolModel) manage.getPoolList().get(0)).getUseCount() >= 2);

		DataSource ds = ConnectionFactory.lookup("pooltest");
		final Connection a = ds.getConnection();
		Connection b = ds.getConnection();
		assertEquals(2, manage.getConnectionCount());
		assertEquals(2, inUse(manage.getPoolList()));
		try {
			// Both allowed connections are leased, so this third request ends in an SQLException
			// rather than opening a third connection.
			ds.getConnection();
			fail("no connection is free at the maximum");
		} catch (SQLException expected) {
		}

		// The pooled connection `a` is handed back after 300 ms, while the main thread is already
		// waiting in getConnection below.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
					a.close();
				} catch (Exception e) {
				}
			}
		}.start();
		Connection c = ds.getConnection();
		assertNotNull("a connection handed back during the wait is leased", c);
		assertEquals(2, manage.getConnectionCount());
		c.close();
		b.close();

		Connection dead = ds.getConnection();
		// SHUTDOWN stops the H2 database under this connection, so the next lease finds a
		// connection that fails its check.
		dead.createStatement().execute("SHUTDOWN");
		dead.close();
		Connection fresh = ds.getConnection();
		assertFalse("a failed health check hands out the new connection", fresh.isClosed());
		fresh.close();

		assertTrue(manage.RemoveAllConn());
		assertEquals(0, manage.getConnectionCount());
		ConnectionFactory.unbind("pooltest");
		assertNull(ConnectionFactory.getDataSourceImpl("pooltest"));
		assertNotNull(first);
	}

	@Test
	public void aDeadConnectionLeavesTheOthersAndWaitingBlocksNoOne() throws Exception {
		new DataConsole("ORACLE", "org.h2.Driver", URL, "sa", "", 1, 2, 60000, "pooltest2");
		final DataSource ds = ConnectionFactory.lookup("pooltest2");
		Connection a = ds.getConnection();
		try {
			a.prepareStatement("select * from NO_SUCH_TABLE");
			fail("bad SQL fails");
		} catch (SQLException expected) {
		}
		// Reaches into the pool's own collection for the one open connection's handler, to see its
		// statement from outside the proxy.
		_Connection handler = (_Connection) ConnectionFactory.getDataSourceImpl("pooltest2").conns.iterator().next();
		handler.getStatement();
		a.close();
		assertFalse("a closed proxy leaves no closed statement behind", handler.getStatement().isClosed());

		a = ds.getConnection();
		Connection b = ds.getConnection();
		// unwrap gives the real connection under the proxy; closing it leaves a broken connection
		// in the pool for the next lease to detect.
		b.unwrap(Connection.class).close();
		b.close();
		Connection fresh = ds.getConnection();
		assertFalse("a failed health check closes only that connection", a.isClosed());
		assertFalse(fresh.isClosed());

		// This thread blocks in getConnection because `a` and `fresh` are both leased at the
		// maximum of 2.
		new Thread() {
			public void run() {
				try {
					ds.getConnection();
				} catch (Exception e) {
				}
			}
		}.start();
		Thread.sleep(300);
		fresh.close();
		long start = System.currentTimeMillis();
		assertNotNull(ds.getConnection());
		// The main thread must get a connection within 1.5 s, which shows that the thread waiting
		// above holds no lock that blocks it.
		assertTrue("a caller waiting at the maximum holds no lock", System.currentTimeMillis() - start < 1500);
		ConnectionFactory.unbind("pooltest2");
	}

	@Test
	public void unbindsTheDefaultPool() throws Exception {
		TestEnv.start();
		DBPoolManage manage = new DBPoolManage();
		assertTrue(manage.getMinConnection() > 0);
		assertTrue(manage.unDbPool());
		try {
			ConnectionFactory.lookup("orapool");
			fail("unbound");
		} catch (Exception expected) {
		}
		// With the pool unbound, getConn gives null instead of throwing.
		assertNull(new DataConsole("orapool").getConn());
		new ReportServers().contextInitialized(TestEnv.contextEvent());
		assertNotNull(new DataConsole("orapool").getConn());
	}
}
