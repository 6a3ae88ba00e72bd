/*
 * Checks that TestEnv.start() loads report definitions into SQLBuild.sqlmapElement, including
 * those in sub-folders. It also checks that a connection can be opened from the "orapool" pool
 * registered with ConnectionFactory.
 */
package cn.com.dalritra.system.sqlquery.startup;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.database.ConnectionFactory;
import cn.com.dalritra.system.sqlquery.SQLBuild;

import org.junit.Test;

public class ReportServersTest {
	@Test
	public void startLoadsReportsAndBindsPool() throws Exception {
		TestEnv.start();
		assertNotNull(SQLBuild.sqlmapElement.get("fault_list"));
		assertNotNull("definitions in sub-folders load too", SQLBuild.sqlmapElement.get("cross_rows"));
		assertNotNull(ConnectionFactory.lookup("orapool").getConnection());
	}
}
