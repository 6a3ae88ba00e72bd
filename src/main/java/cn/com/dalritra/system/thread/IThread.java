/*
 * Contract for the task classes that InterfaceThread loads by class name and runs on a timer.
 */
package cn.com.dalritra.system.thread;

public interface IThread {
	public void run();
}
