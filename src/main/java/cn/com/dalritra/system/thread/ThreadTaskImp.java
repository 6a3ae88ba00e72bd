package cn.com.dalritra.system.thread;

import java.util.TimerTask;

public class ThreadTaskImp extends TimerTask {	
	IThread m_thread = null; //具体线程类
	ThreadTaskImp(IThread thread){
		m_thread = thread;
	}
	@Override
	public void run() {
		// An exception thrown from run ends the Timer's thread, so later runs of this task stop.
		if (m_thread!=null){
			m_thread.run();
		}		
	}
}
