/*
 * Servlet context listener that runs Startup.init with the web application's root real path when
 * the context starts, printing start and end markers, and clears CacheManage when the context is
 * destroyed.
 */
package cn.com.dalritra.system.sqlquery.startup;

import cn.com.dalritra.system.sqlquery.CacheManage;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public final class  ReportServers  
implements ServletContextListener {
	
	
	public void contextInitialized(ServletContextEvent ctxEvt) {
		System.out.println("--报表SQL初始化信息（开始）");
		Startup startup= new Startup();
		startup.init(ctxEvt.getServletContext().getRealPath("/"));
		System.out.println("--报表SQL初始化信息（结束）");
	}
	
	public void contextDestroyed(ServletContextEvent ctxEvt) {
		CacheManage.clear();
	}

}
