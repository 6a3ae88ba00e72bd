/*
 * Contract that DataConsole implements: callers get one connection, create statements from it and
 * pass them to the execute methods. setTransfer, commit and rollback decide whether changes wait
 * for an explicit commit.
 */
package cn.com.dalritra.system.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public interface IDataBase 
{  
	public abstract String getDatabaseType();	
	public abstract Connection getConn();
	public abstract Statement GetStatement();
	public abstract void closeConn();
	public abstract int executeNonQuery(Statement stat,String SqlString);
	public abstract ResultSet executeResultSet(Statement stat,String SqlString);
	public abstract Object executeScalar(Statement stat,String SqlString);
    public abstract String getDbUser();
	public abstract void setTransfer(boolean isTransfer);
	public abstract void commit();
	public abstract void rollback();

}
