package cn.com.dalritra.system.sqlquery.startup;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.database.ConnectionFactory;
import cn.com.dalritra.system.sqlquery.CacheManage;
import cn.com.dalritra.system.sqlquery.SQLBuild;
import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.sqlquery.rquery.RTable;

import java.io.File;

import org.junit.Test;

public class ReportServersTest {
	@Test
	public void startLoadsReportsAndBindsPoolStopClearsCache() throws Exception {
		TestEnv.start();
		assertEquals(TestEnv.WEBROOT + File.separator + File.separator + "WEB-INF", XPath.SysPath);
		assertNotNull(SQLBuild.sqlmapElement.get("fault_list"));
		assertNotNull("definitions in sub-folders load too", SQLBuild.sqlmapElement.get("cross_rows"));
		assertNotNull(ConnectionFactory.lookup("orapool").getConnection());

		CacheManage.setRTable("rpt", new RTable(null));
		assertNotNull(CacheManage.getRTable("rpt"));
		new ReportServers().contextDestroyed(TestEnv.contextEvent());
		assertNull(CacheManage.getRTable("rpt"));
	}
}
