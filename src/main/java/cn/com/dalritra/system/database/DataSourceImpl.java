/*
 * Keeps a set of database connections for one ConnectionParam and leases them out as proxies.
 * getConnection reuses a free, healthy entry, opens a new one while below the maximum, or waits.
 * The proxy's close marks the entry free again rather than closing it. A monitor thread started by
 * the constructor wakes every checkInterval to retire worn or idle entries, until stop sets bStop.
 * Lease state lives in the _Connection entries inside conns, which both paths lock.
 */
package cn.com.dalritra.system.database;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

/**
 * 实现数据源接口DataSource，支持数据库连接池等功能
 */
public class DataSourceImpl implements DataSource, Runnable {
	ConnectionParam connParam = null;
	/**
	 * Each element is a _Connection handler; the set's size, leased entries included, is what
	 * getConnectionCount reports and compares with maxConnection.
	 */
	HashSet conns = null;
	boolean bStop = false;
	/**
	 * Monitor sleep between passes, in milliseconds: 1800000 ms is 30 minutes.
	 */
	long checkInterval = 1800000;
	private Thread hMonitor = null;
	private Driver dbDriver = null;

	DataSourceImpl(ConnectionParam connParam) {
		this.connParam = connParam;
		this.conns = new HashSet(connParam.getMaxConnection());

		hMonitor = new Thread(this);
		hMonitor.start();
	}

	/**
	 * Warms the pool by leasing min connections at once, so each one is newly opened, then closing
	 * the proxies, which leaves them in conns marked free. With min 5 and max 3, only 3 are
	 * opened.
	 */
	synchronized void initConnection() throws SQLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		dbDriver = (Driver) Class.forName(connParam.getDriver()).newInstance();

