/*
 * Holds one record as a name-to-value map plus a Vector of the same names in column order.
 * Together they allow lookup by name or by position. Names are upper-cased on every put and get,
 * so lookups ignore case. Typed getters return "", 0 or 0.0F for a missing name or an out-of-range
 * position instead of failing. Static helpers copy between a Row and a bean through set/get
 * methods, mapping camelCase field names to underscore column names.
 */
package cn.com.dalritra.system.table;

import cn.com.dalritra.system.util.FormatFloat;
import cn.com.dalritra.system.util.FormatInt;
import cn.com.dalritra.system.util.FormatLong;
import cn.com.dalritra.system.util.FormatString;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class can store a routinue index and the relative value, it support
 * random access
 */
public class Row {
	/**
	 * Upper-cased column names in position order, each name at most once; kept in step with map's
	 * keys.
	 */
	private Vector ordering = new Vector();
	private HashMap map = new HashMap();

	/**
	 * 获取列所在的位置
	 * 
	 * @param colName
	 * @return 列号
	 */
	public int getColNumber(String colName) {
		// Returns -1 for a null or unknown name.
		int result = -1;
		if (colName != null) {
			result = ordering.indexOf(colName.toUpperCase());
		}
		return result;
	}

	public void put(String name, Object value) {
		// Null or empty names are silently ignored.
		if (name == null || "".equals(name)) {
			return;
		}
		name = name.toUpperCase();
		// Only a new name gets a position; re-putting an existing name replaces its value and
		// keeps its column.
		if (!map.containsKey(name)) {
			ordering.addElement(name);
		}
		map.put(name, value);
	}

	public void put(String name, Object value, int col) {
		if (name == null || "".equals(name)) {
			return;
		}
		name = name.toUpperCase();
		if (!map.containsKey(name)) {
			// Inserts at col only when 0 < col < size; col 0, a negative col or one past the end
			// all append.
			if (col > 0) {
				if (col < ordering.size()) {
					ordering.add(col, name);
				} else {
					ordering.addElement(name);
				}
			} else {
				ordering.addElement(name);
			}
		}
		map.put(name, value);
	}

	/**
	 * An out-of-range index makes getKey return "", which put then ignores, so nothing is stored.
	 */
	public void put(int which, Object value) {
		put(getKey(which), value);
	}

	public int length() {
		return map.size();
	}

	public String getString(String name) {
		if (name == null) {
			name = "";
		}
		if (name.equals("")) {
			return "";
		}
		name = name.toUpperCase();
		return FormatString.CheckNullString(map.get(name));
	}

	public int getInt(int which) {
		// The index is checked against map.size(), which equals ordering.size() while both are
		// changed only through put.
		if (!checkIndex(which)) {
			return 0;
		}
		String key = "";
		if (which < ordering.size()) {
			if (ordering.elementAt(which) != null) {
				key = (String) ordering.elementAt(which);
			}
			return FormatInt.FormatObjectToInt(map.get(key));
		} else {
			return 0;
		}
	}

	public int getInt(String name) {
		if (name == null) {
			name = "";
		}
		if (name.equals("")) {
			return 0;
		}
		name = name.toUpperCase();
		return FormatInt.FormatObjectToInt(map.get(name));
	}

	public long getlong(String name) {
		if (name == null) {
			name = "";
		}
		if (name.equals("")) {
			return 0L;
		}
		name = name.toUpperCase();
		return FormatLong.FormatStringToLong(map.get(name));
	}

	public float getdouble(int which) {
		if (!checkIndex(which)) {
			return 0.0F;
		}
		String key = "";
		if (which < ordering.size()) {
			if (ordering.elementAt(which) != null) {
				key = (String) ordering.elementAt(which);
			}
			return FormatFloat.FormatToFloat(map.get(key));
		} else {
			return 0.0F;
		}
	}

	public float getdouble(String name) {
		if (name == null) {
			name = "";
		}
		if (name.equals("")) {
			return 0.0F;
		}
		name = name.toUpperCase();
		return FormatFloat.FormatToFloat(map.get(name));
	}

	public String getString(int which) {
		if (!checkIndex(which)) {
			return "";
		}
		String key = "";
		if (which < ordering.size()) {
			if (ordering.elementAt(which) != null) {
				key = (String) ordering.elementAt(which);
			}
			return FormatString.CheckNullString(map.get(key));
		} else {
			return "";
		}
	}

