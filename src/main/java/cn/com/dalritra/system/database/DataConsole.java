/*
 * Gives callers one database connection per instance behind the IDataBase methods. getConn leases
 * it lazily by pool name and keeps it in oraConn. GetStatement, setTransfer, commit and rollback
 * all work on that same connection, so getConn must run before them, and closeConn closes it and
 * clears it. The execute methods run SQL on a statement the caller passes in, report failures as
 * null or negative results, and roll back when transfer mode is on.
 */
package cn.com.dalritra.system.database;

import cn.com.dalritra.system.sqlquery.XPath;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class DataConsole implements IDataBase {

	private boolean isUsePool = true;
	private String DBType = "";
	private String databaseDriver = "";
	private String databaseUrl = "";
	private String username = "";
	private String password = "";
	private String dbPoolName = "";
	/**
	 * Built only by the long constructor, which then binds it under dbPoolName; the name-only
	 * constructor expects a pool already bound under that name.
	 */
	ConnectionParam conPar;
	
	private boolean isTransfer = false;
	
	
	private Connection oraConn = null;

	public DataConsole(String DBPoolName) {
		this.dbPoolName = DBPoolName;
	}

	public DataConsole(String DBType, String Driver, String url, String UserName, String PassWord,
                       int minConnection, int maxConnection, long timeoutValue, String DBPoolName) {
		this.DBType = DBType;
		this.databaseDriver = Driver;
		this.databaseUrl = url;
		this.username = UserName;
		this.password = PassWord;
		this.isUsePool = true;
		this.oraConn = null;
		this.dbPoolName = DBPoolName;
		conPar = new ConnectionParam(Driver, url, UserName, PassWord);
		conPar.setMinConnection(minConnection);
		conPar.setMaxConnection(maxConnection);
		conPar.setTimeoutValue(timeoutValue);
		try {
			// A failed bind is only printed; construction still completes.
			ConnectionFactory.bind(dbPoolName, conPar);
		} catch (Exception ex) {
			System.err.print(ex.getMessage());
			System.err.println("Driver:" + Driver + " url:" + url + " UserName:" + UserName);
		}

	}

	public String getDatabaseType() {
		return DBType;
	}

	public Statement GetStatement() {
		Statement stat = null;
		try {
			if (getConn() != null)
				stat = oraConn.createStatement();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return stat;
	}

	/**
	 * Makes no new attempt: it returns oraConn as it stands, which is still null when the first
	 * lease failed.
	 */
	private synchronized Connection regetConn() {
		System.out.println("---->数据库连接数据出现例外");
		return oraConn;
	}

	public synchronized Connection getConn() {
		if (isUsePool) {	
			if (oraConn == null) {
				try {
					// With no external pool name, the connection comes from the pool looked up in
					// ConnectionFactory. Otherwise it comes from DriverManager with a URL of the
					// form proxool.<name>, using dbPoolName, or the external name when dbPoolName
					// is empty.
					if (XPath.EXTERNALE_DBPOOLNAME.equals("")) {					
						DataSource ds = ConnectionFactory.lookup(dbPoolName);
						oraConn = ds.getConnection();
					} else {
						if (oraConn == null || oraConn.isClosed() == true) {
							if (dbPoolName.equals("")) {
								oraConn = DriverManager.getConnection("proxool."
										+ XPath.EXTERNALE_DBPOOLNAME);
							} else {
								oraConn = DriverManager.getConnection("proxool."
										+ dbPoolName);
							}
						}
					}
				} catch (Exception e) {
					System.err.println("连接数据库出现例外：" + e.getMessage());
					e.printStackTrace();
					System.err.println("开始重新连接数据...");
					return regetConn();
				}
			}
		} else {
			if (oraConn == null) {
				try {
					Class.forName(databaseDriver).newInstance();
					oraConn = DriverManager.getConnection(databaseUrl, username,
							password);		
				} catch (Exception e) {
					System.err.println(e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return oraConn;
	}

	/**
	 * After this oraConn is null, so the next getConn obtains a new connection.
	 */
	public synchronized void closeConn() {
		try {
			try {
				if (oraConn != null) {
					oraConn.close();
					oraConn = null;
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Transfer mode turns off auto-commit, so statements wait for commit or rollback. oraConn must
	 * already be set by getConn, otherwise the call fails and the error is only printed.
	 */
	public void setTransfer(boolean isTransfer)
	{
		this.isTransfer = isTransfer;
		try {
			oraConn.setAutoCommit(!isTransfer);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void commit()
	{
		if (isTransfer) {
			try {
				oraConn.commit();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	public void rollback()
	{
		if (isTransfer)
		{
			try {
				oraConn.rollback();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the update count, or -2 when the statement fails; with transfer on, a failure also
	 * rolls back all uncommitted work on this connection.
	 */
	public int executeNonQuery(Statement p_stat, String SqlString) {
		int Count = -1;
		try {
			Count = p_stat.executeUpdate(SqlString);
		} catch (Exception e) {
			Count = -2;
			System.err.println(e.getMessage());
			e.printStackTrace();
			if (isTransfer)
				rollback();
		}
		return Count;
	}

	public ResultSet executeResultSet(Statement p_stat, String SqlString) {
		try {
			return p_stat.executeQuery(SqlString);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			if (isTransfer)
				rollback();
		}
		return null;
	}

	/**
	 * Yields the first column of the first row, or null when the query returns no rows or fails.
	 */
	public Object executeScalar(Statement p_stat, String SqlString) {		
		try {
			ResultSet rs = p_stat.executeQuery(SqlString);
			if (!rs.next())
				return null;
			Object obj = rs.getObject(1);
			rs.close();
			return obj;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			if (isTransfer)
				rollback();
		}
		return null;
	}


	@Override
	public String getDbUser() {
		return this.username;
	}
}
