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
		new DataConsole("ORACLE", "org.h2.Driver", URL, "sa", "", 1, 2, 60000, "pooltest");
		DBPoolManage manage = new DBPoolManage(ConnectionFactory.getDataSourceImpl("pooltest"));
		assertEquals(1, manage.getConnectionCount());

		DataConsole console = new DataConsole("pooltest");
		Connection first = console.getConn();
		assertEquals(1, manage.getConnectionCount());
		assertEquals(1, inUse(manage.getPoolList()));
		console.closeConn();
		assertEquals(0, inUse(manage.getPoolList()));
		assertTrue(((DBPoolModel) manage.getPoolList().get(0)).getUseCount() >= 2);

		DataSource ds = ConnectionFactory.lookup("pooltest");
		final Connection a = ds.getConnection();
		Connection b = ds.getConnection();
		assertEquals(2, manage.getConnectionCount());
		assertEquals(2, inUse(manage.getPoolList()));
		try {
			ds.getConnection();
			fail("no connection is free at the maximum");
		} catch (SQLException expected) {
		}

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
		assertNull(new DataConsole("orapool").getConn());
		new ReportServers().contextInitialized(TestEnv.contextEvent());
		assertNotNull(new DataConsole("orapool").getConn());
	}
}
