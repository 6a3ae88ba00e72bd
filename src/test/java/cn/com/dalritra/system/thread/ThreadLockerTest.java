/*
 * Checks ThreadLocker: getlock returns true when it takes the lock and false while the lock is
 * held, and freelock releases it. A second thread spins on getlock, and the test checks that it
 * only gets the lock after the main thread frees it.
 */
package cn.com.dalritra.system.thread;

import static org.junit.Assert.*;

import org.junit.Test;

public class ThreadLockerTest {
	@Test
	public void secondThreadWaitsUntilTheLockIsFreed() throws Exception {
		final ThreadLocker locker = new ThreadLocker();
		final long[] gotAt = new long[1];
		assertTrue(locker.getlock());
		Thread second = new Thread() {
			public void run() {
				// Busy-waits; a false from getlock means the main thread still holds the lock.
				while (!locker.getlock()) {
				}
				gotAt[0] = System.currentTimeMillis();
				locker.freelock();
			}
		};
		second.start();
		Thread.sleep(300);
		assertEquals("still waiting", 0, gotAt[0]);
		long freedAt = System.currentTimeMillis();
		locker.freelock();
		second.join(2000);
		assertTrue(gotAt[0] >= freedAt);
		// The second thread freed the lock after taking it, so it can be taken again here.
		assertTrue(locker.getlock());
	}
}
