/*
 * Carries the settings a pool is built from. Driver and URL are fixed at construction, user and
 * password can be changed later, and the limits and timings have defaults: 0 to 50 connections,
 * ten minutes (600000 ms) of idle time, a 3 s (3000 ms) wait and 1000 leases per connection. The
 * wait time and the lease limit have getters only, so they keep their defaults.
 */
package cn.com.dalritra.system.database;

/**
 * 数据库连接池参数
 */
public class ConnectionParam
{
	private String driver;
	private String url;
	private String user;
	private String password;
	/**
	 * With the default 0, the pool opens no connection at bind time.
	 */
	private int minConnection = 0;
	/**
	 * Upper bound on open connections; PoolTest shows requests past the maximum failing with an
	 * SQLException instead of opening another.
	 */
	private int maxConnection = 50;
	// 连接空闲超时(毫秒)
	private long timeoutValue = 600000;
	// 连接数达到上限时的等待时间(毫秒)
	private long waitTime = 3000;
	// 连接被租借多少次后退役
	private int useMaxTime = 1000;

	public ConnectionParam(String driver, String url, String user, String password)
	{
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getUrl()
	{
		return url;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public int getMinConnection()
	{
		return minConnection;
	}

	public void setMinConnection(int minConnection)
	{
		this.minConnection = minConnection;
	}

	public int getMaxConnection()
	{
		return maxConnection;
	}

	public void setMaxConnection(int maxConnection)
	{
		this.maxConnection = maxConnection;
	}

	public long getTimeoutValue()
	{
		return timeoutValue;
	}

	public void setTimeoutValue(long timeoutValue)
	{
		this.timeoutValue = timeoutValue;
	}

	public long getWaitTime()
	{
		return waitTime;
	}

	public int getUseMaxTime()
	{
		return useMaxTime;
	}
}
