package cn.com.dalritra.system.table.par;

/**
 * 一个过滤条件:以" and "开头的条件语句,值用?绑定
 */
public class ParFilter {
	private String sql;
	private Object[] args;

	/**
	 * @param criteria 条件,如 "c8 = ?"
	 * @param args 条件中?对应的值
	 */
	public ParFilter(String criteria, Object[] args) {
		this.sql = " and " + criteria;
		this.args = args;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getArgs() {
		return args;
	}
}
