package cn.com.dalritra.system.thread;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**  
* @描述 线程实体
*/
public class InterfaceThread{
	/**线程编号***/
	private String Threadid = null;
	/**线程描述***/
	private String Desc = null;
	/**执行周期 天 周 时 分***/
	private String Cycle = null;
	/**执行日 周 天***/
	private String ExecDay = null;
	/**执行时间***/
	private String ExecTime = null;
	/**首次执行时间***/
	private String FristExcTime = null;	
	/**执行状态***/
	private String States = "未启动";
	/**停止时间***/
	private String StopTime = null;
	/**定时器 任务***/
	private Timer taskTimer = null;
	/**是否自动启动，服务启动线程。 1：自动启动，0 手动启动**/
	private String IsAutoStart = null;
	/**任务类名称**/
	private String ClassName = null;
	/**时间粒度（间隔，步长）**/
	private String StepTime = null;
	/**实际轮询时间间隔**/
	private long Interval=0;
	
	public String getStepTime() {
		this.StepTime = cn.com.dalritra.system.util.FormatString.CheckNullString(this.StepTime);
		return StepTime;
	}
	public void setStepTime(String stepTime) {
		StepTime = stepTime;
	}
	/**获取任务类名称
	 * @return 任务类名称
	 */
	public String getTaskClassName(){
		this.ClassName = cn.com.dalritra.system.util.FormatString.CheckNullString(this.ClassName);
		return this.ClassName;
	}
	/**设置任务类名称
	 * @param className 任务类名称
	 */
	public void setTaskClassName(String className){
		ClassName = className;
	}
	/**获取是否自动启动
	 * @return 是否自动启动。 1：自动启动，0 手动启动
	 */
	public String getIsAutoStart() {
		this.IsAutoStart = cn.com.dalritra.system.util.FormatString.CheckNullString(this.IsAutoStart);
		return this.IsAutoStart;
	}
	/**设置是否自动启动
	 * @param isAutoStart 是否自动启动，1：自动启动，0 手动启动
	 */
	public void setIsAutoStart(String isAutoStart) {
		this.IsAutoStart = isAutoStart;
	}
	/**获取执行周期
	 * @return 执行周期
	 */
	public String getCycle() {
		Cycle = cn.com.dalritra.system.util.FormatString.CheckNullString(Cycle);
		return Cycle;
	}
	/**获取执行周期
	 * @return 描述：每6小时执行
	 */
	public String getCycleDesc(){
		// Reads Cycle directly but the other parts through getters. For example, StepTime 6 with
		// Cycle 小时 and the rest empty gives 每6小时.
		String strDesc = "每"+this.getStepTime();
		strDesc += this.Cycle;
		strDesc += this.getExecDay();
		strDesc += this.getExecTime();
		return strDesc;
	}
	/**设置执行周期
	 * @param cycle 执行周期(周、天、时、分)
	 */
	public void setCycle(String cycle) {
		Cycle = cycle;
	}
	/**获取描述
	 * @return 描述
	 */
	public String getDesc() {
		Desc = cn.com.dalritra.system.util.FormatString.CheckNullString(Desc);
		return Desc;
	}
	/**设置描述
	 * @param desc 描述
	 */
	public void setDesc(String desc) {
		Desc = desc;
	}
	/**获取首次执行时间
	 * @return 首次执行时间
	 */
	public String getFristExcTime() {
		FristExcTime = cn.com.dalritra.system.util.FormatString.CheckNullString(FristExcTime);
		return FristExcTime;
	}
	/**设置首次执行时间
	 * @param fristExcTime 首次执行时间
	 */
	public void setFristExcTime(String fristExcTime) {
		FristExcTime = fristExcTime;
	}
	/**获取状态
	 * @return 状态
	 */
	public String getStates() {
		States = cn.com.dalritra.system.util.FormatString.CheckNullString(States);
		return States;
	}
	/**
	 * 设置状态
	 * @param states 状态
	 */
	public void setStates(String states) {
		States = states;
	}
	/**获取定时器 任务
	 * @return 定时器 任务
	 */
	public Timer getTimer() {
		return taskTimer;
	}
	/**设置定时器 任务
	 * @param timer 定时器 任务
	 */
	public void setTimer(Timer timer) {
		taskTimer = timer;
	}
	/**获取停止时间
	 * @return 停止时间
	 */
	public String getStopTime() {
		StopTime = cn.com.dalritra.system.util.FormatString.CheckNullString(StopTime);
		return StopTime;
	}
	/**设置停止时间
	 * @param stopTime 停止时间
	 */
	public void setStopTime(String stopTime) {
		StopTime = stopTime;
	}
	/**获取执行日 周天
	 * @return 执行日	 	 
	 */
	public String getExecDay() {
		ExecDay  = cn.com.dalritra.system.util.FormatString.CheckNullString(ExecDay);
		return ExecDay;
	}
	/**设置执行日
	 * @param execDay 执行日
	 */
	public void setExecDay(String execDay) {
		ExecDay = execDay;
	}
	/**获取执行时间
	 * @return 执行时间
	 */
	public String getExecTime() {
		ExecTime = cn.com.dalritra.system.util.FormatString.CheckNullString(ExecTime);
		return ExecTime;
	}
	/**设置执行时间
	 * @param execTime 执行时间
	 */
	public void setExecTime(String execTime) {
		ExecTime = execTime;
	}
	@SuppressWarnings("unchecked")
	public void Start(){
		TimerTask _TimerTask = null;
		// A task class name is required before anything else is checked. Any failure below leaves
		// the reason in States and creates no timer.
		if (getTaskClassName().trim().equals("")){
			States = "启动失败,未设置线程"+this.getThreadid()+"的任务类";
			return;
		}
		try
		{			
			Object object = Class.forName(ClassName).newInstance();
			if (object == null){
				States = "启动失败,任务类为非TimerTask类或为null("+ClassName+")";
				return ;
			}
			// Only classes that implement IThread are accepted. They are wrapped in ThreadTaskImp
			// so that Timer can run them.
			if (!(object instanceof IThread)){
				States = "启动失败,任务类为非TimerTask类或为null("+ClassName+")";
				return ;
			}
			_TimerTask = new ThreadTaskImp((IThread)object);
		}catch(Exception ex){	
			States = "启动失败,任务类为非TimerTask类或为null("+ClassName+")";
			return ;
		}
		long  lngExecStep = 0;   //执行轮询间隔时间
		String strTimeCycle = this.getCycle();
		String strExecDay = this.getExecDay();
		String strExecTime = this.getExecTime();
		
		// Base period in milliseconds. The week value is 604800000, which still fits in an int
		// before it is widened to long.
		if (strTimeCycle.equals("周")){
			lngExecStep = 1000*60*60*24*7;
		}
		else if (strTimeCycle.equals("天")){
			lngExecStep = 1000*60*60*24;
		}
		else if (strTimeCycle.equals("小时")){
			lngExecStep = 1000*60*60;
		}
		else if (strTimeCycle.equals("分钟")){
			lngExecStep = 1000*60;
		}
		
		else if(strTimeCycle.equals("")){
			States = "启动失败,周期未设置";
			return;
		}else{
			States = "启动失败,周期目前只支持周、天、小时、分钟";
			return;
		}
		int  intStep = StringConvertInt(this.StepTime);
		
		// A step of 0, 1, a negative number or a non-number keeps the base period. For example, 小时
		// with step 6 gives 21600000 ms.
		if (intStep>1){
			lngExecStep = lngExecStep*intStep;
		}
		this.setInterval(lngExecStep);
		
		// This value is only used for the 周 cycle.
		int  intExecDay = Calendar.MONDAY;
		if (strTimeCycle.equals("周")){
			if (strExecDay.equals("周一")){
				intExecDay = Calendar.MONDAY;
			}else if (strExecDay.equals("周二")){
				intExecDay = Calendar.TUESDAY;
			}else if (strExecDay.equals("周三")){
				intExecDay = Calendar.WEDNESDAY;
			}else if (strExecDay.equals("周四")){
				intExecDay = Calendar.THURSDAY;
			}else if (strExecDay.equals("周五")){
				intExecDay = Calendar.FRIDAY;
			}else if (strExecDay.equals("周六")){
				intExecDay = Calendar.SATURDAY;
			}else if (strExecDay.equals("周日")){
				intExecDay = Calendar.SUNDAY;
			}else if(this.getFristExcTime().equals("")){
				// An unrecognised weekday stops the start only when no first execution time is
				// configured; a first time sets the weekday itself.
				States = "启动失败,周期为周但未设置周几!";
				return;
			}
		}
		
		
		int intExecHour = 0;
		int intExecMinute = 0;
		int intSecond = 0;
		// ExecTime is read as H:m:s, and missing or non-numeric parts become 0. For example,
		// "8:30" gives 08:30:00.
		String[] strAry = strExecTime.split(":");
		int len = strAry.length;
		
		if (len>=1){
			intExecHour = StringConvertInt(strAry[0]);
		}
		if (len>=2){
			intExecMinute = StringConvertInt(strAry[1]);
		}
		if (len>=3){
			intSecond = StringConvertInt(strAry[2]);	
		}
		Date firstTime = null;
		long lngServerTime =0;	
		long lngSetTime = 0;
//		设置首次执行时间
		String strFirstTime = getFristExcTime();
		if(!strFirstTime.equals("")){
			// The converted value is treated as seconds and scaled to milliseconds. A result of
			// zero or below falls back to the calendar-derived time.
			lngSetTime = cn.com.dalritra.system.util.FormatTime.FormatDateStringToInt(strFirstTime);
			lngSetTime = lngSetTime*1000;
		}
		if (lngSetTime<=0){
			Calendar  date = Calendar.getInstance();
			System.out.println("当前时间："+date.getTime().toLocaleString());
			//很重要，解释如下：
			//TimerTask 本质是一个定时器，这里就相当于定时时间，比如每周一或每天执行一次，都靠这句话
			//时间执行到就会执行相应的业务逻辑，假如每周一执行一次，那set为2（表示周一）就可以了
			//当时间到了周一时，程序发现定时器执行时间到了，可以开始处理这周一的具体业务逻辑，别的也就类同了
			//这里是返回一个整型数，如下常量，如果是其他想要的时间，在这设置就行了
	        //时间属性 月年月日时分秒周
			//Calendar.MONTH  Calendar.YEAR   Calendar.MONTH Calendar.DAY_OF_WEEK Calendar.HOUR_OF_DAY Calendar.MINUTE Calendar.SECOND  Calendar.WEEK_OF_MONTH        
			if (strTimeCycle.equals("周")){
				// This stays within the current week, so the result can already lie in the past.
				// The check below handles that case.
				date.set( Calendar.DAY_OF_WEEK,intExecDay);
			}
			date.set(Calendar.MILLISECOND,0);
			// With no ExecTime, the current time of day is kept. Since that is already past, the
			// first run lands one period after start.
			if (!strExecTime.equals("")){
				date.set(Calendar.SECOND,intSecond);//设置时间
		        date.set(Calendar.MINUTE,intExecMinute);
		        date.set(Calendar.HOUR_OF_DAY,intExecHour); //小时是 OF_DAY 型
			}	        
			lngSetTime = date.getTimeInMillis();
			firstTime = date.getTime();
		}else{
			// A fixed first time overrides the weekday and time, so getCycleDesc then omits them.
			firstTime = cn.com.dalritra.system.util.FormatTime.formatIntToDate(lngSetTime/1000);
			this.setExecDay("");
			this.setExecTime("");
		}
		lngServerTime = System.currentTimeMillis();
		// Periods are added until the first time lies ahead, so no missed period is run.
		if (lngServerTime>lngSetTime){			
			if (strTimeCycle.equals("周")||strTimeCycle.equals("天")||strTimeCycle.equals("小时")||strTimeCycle.equals("分钟")){
				while (lngSetTime <= lngServerTime) lngSetTime += lngExecStep; //在下一周期执行					
				lngSetTime = lngSetTime/1000;
				this.setFristExcTime(cn.com.dalritra.system.util.FormatTime.formatIntToDateString(lngSetTime));	
				firstTime = cn.com.dalritra.system.util.FormatTime.formatIntToDate(lngSetTime);
			}			
		}
		// This always overwrites the value set above with the actual first run time.
		this.setFristExcTime(firstTime.toLocaleString());
		// Each start uses a new Timer because a cancelled Timer cannot be rescheduled. Its thread
		// is non-daemon until cancelled.
		taskTimer = new Timer();  //实例化 
        taskTimer.scheduleAtFixedRate(_TimerTask ,firstTime ,lngExecStep);
        States = "已启动";
	}
	/**
	 * This does nothing if the thread was never started, and States is left unchanged.
	 */
	public void stop(){
		if (taskTimer !=null){
			taskTimer.cancel();
			States = "已停止";
		}
	}
	/**
	 * Null or non-integer input gives 0, which callers treat as unset.
	 */
	private int StringConvertInt(String strValue){
		int intRe = 0;
		if (strValue == null){return intRe;}
		try{intRe = Integer.parseInt(strValue);
		}catch(Exception ex){intRe = 0;}
		return intRe;
	}
	/**获取线程ID
	 * @return 线程ID
	 */
	public String getThreadid() {
		Threadid = cn.com.dalritra.system.util.FormatString.CheckNullString(Threadid);
		return Threadid;
	}
	/**设置线程ID
	 * @param threadid 线程ID
	 */
	public void setThreadid(String threadid) {
		Threadid = threadid;
	}
	/**获取执行轮询间隔时间
	 * @return 执行轮询间隔时间
	 */
	public long getInterval() {
		return Interval;
	}

	/**设置执行轮询间隔时间
	 * @param interval 执行轮询间隔时间
	 */
	public void setInterval(long interval) {
		Interval = interval;
	}
}
