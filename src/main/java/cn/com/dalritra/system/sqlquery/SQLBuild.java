/*
 * Loads named query definitions from XML files into a process-wide map and, unless an external
 * pool name is configured, registers database connection pools from dbconfig.xml. All the work
 * happens in the constructors. The xmlstore directory under XPath.SysPath is walked recursively,
 * and each file whose name starts with "SQL_" and ends in ".xml" is parsed. Every "sqlquery"
 * element found is stored in the static sqlmapElement under its name attribute. XPath.SysPath must
 * be set before construction, because both paths are built from it.
 */
package cn.com.dalritra.system.sqlquery;

import cn.com.dalritra.system.FileUtil.XMLAnalyse;
import cn.com.dalritra.system.database.ConnectionFactory;
import cn.com.dalritra.system.database.ConnectionParam;
import cn.com.dalritra.system.util.FormatInt;
import cn.com.dalritra.system.util.FormatString;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Description: 公共查询SQLBuild</p>
 *
 */
public class SQLBuild
{
	/**
	 * Shared by all instances and keyed by a query's name attribute, so a later file with the same
	 * name replaces the earlier element, and the no-argument constructor adds to whatever is
	 * already here.
	 */
	public static HashMap sqlmapElement = new HashMap();
	public SQLBuild()
	{
		String xmlPath = XPath.SysPath + File.separator + "xmlstore";
		 init(xmlPath);
		 // Pools from dbconfig.xml are bound only when no external pool name is set; otherwise
		 // nothing is bound here.
		 if(XPath.EXTERNALE_DBPOOLNAME.equals(""))
		 {
			 String dbConfig = XPath.SysPath + File.separator + "dbconfig.xml";
			 this.initDataConn(dbConfig);
			 System.out.println("加载报表的数据库连接!");
		 }
		 else
		 {
			 System.out.println("------>加载了应用组的数据库!");
		 }

	}
	/**
	 * Reload path: assigns a fresh map to the static field before rescanning, so queries removed
	 * from disk disappear, then clears CacheManage; database pools are not rebound.
	 */
	public SQLBuild(String refresh)
	{
		this.sqlmapElement = new HashMap();
		String xmlPath = XPath.SysPath + File.separator + "xmlstore";
		 init(xmlPath);
		 CacheManage.clear();
	}

	private void initDataConn(String xmlFilePath)
	{
	    // 按配置文件绑定各数据库连接池
		XMLAnalyse xmlAnalyse = new XMLAnalyse(xmlFilePath);
	    List lstDbConfig = xmlAnalyse.getElementList("database");

	    int intdbcount = 0;
	    if (lstDbConfig != null)
	      intdbcount = lstDbConfig.size();
	    for (int i = 0; i < intdbcount; ++i)
	    {
	      Element element = (Element)lstDbConfig.get(i);
	      // DBMS类型
	      xmlAnalyse.getValue(element, "DBSMType");
	      // DBDRIVER
	      String databaseDriver     = xmlAnalyse.getValue(element, "DBDrivername");
	      // 数据库连接
	      String databaseUrl        = xmlAnalyse.getValue(element, "DBDriverurl");
	      // 数据库用户名称
	      String username           = xmlAnalyse.getValue(element, "DBUser");
	      // 数据库用户密码
	      String password           = xmlAnalyse.getValue(element, "DBPassword");
	      // 数据库POOL名称
	      String dbPoolName         = xmlAnalyse.getValue(element, "DBPoolName");
	      // 数据库POOL连接数 MinConnection
	      int minConnection         = FormatInt.FormatStringToInt(xmlAnalyse.getValue(element, "DBPoolMinConnection"));
	      // 数据库POOL连接数 MaxConnection
	      int maxConnection         = FormatInt.FormatStringToInt(xmlAnalyse.getValue(element, "DBPoolMaxConnection"));
	      // 数据库POOL连接数 超时
	      int timeoutValue          = FormatInt.FormatStringToInt(xmlAnalyse.getValue(element, "DBPoolTimeoutValue"));

	      // 数据库连接参数
	      ConnectionParam conPar = new ConnectionParam(databaseDriver,
	                                                   databaseUrl,
	                                                   username,
	                                                   password);
	      conPar.setMinConnection(minConnection);
	      conPar.setMaxConnection(maxConnection);
	      conPar.setTimeoutValue(timeoutValue);
	      try
	      {
	    	  // A failed bind prints its message and the loop moves on to the next database entry,
	    	  // so one bad entry does not stop the rest.
	    	  ConnectionFactory.bind(dbPoolName, conPar);
		  }
	      catch (Exception ex)
	      {
	    	  System.err.print(ex.getMessage());
	      }

	    }
	}
	private void init(String xmlFilePath)
	{
		File inThePath = new File(xmlFilePath);
		// listFiles returns null when the path is not a readable directory, which leaves the count
		// at zero; that is also what ends the recursion when it reaches an ordinary file.
		File[] list = inThePath.listFiles();
		int intlstCount = 0;
		if (list != null)
			intlstCount = list.length;
		for (int i = 0; i < intlstCount; i++)
		{
			// Names ending in "." are neither loaded nor descended into; any other non-XML name,
			// file or directory, is passed back to init.
			String filename = list[i].getName();
			// The extension test ignores case but the SQL_ prefix test does not, so sql_a.xml is
			// skipped.
			if (filename.toLowerCase().endsWith(".xml"))
			{
				if (filename.startsWith("SQL_"))
				{
					System.out.println(filename);
					// 加载以SQL_开头的XML文件
					this.loadXml(xmlFilePath + File.separator + filename);
				}

			}
			else if (!filename.endsWith("."))
			{
				//如果是目录,采用递归调用
				init(xmlFilePath + File.separator + filename);

			}
		}
	}

	private void loadXml(String xmlPath)
	{

		if (xmlPath == null || "".equals(xmlPath))
			return;
		XMLAnalyse m_XMLAnalyse = new XMLAnalyse(xmlPath);
		List lstElement = m_XMLAnalyse.getElementList("");
		int lstCount = 0;
		if (lstElement != null)
			lstCount = lstElement.size();
		for (int i = 0; i < lstCount; i++)
		{

			Element element = (Element) lstElement.get(i);
			if (element == null)
				continue;
			//取得节点名称
			String name = FormatString.CheckNullString(element.getName());
			// An element with no name attribute is stored under a null key.
			if (name .equals( "sqlquery"))
			{
	            sqlmapElement.put(element.getAttributeValue("name"), element);
			}

		}

	}

	public static void main(String[] args)
	{
		new SQLBuild();

	}
}
