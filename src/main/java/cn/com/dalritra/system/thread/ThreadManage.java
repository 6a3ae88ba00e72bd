/*
 * Builds one InterfaceThread for each element of conf/ThreadManager.xml under the system path and
 * starts those marked for auto start. All of them are kept in a set, and getList and both stop
 * methods walk that set. ThreadFactory creates the instance through the package-private
 * constructor.
 */
package cn.com.dalritra.system.thread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**  
* @描述 线程管理
*/
public class ThreadManage {
	HashSet conns = null;
	
	/**获取线程列表
	 * @return 线程列表
	 */
	public List getList(){
		List list = null;
		if (conns == null){
			return list;
		}
		// This is a new list, so callers can change it without touching conns. Its order follows
		// HashSet iteration and is not fixed.
		list = new ArrayList();
		Iterator iter = conns.iterator();
		while (iter.hasNext()){
			InterfaceThread m_InterfaceThread = (InterfaceThread)iter.next();
			list.add(m_InterfaceThread);
		}
		return list;
	}
	/**停止指定线程
	 * @param threadid 线程ID
	 * @return 停止
	 */
	public boolean stop(String threadid){
		// Normalised with the same helper that getThreadid uses, so both sides of the comparison
		// are treated alike.
		threadid = cn.com.dalritra.system.util.FormatString.CheckNullString(threadid);
		if (conns == null){
			return true;
		}
		Iterator iter = conns.iterator();
		while (iter.hasNext()){
			InterfaceThread m_InterfaceThread = (InterfaceThread)iter.next();
			// The loop does not stop at the first match, so every task with a duplicate id is
			// stopped.
			if (m_InterfaceThread.getThreadid().equals(threadid)){
				m_InterfaceThread.stop();	
			}			
		}
		return true;
	}
	/**停止所有线程
	 * @return 停止
	 */
	public boolean stop(){
		if (conns == null){
			return true;
		}
		Iterator iter = conns.iterator();
		while (iter.hasNext()){
			InterfaceThread m_InterfaceThread = (InterfaceThread)iter.next();
			m_InterfaceThread.stop();	
		}
		return true;
	}
	// 根据 conf/ThreadManager.xml 配置创建线程
	ThreadManage(){
		//读取ThreadManager.xml信息
		String strconPath = cn.com.dalritra.system.sqlquery.XPath.SysPath;
		strconPath +=  java.io.File.separator+"conf"+java.io.File.separator+"ThreadManager.xml";
		cn.com.dalritra.system.FileUtil.XMLAnalyse m_XMLAnalyse = new cn.com.dalritra.system.FileUtil.XMLAnalyse(strconPath);
		List SourceList = m_XMLAnalyse.getElementList("");
		int listCount = 0;
		if (SourceList!=null){
			listCount = SourceList.size();
		}
		
		// Sized to the element count. When no list can be read, the set stays empty and both stop
		// methods do nothing.
		conns = new HashSet(listCount);
		for(int i=0;i<listCount;i++){
			Element m_element = (Element)SourceList.get(i);
			//解析线程配置数据
			InterfaceThread m_Thread = new InterfaceThread();			
			m_Thread.setThreadid(m_XMLAnalyse.getValue(m_element, "ThreadID"));
			m_Thread.setDesc(m_XMLAnalyse.getValue(m_element, "ThreadDesc"));
			
			// Every field must be set before Start below, which reads them to work out the
			// interval and the first run time.
			m_Thread.setStepTime(m_XMLAnalyse.getValue(m_element, "TimeCycleSet#StepValue"));
			m_Thread.setCycle(m_XMLAnalyse.getValue(m_element, "TimeCycleSet#TimeCycle"));
			m_Thread.setExecDay(m_XMLAnalyse.getValue(m_element, "TimeCycleSet#ExecDay"));
			m_Thread.setExecTime(m_XMLAnalyse.getValue(m_element, "TimeCycleSet#ExecTime"));
			m_Thread.setFristExcTime(m_XMLAnalyse.getValue(m_element, "TimeCycleSet#FirstDate"));
			String  isAuto = m_XMLAnalyse.getValue(m_element, "IsAutoStart");
			m_Thread.setIsAutoStart(isAuto);
			m_Thread.setTaskClassName(m_XMLAnalyse.getValue(m_element, "TaskClassName"));	
			//如果自动启动，启动线程
			if (isAuto.equals("1")){
				m_Thread.Start();
			}			
			// The task is added whether or not Start succeeded; a failure stays readable in its
			// state text. The shown InterfaceThread defines no equals, so tasks that share an id
			// are kept as separate entries.
			conns.add(m_Thread);
		}
	
	}	
}
