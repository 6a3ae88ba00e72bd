/*
 * getValue replaces a null value with "" and keeps it, so later calls return "" too.
 */
package cn.com.dalritra.system.sqlquery.parameter;

/**
 * <p>Description: 额外参数(替换SQL中的#name#)</p>
 *
 */
public class IndirectPar
{
	//参数的值(列名与类型只用于登记,不另保存)
	private String value;

	public IndirectPar( String colName, String value, int dataType )
	{
	    this.value = value;
	}
	public String getValue() {
		// Stores the empty string in the field, not only in the return value.
		if(value == null) this.value="";
		return value;
	}
}