		int min = Math.min(connParam.getMinConnection(), connParam.getMaxConnection());
		if (min > 0) {
			Connection[] conns = new Connection[min];

			for (int i = 0; i < min; i++)
				conns[i] = getConnection();

			for (int i = 0; i < min; i++)
				conns[i].close();

			conns = null;
		}
	}

	/**
	 * Closes every underlying connection and counts the successes. A failure does not stop the
	 * loop; the last SQLException is thrown only after all were tried and the driver deregistered.
	 */
	synchronized int close() throws SQLException {
		int cc = 0;

		SQLException excp = null;
		for (Iterator iter = conns.iterator(); iter.hasNext();) {
			try {
				((_Connection) iter.next()).close();
			} catch (Exception e) {

				if (e instanceof SQLException)
					excp = (SQLException) e;
				continue;
			}

			cc++;
		}
		DriverManager.deregisterDriver(dbDriver);

		if (excp != null)
			throw excp;

		return cc;
	}

	synchronized void stop() {
		bStop = true;

		try {
			// Wakes the sleeping monitor so it sees bStop, waits for it to end, then interrupts it
			// again if it is still alive.
			hMonitor.interrupt();
			hMonitor.join(checkInterval, 100);
		} catch (Exception e) {
		} finally {
			if (hMonitor.isAlive()) {
				hMonitor.interrupt();
				hMonitor = null;
			}
		}
	}

	/*
	 * 在租借时如果数据库连接数达到上限并且每个连接都处于被使用的情况下，此时将进入中断等待， 直至可用数据库连接出现可用连接时返回提供给用户。
	 * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
	 */
	public synchronized Connection getConnection(String user, String password) throws SQLException {
		// With maxConnection 10 and all 10 entries leased, the caller waits up to waitTime and
		// gets an exception if none was freed. With 9 entries, a new one is opened instead,
		// created already in use.
		Connection conn = getFreeConnection(0);
		if (conn == null) {
			if (getConnectionCount() >= connParam.getMaxConnection()) {
				System.out.print("超出数据库的最大连接数" + connParam.getMaxConnection());
				System.out.println("正在等待中...");
				conn = getFreeConnection(connParam.getWaitTime());
			} else {
				// These credentials replace the stored ones, so later argument-free getConnection
				// calls use them.
				connParam.setUser(user);
				connParam.setPassword(password);

				try {
					Connection conn2 = DriverManager.getConnection(connParam.getUrl(), user, password);
					_Connection _conn = new _Connection(conn2, true);
					synchronized (conns) {
						conns.add(_conn);
					}
					conn = _conn.getConnection();
				} catch (Exception ex) {
					System.out.println("连接错误：" + connParam.getUrl() + " 用户：" + user);
					ex.printStackTrace();
				}
			}
		}

		return conn;
	}

	/* 
	 * 遍历连接池取一个空闲可用的连接；没有时若nTimeout大于0则等待后再取一次，仍没有则抛出异常。
	 */
	protected synchronized Connection getFreeConnection(long nTimeout) throws SQLException {
		Connection conn = null;

		synchronized (conns) {
			for (Iterator iter = conns.iterator(); iter.hasNext();) {
				_Connection _conn = (_Connection) iter.next();
				// Entries whose use count has passed useMaxTime are not leased again; run()
				// removes them once they are free.
				if (_conn.getUseCount() > connParam.getUseMaxTime())
					continue;
				if (!_conn.isInUse()) {
					conn = _conn.getConnection();
					_conn.setInUse(true);
					// A failed health check closes and removes this connection, then hands out a
					// free or newly opened one.
					if (testConnection(conn) == false) {
						if (connParam != null) {
							System.out.println("Driver: " + connParam.getDriver() + " User: " + connParam.getUser());
						}
						System.out.println("数据连接池连接发生错误，开始重新连接...");
						try {
							_conn.close();
						} catch (Exception e) {
						}
						iter.remove();
						// Reentrant call on the lock already held; it may open a new connection or
						// wait.
						conn = this.getConnection();
					}
					break;
				}
			}
		}

		// A zero timeout means no waiting: null is returned and getConnection decides what to do.
		if (conn == null && nTimeout > 0) {
			try {
				// wait releases the lock, so other callers can lease and return meanwhile
				wait(nTimeout);
			} catch (Exception e) {
			}

			conn = getFreeConnection(0);

			if (conn == null)
				throw new SQLException("没有可用的数据库连接");
		}
		return conn;
	}

	private String testTable = "dual";

	private boolean testConnection(Connection conn) {
		try {
			if (conn.isClosed())
				return false;
			// An empty testTable makes the check a setAutoCommit(true) call instead of a query;
			// any SQLException counts as unhealthy.
			if (testTable.equals("")) {
				conn.setAutoCommit(true);
			} else {
				Statement stmt = conn.createStatement();
				stmt.execute("select count(*) from " + testTable);
				stmt.close();
			}
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	public synchronized Connection getConnection() throws SQLException {
		return getConnection(connParam.getUser(), connParam.getPassword());
	}

	/* 
	 * 连接池使用的情况
	 */
	public List getPoolList() {
		List m_list = new ArrayList();
		for (Iterator iter = conns.iterator(); iter.hasNext();) {
			_Connection _conn = (_Connection) iter.next();
			DBPoolModel m_DBPoolModel = new DBPoolModel();
			m_DBPoolModel.setIsUse(_conn.isInUse());
			m_DBPoolModel.setUseLastTime(_conn.getLastAccessTime());
			m_DBPoolModel.setUseTime(_conn.getFristAccessTime());
			m_DBPoolModel.setUseCount(_conn.getUseCount());
			m_list.add(m_DBPoolModel);
		}
		return m_list;
	}

	/* 
	 * 断开所有连接池中的连接
	 */
	public boolean RemoveAllConn() {
		// Stops at the first close failure and returns false; that entry and any not yet reached
		// stay in conns.
		boolean m_retval = true;
		synchronized (conns) {
			Iterator iter = this.conns.iterator();
			try {
				while (iter.hasNext()) {
					_Connection _conn = (_Connection) iter.next();
					_conn.close();
					iter.remove();
				}
			} catch(Exception ex) {
				m_retval = false;
			}
		}
		
		return m_retval;
	}

	/* 
	 * 异步线程
	 */
	public void run() {
		long startTime = System.currentTimeMillis();
		int nHour = 0;
		int nMaxConn = 0;
		int usecount = 0;
		while (!bStop) {
			try {
				Thread.sleep(checkInterval);
			} catch (Exception e) {
			}

			usecount = 0;
			synchronized (conns) {
				for (Iterator iter = conns.iterator(); !bStop && iter.hasNext();) {
					_Connection conn = (_Connection) iter.next();
					// A worn entry is retired only when it is free; a leased one stays until its
					// holder closes it.
					if (conn.getUseCount() >= connParam.getUseMaxTime() && !conn.isInUse()) {
						try {
							conn.close();
						} catch (Exception e) {
						}
						iter.remove();
					}
					long freeTime = System.currentTimeMillis() - conn.getLastAccessTime();
					// An entry leased but unused for longer than timeoutValue is reclaimed by
					// closing its proxy. That only marks it free and drops its cached statement;
					// the real connection stays open.
					if (freeTime > connParam.getTimeoutValue()) {
						if (conn.isInUse()) {
							try {
								conn.getConnection().close();
							} catch (Exception e) {
							}
						}
					}
					if (conn.isInUse()) {
						usecount++;
					}
				}
			}

			// Elapsed time in 4-hour units (14,400,000 ms). Because nHour stays 0, the trim runs
			// on the first pass at least 4 hours after startTime, about every eighth 30-minute
			// pass.
			int hour = (int) ((System.currentTimeMillis() - startTime) / (4 * 60 * 1000 * 60));
			if (hour != nHour) {
				nMaxConn = Math.max(nMaxConn, usecount);
				// The keep limit is the larger of this pass's leased count and minConnection. With
				// 3 leased and minConnection 2, the first 3 entries in iteration order are kept,
				// and free ones after them are closed.
				nMaxConn = Math.max(nMaxConn, connParam.getMinConnection());
				// 每4小时用到最多的连接数量来释放清理数据连接池，把长闲的连接释放掉
				int idx = 0;
				synchronized (conns) {
					Iterator it = conns.iterator();
					while (!bStop && it.hasNext()) {
						_Connection conn = (_Connection) it.next();
						if (++idx > nMaxConn && !conn.isInUse()) {
							try {
								conn.close();
							} catch (Exception e) {
							}
							it.remove();
						}
					}
				}

				nMaxConn = 0;
				startTime = System.currentTimeMillis();
			}
		}
	}

	public int getConnectionCount() {
		if (conns != null)
			return conns.size();
		else
			return 0;
	}

	public int getLoginTimeout() throws SQLException {
		return DriverManager.getLoginTimeout();
	}

	public void setLoginTimeout(int arg0) throws SQLException {
		DriverManager.setLoginTimeout(arg0);
	}

	public PrintWriter getLogWriter() throws SQLException {
		return DriverManager.getLogWriter();
	}

	public void setLogWriter(PrintWriter arg0) throws SQLException {
		DriverManager.setLogWriter(arg0);
	}

	public ConnectionParam getConnParam() {
		return connParam;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public Object unwrap(Class iface) throws SQLException {
		// Returns this pool itself when it implements iface, since it wraps no other object.
		if (iface.isInstance(this))
			return this;
		throw new SQLException("不是" + iface.getName() + "的包装");
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}
}