	public Object get(String name) {
		if (name == null) {
			name = "";
		}
		if (name.equals("")) {
			return null;
		}
		name = name.toUpperCase();
		return map.get(name);
	}

	/**
	 * No range check here: an index outside the Vector makes elementAt throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object get(int which) {
		String key = "";
		if (ordering.elementAt(which) != null) {
			key = (String) ordering.elementAt(which);
		}
		return map.get(key);
	}

	public String getKey(int which) {
		if (!checkIndex(which)) {
			return "";
		}
		if (which < ordering.size()) {
			String key = FormatString.CheckNullString(ordering.elementAt(which));
			return key;
		} else {
			return "";
		}
	}

	private boolean checkIndex(int which) {
		if (which < 0) {
			return false;
		} else if (which >= map.size()) {
			return false;
		}
		return true;
	}

	/**
	 * 拷贝行
	 * 
	 * @return
	 */
	public Row Clone() {
		Row newRow = new Row();
		// Copies names in column order, so the clone keeps the same positions; the values
		// themselves are shared, not copied.
		for (int i = 0; i < length(); i++) {
			String name = getKey(i);
			Object value = map.get(name);
			newRow.put(name, value);
		}
		return newRow;
	}

	/**
	 * 新建行对象同时拷贝列数据
	 * 
	 * @return
	 */
	public Row newRow() {
		// Same columns in the same order, each with an empty-string value.
		Row newRow = new Row();
		for (int i = 0; i < length(); i++) {
			String name = getKey(i);
			newRow.put(name, "");
		}
		return newRow;
	}

	/**
	 * 测试
	 */
	public void dump() {

		// Iterates the HashMap, so the printed order need not match column order.
		Iterator e = map.keySet().iterator();
		while (e.hasNext()) {
			String name = (String) e.next();
			Object value = map.get(name);
			System.out.print(name + "=" + value + ", ");
		}
		System.out.println("");
	}

	/**
	 * 将行数据转换为实体值对象
	 * 
	 * @param row
	 * @param type
	 * @return
	 */
	public static Object toValueObject(Row row, Class type) throws Exception {
		// Requires a public no-argument constructor and a public setter for each declared field
		// that has a value in the row.
		Object vo = type.newInstance();
		Field[] fields = type.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getName();
			// For example, field clothType is looked up as "cloth_type", which get upper-cases to
			// "CLOTH_TYPE".
			String nameInRow = toInRowName(name);
			Object value = row.get(nameInRow);
			// 行中没有值的字段不设置
			if (value == null) {
				continue;
			}
			String methodName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Class argClass = null;
			// A Class stored as the value selects the setter's parameter type and passes null,
			// letting a typed null be set; otherwise the value's runtime class must match the
			// setter parameter exactly or getMethod throws.
			if (value instanceof Class) {
				argClass = (Class) value;
				value = null;
			} else {
				argClass = value.getClass();
			}
			Method method = type.getMethod(methodName, argClass);
			method.invoke(vo, value);
		}
		return vo;
	}

	/**
	 * 将值对象转换为行数据
	 * 
	 * @param vo
	 * @return
	 */
	public static Row fromValueObject(Object vo) throws Exception {
		Row row = new Row();
		Class type = vo.getClass();
		// Every declared field needs a public no-argument getter, or getMethod throws
		// NoSuchMethodException.
		Field[] fields = type.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getName();
			String methodName = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Method method = type.getMethod(methodName);
			Object value = method.invoke(vo);
			String nameInRow = toInRowName(name);
			row.put(nameInRow, value);
		}
		return row;
	}

	/**
	 * 将值对象名转换为行数据名如clothType ,转换为cloth_type
	 * 
	 * @param voName
	 * @return
	 */
	public static String toInRowName(String voName) {
		// Each upper-case letter becomes "_" plus its lower-case form: "clothType" gives
		// "cloth_type", and a leading capital gives a leading underscore, as "Name" gives "_name".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < voName.length(); i++) {
			char cur = voName.charAt(i);
			if (Character.isUpperCase(cur)) {
				sb.append("_");
				sb.append(Character.toLowerCase(cur));
			} else {
				sb.append(cur);
			}
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		Vector ordering2 = new Vector();
		ordering2.addElement("AAA0");
		ordering2.addElement("AAA1");
		ordering2.addElement("AAA3");
		ordering2.addElement("AAA4");
		// Prints -1 because "AAA4d" is not in the Vector.
		System.out.println(ordering2.indexOf("AAA4d"));
	}
}
