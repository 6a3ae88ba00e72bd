/*
 * Keeps one ThreadManage in a static table under the key "threadManage". startUp builds it once;
 * its constructor reads the config and starts the auto-start tasks. lookUp returns it, or null
 * before startUp has run, and both stop methods forward to it.
 */
package cn.com.dalritra.system.thread;

import java.util.Hashtable;

/**  
* @描述 线程工厂
*/
public class ThreadFactory {
	static Hashtable  threadPools = null;  //线程管理池
	static {//静态块初始化线程管理池
		threadPools = new Hashtable(5,0.75f); 
	}
	/**获取线程管理对象
	 * @return 线程管理对象
	 */
	public static ThreadManage lookUp()	{
		Object  obj = threadPools.get("threadManage");	
		if (obj != null){
			return (ThreadManage)obj;
		}
		return null;
	}
	/**初始化
	 * 
	 */
	public static void startUp(){
		//初始化线程管理池
		if (threadPools.get("threadManage") == null){
			ThreadManage  m_ThreadManage = new ThreadManage();
			threadPools.put("threadManage",m_ThreadManage);
		}
	}
	/**重启
	 * 
	 */
	public static void resetStartUp(){
		if (threadPools!=null){
			Object  obj = threadPools.get("threadManage");	
			if (obj != null){
				((ThreadManage)obj).stop();
			}
			// Clearing the table before startUp makes startUp build a new ThreadManage, because
			// the old one, now stopped, is gone.
			threadPools.clear();	
		}			
		startUp();
	}
	/**停止线程
	 * @param threadid 线程ID
	 */
	public static void stop(String threadid){
		Object  obj = threadPools.get("threadManage");	
		if (obj != null){
			((ThreadManage)obj).stop(threadid);
		}
	}
	/**停止所有线程
	 * 
	 */
	public static void stop(){
		if (threadPools!=null){
			Object  obj = threadPools.get("threadManage");	
			if (obj != null){
				((ThreadManage)obj).stop();
			}	
		}		
	}
}
