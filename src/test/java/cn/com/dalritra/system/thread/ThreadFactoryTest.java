/*
 * Drives ThreadFactory and InterfaceThread from a ThreadManager.xml written to a temporary folder.
 * writeConfig points XPath.SysPath there before any test runs, and restore stops every timer and
 * puts the old path back. The entries cover each supported cycle unit, a missing and a non-task
 * class, an unsupported and an empty cycle, a weekly cycle without a day, and an entry that does
 * not start automatically. CountTask.runs is one static counter shared by every entry, so the
 * asserted counts depend on the sleeps between checks.
 */
package cn.com.dalritra.system.thread;

import static org.junit.Assert.*;

import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.util.FormatTime;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ThreadFactoryTest {
	/** the task the configuration names, as the program's own tasks are */
	public static class CountTask implements IThread {
		/**
		 * One counter shared by every configured entry; it is raised under the class lock because
		 * each timer runs the task on its own thread.
		 */
		static int runs = 0;

		public void run() {
			synchronized (CountTask.class) {
				runs++;
			}
		}
	}

	/** a task whose first run fails */
	public static class FailOnceTask implements IThread {
		static int runs = 0;

		public void run() {
			// Throws only on the first call; later calls just count.
			if (runs++ == 0)
				throw new IllegalStateException("first run");
		}
	}

	private static String sysPath;

	/**
	 * Builds one Thread element; an empty step, day, time or first date stays in as an empty
	 * element.
	 */
	private static String entry(String id, String auto, String task, String cycle, String step, String day, String time,
			String first) {
		return "<Thread><ThreadID>" + id + "</ThreadID><ThreadDesc>" + id + "</ThreadDesc><IsAutoStart>" + auto
				+ "</IsAutoStart><TaskClassName>" + task + "</TaskClassName><TimeCycleSet><TimeCycle>" + cycle
				+ "</TimeCycle><StepValue>" + step + "</StepValue><ExecDay>" + day + "</ExecDay><ExecTime>" + time
				+ "</ExecTime><FirstDate>" + first + "</FirstDate></TimeCycleSet></Thread>";
	}

	@BeforeClass
	public static void writeConfig() throws Exception {
		// Seconds since the epoch, the unit FormatTime.formatIntToDateString takes: "past" starts
		// 150 s ago with a one-minute step, and "soon" starts 2 s from now.
		long now = System.currentTimeMillis() / 1000;
		String task = CountTask.class.getName();
		String xml = "<ThreadManager>"
				+ entry("past", "1", task, "分钟", "1", "", "", FormatTime.formatIntToDateString(now - 150))
				+ entry("soon", "1", task, "分钟", "", "", "", FormatTime.formatIntToDateString(now + 2))
				+ entry("weekly", "1", task, "周", "1", "周三", "8:30", "")
				+ entry("daily", "1", task, "天", "2", "", "", "")
				+ entry("hourly", "1", task, "小时", "6", "", "", "")
				+ entry("noclass", "1", "no.such.Task", "天", "1", "", "", "")
				+ entry("notask", "1", "java.lang.Object", "天", "1", "", "", "")
				+ entry("monthly", "1", task, "月", "1", "", "", "")
				+ entry("nocycle", "1", task, "", "1", "", "", "")
				+ entry("noday", "1", task, "周", "1", "", "", "")
				+ entry("manual", "0", task, "天", "1", "", "", "") + "</ThreadManager>";
		File dir = new File(System.getProperty("java.io.tmpdir"), "threadtest");
		new File(dir, "conf").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "conf/ThreadManager.xml"));
		// Written as UTF-8 because the cycle and weekday names are Chinese text.
		out.write(xml.getBytes("UTF-8"));
		out.close();
		sysPath = XPath.SysPath;
		XPath.SysPath = dir.getPath();
	}

	@AfterClass
	public static void restore() {
		ThreadFactory.stop();
		XPath.SysPath = sysPath;
	}

	private static Map byId() {
		Map map = new HashMap();
		List list = ThreadFactory.lookUp().getList();
		for (int i = 0; i < list.size(); i++) {
			InterfaceThread thread = (InterfaceThread) list.get(i);
			map.put(thread.getThreadid(), thread);
		}
		return map;
	}

	private static InterfaceThread get(String id) {
		return (InterfaceThread) byId().get(id);
	}

	@Test
	public void startsRunsAndStopsTheConfiguredTasks() throws Exception {
		ThreadFactory.startUp();
		// All eleven entries are listed, including those that failed to start and the manual one.
		assertEquals(11, ThreadFactory.lookUp().getList().size());
		Thread.sleep(500);
		assertEquals("a first time over a period past runs no missed period", 0, CountTask.runs);
		// A missed start is moved on by whole periods: 150 s ago plus three 60 s steps is 30 s
		// from now, hence the bound of 30000 ms.
		long ahead = DateFormat.getDateTimeInstance().parse(get("past").getFristExcTime()).getTime() - System.currentTimeMillis();
		assertTrue("it first runs a whole period after the first time", ahead > 0 && ahead <= 30000);
		Thread.sleep(2500);
		// Only "soon", due 2 s after start, has run by now; "past" is still about 27 s away.
		assertEquals("a first time ahead runs when it comes", 1, CountTask.runs);

		assertEquals("已启动", get("past").getStates());
		assertEquals(60000, get("past").getInterval());
		assertEquals(604800000L, get("weekly").getInterval());
		assertEquals(2 * 86400000L, get("daily").getInterval());
		assertEquals(6 * 3600000L, get("hourly").getInterval());
		assertEquals("每1周周三8:30", get("weekly").getCycleDesc());
		assertEquals("每6小时", get("hourly").getCycleDesc());
		assertEquals("未启动", get("manual").getStates());
		assertEquals("启动失败,任务类为非TimerTask类或为null(no.such.Task)", get("noclass").getStates());
		assertEquals("启动失败,任务类为非TimerTask类或为null(java.lang.Object)", get("notask").getStates());
		assertEquals("启动失败,周期目前只支持周、天、小时、分钟", get("monthly").getStates());
		assertEquals("启动失败,周期未设置", get("nocycle").getStates());
		assertEquals("启动失败,周期为周但未设置周几!", get("noday").getStates());

		// Stopping by id stops only that entry, while the weekly one keeps running.
		ThreadFactory.stop("past");
		assertEquals("已停止", get("past").getStates());
		assertEquals("已启动", get("weekly").getStates());
		ThreadFactory.stop();
		assertEquals("已停止", get("weekly").getStates());

		ThreadFactory.resetStartUp();
		assertEquals("已启动", get("past").getStates());
		Thread.sleep(500);
		// After the restart, the first time of "soon" is already past, so its next run is a whole
		// minute away and the count stays at 1.
		assertEquals(1, CountTask.runs);
		ThreadFactory.stop();
	}

	@Test
	public void weeklyTaskFirstRunsOnItsDayAndTime() throws Exception {
		InterfaceThread thread = new InterfaceThread();
		thread.setTaskClassName(CountTask.class.getName());
		thread.setCycle("周");
		thread.setExecDay("周三");
		thread.setExecTime("8:30:15");
		// Start works out the first run as the next Wednesday at 8:30:15; stop straight after
		// keeps the task from actually running.
		thread.Start();
		thread.stop();
		Calendar first = Calendar.getInstance();
		first.setTime(DateFormat.getDateTimeInstance().parse(thread.getFristExcTime()));
		assertEquals(Calendar.WEDNESDAY, first.get(Calendar.DAY_OF_WEEK));
		assertEquals(8, first.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, first.get(Calendar.MINUTE));
		assertEquals(15, first.get(Calendar.SECOND));
		long ahead = first.getTimeInMillis() - System.currentTimeMillis();
		assertTrue("the next such time, not a past one", ahead > 0 && ahead <= 604800000L);

		thread.setExecDay("周日");
		// With no time given, the first run still falls on the chosen weekday, here Sunday.
		thread.setExecTime("");
		thread.Start();
		thread.stop();
		first.setTime(DateFormat.getDateTimeInstance().parse(thread.getFristExcTime()));
		assertEquals(Calendar.SUNDAY, first.get(Calendar.DAY_OF_WEEK));

		thread.setExecDay("");
		// No weekday but a first time one hour ahead, so a weekly cycle can still start.
		thread.setFristExcTime(FormatTime.formatIntToDateString(System.currentTimeMillis() / 1000 + 3600));
		thread.Start();
		assertEquals("a first time stands in for the weekday", "已启动", thread.getStates());
		thread.stop();
	}

	@Test
	public void aStartWithoutTaskIsStatedAndAFailedRunEndsNoTimer() throws Exception {
		InterfaceThread none = new InterfaceThread();
		none.Start();
		assertEquals("启动失败,未设置线程的任务类", none.getStates());

		Timer timer = new Timer();
		// ThreadTaskImp wraps the task: the first run throws, yet at a 20 ms period over 300 ms
		// the count passes 1, so the timer kept going.
		timer.schedule(new ThreadTaskImp(new FailOnceTask()), 0, 20);
		Thread.sleep(300);
		timer.cancel();
		assertTrue("the task runs on after a failed run", FailOnceTask.runs > 1);
	}
}
