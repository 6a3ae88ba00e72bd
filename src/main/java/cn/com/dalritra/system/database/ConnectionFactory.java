/*
 * Keeps the named connection pools in one static map that every thread shares. bind builds a pool
 * and opens it before storing it, lookup and getDataSourceImpl read it back, and unbind removes it
 * and shuts it down. Each map access is synchronized on the map itself.
 */
package cn.com.dalritra.system.database;

import java.util.HashMap;

import javax.sql.DataSource;

/**
 * 按名称绑定和查找数据库连接池
 */
public class ConnectionFactory
{
	/**
	 * Keyed by pool name; binding a name already in the map replaces its entry.
	 */
	private static HashMap connectionPools = new HashMap();

	/**
	 * 建立连接池,打开最小连接数后以name保存
	 */
	public static DataSource bind(String name, ConnectionParam param) throws Exception
	{
		// The pool opens its minimum connections before it enters the map, so a lookup never sees
		// a pool still opening; if opening throws, nothing is stored.
		DataSourceImpl source = new DataSourceImpl(param);
		source.initConnection();
		synchronized (connectionPools)
		{
			connectionPools.put(name, source);
		}
		return source;
	}

	public static DataSource lookup(String name) throws Exception
	{
		DataSource source = getDataSourceImpl(name);
		if (source == null)
			throw new Exception("数据库连接池未绑定：" + name);
		return source;
	}

	public static DataSourceImpl getDataSourceImpl(String name)
	{
		synchronized (connectionPools)
		{
			return (DataSourceImpl) connectionPools.get(name);
		}
	}

	/**
	 * 停止监控线程,关闭所有连接并删除连接池
	 */
	public static void unbind(String name) throws Exception
	{
		DataSourceImpl source;
		synchronized (connectionPools)
		{
			source = (DataSourceImpl) connectionPools.remove(name);
		}
		// Stopping and closing happen after the lock is released, so lookups of other names do not
		// wait for the connections to close.
		if (source == null)
			throw new Exception("数据库连接池未绑定：" + name);
		source.stop();
		source.close();
	}
}
