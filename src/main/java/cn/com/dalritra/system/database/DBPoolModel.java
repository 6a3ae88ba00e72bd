/*
 * Plain snapshot of one pooled connection, filled by DataSourceImpl.getPoolList. It holds copied
 * primitive values, so it does not follow later pool changes.
 */
package cn.com.dalritra.system.database;

public class DBPoolModel
{	 
	 private long useLastTime = 0;
	 /**
	  * Filled from the connection's first access time in milliseconds, not from a duration.
	  */
	 private long useTime = 0;
	 private boolean isUse = false;
	 private int useCount = 0;
	 
	 
	 
	 public boolean getIsUse()
	 {
		 return this.isUse;
	 }
	 public void setIsUse(boolean isUse)
	 {
		 this.isUse = isUse;
	 }
	 
	 public long getUseLastTime()
	 {
		 return this.useLastTime;
	 }
	 public void setUseLastTime(long useLastTime)
	 {
		 this.useLastTime = useLastTime;
	 }
	 
	 public long getUseTime()
	 {
		 return this.useTime;
	 }
	 public void setUseTime(long useTime)
	 {
		 this.useTime = useTime;
	 }
	 
	 public int getUseCount()
	 {
		 return this.useCount;
	 }
	 public void setUseCount(int useCount)
	 {
		 this.useCount = useCount;
	 }

}
