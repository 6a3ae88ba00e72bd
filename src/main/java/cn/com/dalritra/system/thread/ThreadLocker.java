/*
 * Records the owner as a thread id. getlock returns true only when the lock is free. Otherwise it
 * waits until freelock wakes one waiter and then returns false, so callers must call again.
 */
package cn.com.dalritra.system.thread;

/**  
* @描述 本类实现一个线程锁
*/
public class ThreadLocker {
	/**被锁定的线程**/
	private long lockThread = 0;
	/**加锁
	 * @return 是否加锁成功
	 */
	synchronized public boolean getlock(){
		if (lockThread == 0){//未锁定状态，可加锁
			lockThread = Thread.currentThread().getId();
			return true;
		}
		try{//已经加锁，进入等待		
			System.out.println("Lock:"+Thread.currentThread().getName());
			wait();
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	/**解锁
	 * 
	 */
	synchronized public void freelock(){
		lockThread = 0;
		System.out.println("Freelock:"+Thread.currentThread().getName());
		//唤醒wait线程 
		notify();//随机唤醒一个线程
	}
}
