/*
 * Factory for IDataBase objects: each call builds a new DataConsole on a pool name. It prefers the
 * external pool name over XPath.DBPoolName when that name is set, and an empty argument falls back
 * to the same choice.
 */
package cn.com.dalritra.system.database;

import cn.com.dalritra.system.sqlquery.XPath;

public class GetDataBase 
{   

	static public IDataBase createDataBase()
	{
		DataConsole oc = null;
		if ("".equals(XPath.EXTERNALE_DBPOOLNAME)) {
			oc = new DataConsole(XPath.DBPoolName);
		} else {
			oc = new DataConsole(XPath.EXTERNALE_DBPOOLNAME);
		}
		
		return oc;
	}
	
	static public IDataBase createDataBase(String DBPoolName)
	{
		if ("".equals(DBPoolName)) {
			return createDataBase();
		}
		DataConsole oc = new DataConsole(DBPoolName);
		return oc;
	}
}
