/*
 * Sets the static XPath root, WEB-INF and rptexpfile paths from one base directory, then
 * constructs SQLBuild; main runs that setup by hand and builds one ROperation with an indirect
 * parameter.
 */
package cn.com.dalritra.system.sqlquery.startup;

import cn.com.dalritra.system.sqlquery.ROperation;
import cn.com.dalritra.system.sqlquery.SQLBuild;
import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.sqlquery.parameter.RDParameter;

import java.io.File;

public class Startup {

	public void init(String sysPath) {
		XPath.RootPath = sysPath;

		// Paths are joined with File.separator, so a base of "/srv/app" gives "/srv/app/WEB-INF"
		// on Unix.
		XPath.SysPath =sysPath + File.separator + "WEB-INF";

		XPath.RptExpFilePath = sysPath + File.separator + "rptexpfile";

		new SQLBuild();

	}
	
	public static void main(String[] args) {
		Startup startup=new Startup();
		String syspath="E:\\WorkSpace2\\standardEoms\\WebRoot";

		startup.init(syspath);
		
		ROperation rOperation=null;
		String cacheid="SQL_test";

		RDParameter p_rDParameter=new RDParameter();
		// The doubled backslashes in the literal leave a single backslash before each dollar sign
		// in the value.
		String p_parValue=" and exists ( select 1 from \\$UltraProcess:SysGroup\\$ sg where SubCompany_Name= "
			+"c630000018 and  c630000027='4'";
		p_parValue+=" )";
		p_rDParameter.addIndirectPar("companytype", p_parValue, 4);

		rOperation= new ROperation(cacheid, null, null,p_rDParameter);
		rOperation.init();
	}

}
