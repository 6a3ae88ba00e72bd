/*
 * Reads status from one DataSourceImpl pool and administers it. Getters delegate to the data
 * source and return null, false or 0 when it is missing, while unDbPool works through
 * ConnectionFactory by pool name instead.
 */
package cn.com.dalritra.system.database;

import java.util.List;

public class DBPoolManage
{
	private DataSourceImpl ds = null;
	/**
	 * Both constructors leave this as orapool, so unDbPool unbinds that name even when a different
	 * data source was passed in.
	 */
	private String dbPoolName = "orapool";
	
	
	public DBPoolManage()
	{		
		ds = ConnectionFactory.getDataSourceImpl(dbPoolName);		
	}
	
	public DBPoolManage(DataSourceImpl p_ds)	
	{
		ds = p_ds;
	}
	
	public List getPoolList() {
		List m_list =null;
		if( ds != null )		
		{			
			m_list = ds.getPoolList();
		}
		return m_list;
	}
	
	//删除连接池
	public boolean unDbPool()
	{
		try{
			ConnectionFactory.unbind(this.dbPoolName);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return true;
	}
	
	//删除连接池中所有连接
	public boolean RemoveAllConn()
	{
		if( ds != null )		
		{			
			return ds.RemoveAllConn();
		}
		return false;
	}
	
	public String getDBPoolName()
	{
		return this.dbPoolName;
	}
	
	public int getMaxConnection()
	{
		int max = 0;
		if( ds != null )		
		{			
			max = ds.getConnParam().getMaxConnection();
		}
		return max;
	}
	
	public int getMinConnection()
	{
		int min = 0;
		if( ds != null )		
		{			
			min = ds.getConnParam().getMinConnection();
		}
		return min;
	}
	
	public int getConnectionCount()
	{
		int count = 0;
		if( ds != null )		
		{			
			count = ds.getConnectionCount();
		}
		return count;
	}
	
}
