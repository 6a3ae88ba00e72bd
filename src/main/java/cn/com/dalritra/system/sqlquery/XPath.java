/*
 * Holds process-wide paths and pool names as mutable statics, which SQLBuild reads when it is
 * constructed.
 */
package cn.com.dalritra.system.sqlquery;

/**
 * <p>Description: 公共查询XPATH</p>
 *
 */
public class XPath
{
	//外部数据库名称
	public static String EXTERNALE_DBPOOLNAME  = "";
	//组件得根目录
	public static String RootPath = "";
	//用户的系统目录
	public static String SysPath = "";
	//报表导出目录
	public static String RptExpFilePath = "";
	//默认数据库
	public static String DBPoolName = "orapool";
	public XPath()
	{
	}
}
