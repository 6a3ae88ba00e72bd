/*
 * Carries one filter condition (column, field, value, value type and comparison) for RDParTranfer
 * to turn into SQL; the getters replace missing values with defaults and store them back.
 */
package cn.com.dalritra.system.sqlquery.parameter;

/**
 * <p>Description: 查询条件</p>
 *
 */
public class DirectPar
{
    //查询字段
	private String filedId;
	//列名
	private String colName;
	//查询字段的值
	private String value;
	//查询字段值的类型
	private int dataType;
	//查询方式 between ,>,<.......;
	private String expression = "";

	public DirectPar() {
	}
	/**
	 * Arguments come in colName, filedId order; RDParameter passes its map key as colName.
	 */
	public DirectPar( String colName, String filedId,  String value,  int dataType, String expression )
	{
	    this.colName = colName;
	    this.expression = expression;
	    this.value = value;
	    this.filedId = filedId;
	    this.dataType = dataType;
	}
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public int getDataType() {
		// Zero or negative becomes 4, which getTValue treats as a quoted string.
		if(dataType<=0) dataType = 4;
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public String getExpression() {
		// Only null becomes "="; an object built with the no-argument constructor still returns ""
		// here.
		if(expression==null) expression = "=";
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getValue() {
		if(value == null) this.value="";
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getFiledId() {
		return filedId;
	}
	public void setFiledId(String filedId) {
		this.filedId = filedId;
	}
}
