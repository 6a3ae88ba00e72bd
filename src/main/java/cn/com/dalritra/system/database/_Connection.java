/*
 * Wraps one real JDBC connection for DataSourceImpl and handles the Connection proxies the pool
 * hands out. Proxy calls other than close go to the real connection and stamp lastAccessTime.
 * close only marks the entry free and drops the cached statement, so the entry can be leased
 * again. UseCount rises with each proxy issued and is compared by the pool with useMaxTime.
 */
package cn.com.dalritra.system.database;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class _Connection implements InvocationHandler {
        private static final String CLOSE_METHOD_NAME = "close";
        private Connection conn = null;
        private Statement stm = null;
        private boolean inUse = false;
        private long lastAccessTime = System.currentTimeMillis();
        private long fristAccessTime = System.currentTimeMillis();
        private int UseCount = 0;

        /**
         * An entry created in use counts one use here, and getConnection adds another, so a
         * freshly opened entry has a count of 2 after its first lease.
         */
        _Connection(Connection conn, boolean inUse) {
            this.conn = conn;
            this.inUse = inUse;
            if (inUse) {
                UseCount++;
            }
        }

        /**
         * Creates a scroll-sensitive, updatable statement once and reuses it until a proxy close
         * drops it; on failure it prints the error and returns null.
         */
        public Statement getStatement() {
            if (stm == null && conn != null) {
                try {
                    stm = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                } catch (Exception ex) {
                    System.err.println("_Connection.getStatement方法：" + ex.getMessage());
                }
            }
            return stm;
        }

        public Connection getConnection() {
            // Each lease gets a new proxy object, but all proxies share this handler and its
            // state.
            Connection conn2 = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),new Class[] { Connection.class }, this);
            UseCount++;
            return conn2;
        }

        /**
         * Closes the real connection, unlike close through a proxy; the pool uses it to retire an
         * entry.
         */
        void close() throws SQLException {
            conn.close();
        }

        public boolean isInUse() {
            return inUse;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            Object obj = null;
            if(CLOSE_METHOD_NAME.equals(m.getName().toLowerCase())) {
                this.setInUse(false);
                if (stm != null){
                    stm.close();                    
                    stm = null;
                }
            } else {
                try {
                    obj = m.invoke(conn, args);
                } catch (InvocationTargetException ex) {
                    // 抛出连接自身的异常(如SQLException)
                    throw ex.getTargetException();
                }
            }

            // A forwarded call that throws never reaches this, so only successful calls and closes
            // count as access.
            lastAccessTime = System.currentTimeMillis();
            return obj;
        }

        public int getUseCount() {
            return UseCount;
        }
        
        public long getFristAccessTime()
        {
            return fristAccessTime;
        }
        
        public long getLastAccessTime()
        {
            return lastAccessTime;
        }

        public void setInUse(boolean inUse) {
            this.inUse = inUse;
        }

}
