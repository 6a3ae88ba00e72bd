package cn.com.dalritra.system.sqlquery.parameter;

/**
 * <p>Description: 额外参数(替换SQL中的#name#)</p>
 *
 */
public class IndirectPar
{
	//列名
	private String colName;
	//参数的值
	private String value;
	//参数值的类型
	private int dataType;

	public IndirectPar( String colName, String value, int dataType )
	{
	    this.colName = colName;
	    this.value = value;
	    this.dataType = dataType;
	}
	public String getValue() {
		if(value == null) this.value="";
		return value;
	}
}
