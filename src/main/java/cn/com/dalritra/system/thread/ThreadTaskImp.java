package cn.com.dalritra.system.thread;

import java.util.TimerTask;

public class ThreadTaskImp extends TimerTask {	
	IThread m_thread = null; //具体线程类
	ThreadTaskImp(IThread thread){
		m_thread = thread;
	}
	@Override
	public void run() {
		// An exception is caught here, so it does not end the Timer's thread and later runs go on.
		if (m_thread!=null){
			try {
				m_thread.run();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}		
	}
}
