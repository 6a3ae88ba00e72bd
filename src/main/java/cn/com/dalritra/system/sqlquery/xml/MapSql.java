/*
 * Plain holder of a condition's prepend text, value and where-clause fragment; getters return null
 * for anything never set.
 */
package cn.com.dalritra.system.sqlquery.xml;

/**
 * 查询语句中的查询条件类
 *
 */
public class MapSql {
	
	
	private String Prepend;
	private String Value;
	private String WhereSql;
	
	public String getPrepend() {
		return Prepend;
	}
	public void setPrepend(String prepend) {
		Prepend = prepend;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
	public String getWhereSql() {
		return WhereSql;
	}
	public void setWhereSql(String whereSql) {
		WhereSql = whereSql;
	}

}
