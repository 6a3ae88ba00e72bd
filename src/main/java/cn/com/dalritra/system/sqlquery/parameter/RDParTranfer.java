/*
 * Turns filter conditions into SQL WHERE fragments and builds ORDER BY clauses by string
 * concatenation. Every getFilterSql overload packs its arguments into a DirectPar and ends in
 * getFilterSql(String, DirectPar). That method prefixes the connective, doubles single quotes,
 * splits the value on commas and picks a pattern from the upper-cased comparison. getTValue
 * decides from the data type whether a value is written bare or quoted, and toNumericLiteral
 * allows bare text only for numbers and NULL. Fragments start with the connective and carry no
 * WHERE, so callers append them to an existing condition.
 */
package cn.com.dalritra.system.sqlquery.parameter;

import cn.com.dalritra.system.table.par.ParCompare;
import cn.com.dalritra.system.util.FormatString;
import cn.com.dalritra.system.util.FormatTime;

/**
 * <p>Description: 参数转换</p>
 *
 */
public class RDParTranfer
{
	 /** <p>MethodName: 默认转换Lightreport 的参数</p>
	  * <br>Description:
	  * @param filedId 字段名
	  * @param value 字段的值
	  * @param datatype 字段类型
	  * @param expression 比较条件
	  * @return String
	  */
	 public static String getFilterSql(String filedId, String value, int datatype, String expression)
	 {
		// A null or empty value gives "", so no fragment is produced at all, whatever the
		// comparison.
		String result = "";
		if (value == null||"".equals(value)) { return result; }
		//获得查询条件
		DirectPar directPar  = new DirectPar();
		directPar.setFiledId( filedId );
		directPar.setValue(value);
		directPar.setDataType(datatype);
		directPar.setExpression(expression);
		//获得查询条件[TRANFER]
		result = RDParTranfer.getFilterSql(directPar);
		return result;
	 }
	 /**
	  * Uses a caller-chosen connective instead of and, with the data type fixed at 4, so branches
	  * that go through getTValue quote every value.
	  */
	 public static String getFilterSql(String uprelate, String filedId, String value, String expression)
	 {
		String result = "";
		if (value == null||"".equals(value)) { return result; }
		//获得查询条件
		DirectPar directPar  = new DirectPar();
		directPar.setFiledId( filedId );
		directPar.setValue(value);
		directPar.setDataType(4);
		directPar.setExpression(expression);
		//获得查询条件[TRANFER]
		result = RDParTranfer.getFilterSql(uprelate, directPar);
		return result;
	 }
	 /**
	  * Equality, type 4 and the and connective; for example ("name", "O'Brien") yields " and
	  * name='O''Brien'".
	  */
	 public static String getFilterSql(String filedId, String value)
	 {
		String result = "";
		if (value == null||"".equals(value)) { return result; }
		//获得查询条件
		DirectPar directPar  = new DirectPar();
		directPar.setFiledId( filedId );
		directPar.setValue(value);
		directPar.setDataType(4);
		directPar.setExpression(ParCompare.isEquals);
		//获得查询条件[TRANFER]
		result = RDParTranfer.getFilterSql(directPar);
		return result;
	 }
	 /**
	  * <p>MethodName: 原生转义</p>
	  * <br>Description:
	  * @param p_DirectPar 生成原生的sql
	  * @return String
	  */
	 public static String getFilterSql(DirectPar p_DirectPar)
	 {
		 return RDParTranfer.getFilterSql("and",p_DirectPar);
	 }

	 /** <p>MethodName: 原生转义</p>
	  * <br>Description:
	  * @param p_upRelate 上一个参数的连接方式and or
	  * @param p_DirectPar 当前参数
	  * @return String
	  */
	 public static String getFilterSql(String p_upRelate,DirectPar p_DirectPar)
	 {
		 String result = "";
		 if (p_DirectPar == null){ return result;}
		 String upRelate="";
		 // p_upRelate must not be null; an empty one yields a fragment with no leading connective.
		 if(!p_upRelate.equals("")) upRelate = " "+p_upRelate+" ";
		 StringBuffer sqlBuffer = new StringBuffer();
		 //比较条件
		 String compare = p_DirectPar.getExpression();
		 //过滤字段名称
		 String FiledName = p_DirectPar.getFiledId();
		 //字段的值
		 String FiledValue = p_DirectPar.getValue();
		//数据库中字段类型
		 int FiledType    = p_DirectPar.getDataType();
		 String splitChar = ",";
		/////////////////////////////////////
		 //对于单引号单字段的处理
		 ////////////////////////////////////
		 FiledValue = FiledValue.replaceAll("'","''");

	     // Quotes were doubled before splitting, so any comma splits the value. String.split drops
	     // trailing empty parts, so "a," gives one element and the single-value path uses "a,"
	     // unchanged, while "a,,b" keeps an empty middle part.
	     String[] valueAry = FiledValue.split(splitChar);
	     int valueLen = valueAry.length;
	     // A ParCompare constant containing lower-case letters can never match after this
	     // upper-casing.
	     compare = compare.toUpperCase();
	     // Each multi-value branch joins its parts inside parentheses and returns at once; the
	     // like patterns quote the parts as text whatever the data type.
	     if (compare.equals(ParCompare.isLike))
	       {
	           if (valueLen > 1)
	           {

	             for (int i = 0; i < valueLen; i++) {

	               String temp = FormatString.CheckNullString(valueAry[i]);
	               if (i == 0)
	                 sqlBuffer.append(FiledName + " like '%" + temp + "%'");
	               else {
	                 sqlBuffer.append(" or " + FiledName + " like '%" + temp + "%'");
	               }
	             }
	             // For example, "ab,cd" with connective and gives " and (f like '%ab%' or f like
	             // '%cd%') ".
	             result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	           }

	           result = upRelate + FiledName + " like '%" + FiledValue + "%' ";
	         }
	        else if (compare.equals(ParCompare.isLeftLike))
	        {
	          if (valueLen > 1)
	          {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = FormatString.CheckNullString(valueAry[i]);
	              if (i == 0)
	                sqlBuffer.append(FiledName + " like '" + temp + "%'");
	              else {
	                sqlBuffer.append(" or " + FiledName + " like '" + temp + "%'");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          result = upRelate + FiledName + " like '" + FiledValue + "%' ";
	        }
	        else if (compare.equals(ParCompare.isRightLike)) {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = FormatString.CheckNullString(valueAry[i]);
	              if (i == 0)
	                sqlBuffer.append(FiledName + " like '%" + temp + "'");
	              else {
	                sqlBuffer.append(" or " + FiledName + " like '%" + temp + "'");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          result = upRelate + FiledName + " like '%" + FiledValue + "' ";
	        }
	        else if (compare.equals(ParCompare.isNotLike)) {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = FormatString.CheckNullString(valueAry[i]);
	              if (i == 0)
	                sqlBuffer.append(FiledName + " not like '%" + temp + "%'");
	              else {
	                // Not-like parts are joined with and, so a row must avoid every pattern: "a,b"
	                // gives (f not like '%a%' and f not like '%b%').
	                sqlBuffer.append(" and " + FiledName + " not like '%" + temp + "%'");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          result = upRelate + FiledName + " not like '%" + FiledValue + "%' ";
	        }
	        else if (compare.equals(ParCompare.isLessthan)) {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              // Here each part is quoted as text, whereas a single value below goes through
	              // getTValue and may stay bare.
	              String temp = FormatString.CheckNullString(valueAry[i]);
	              if (i == 0)
	                sqlBuffer.append(FiledName + "<'" + temp + "'");
	              else {
	                sqlBuffer.append(" or " + FiledName + "<'" + temp + "'");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          String tempForLess = getTValue(FiledValue, FiledType);
	          result = upRelate + FiledName + "<" + tempForLess + "";

	        }
	        else if (compare.equals(ParCompare.isLessthanorEqualto)) {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = getTValue(valueAry[i], FiledType);

	              if (i == 0)
	                sqlBuffer.append(FiledName + "<=" + temp + "");
	              else {
	                sqlBuffer.append(" or " + FiledName + "<=" + temp + "");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          String tempForLess = getTValue(FiledValue, FiledType);
	          result = upRelate + FiledName + "<=" + tempForLess;
	        }
	        else if (compare.equals(ParCompare.isMorethan)) {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = getTValue(valueAry[i], FiledType);

	              if (i == 0)
	                sqlBuffer.append(FiledName + ">" + temp + "");
	              else {
	                sqlBuffer.append(" or " + FiledName + ">" + temp + "");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          String tempForMore = getTValue(FiledValue, FiledType);
	          result = upRelate + FiledName + ">" + tempForMore;
	        }
	        else if (compare.equals(ParCompare.isMorethanorEqualto)) {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = getTValue(valueAry[i], FiledType);

	              if (i == 0)
	                sqlBuffer.append(FiledName + ">=" + temp + "");
	              else {
	                sqlBuffer.append(" or " + FiledName + ">=" + temp + "");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          String tempForMore = getTValue(FiledValue, FiledType);
	          result = upRelate + FiledName + ">=" + tempForMore;
	        }
	        else if (compare.equals(ParCompare.isOR)) {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = getTValue(valueAry[i], FiledType);

	              // getTValue leaves NULL bare only for types 5, 6 and 7. With the string type the
	              // word becomes 'NULL' and is compared as text. With type 6, "1,NULL" gives (f=1
	              // or f is null).
	              if (temp.equals("NULL")) {
	                if (i == 0)
	                  sqlBuffer.append(FiledName + " is null");
	                else
	                  sqlBuffer.append(" or " + FiledName + " is null");
	              } else if (i == 0)
	                sqlBuffer.append(FiledName + "=" + temp + "");
	              else {
	                sqlBuffer.append(" or " + FiledName + "=" + temp + "");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          String tempForor = getTValue(FiledValue, FiledType);
	          result = upRelate + FiledName + "=" + tempForor;
	        }
	        else if (compare.equals(ParCompare.isORLike))
	        {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              // getTValue is used only to detect NULL; the like patterns are built from the
	              // raw parts, so the data type does not affect them.
	              String temp = getTValue(valueAry[i], FiledType);

	              if (temp.equals("NULL")) {
	                if (i == 0)
	                  sqlBuffer.append(FiledName + " is null");
	                else
	                  sqlBuffer.append(" or " + FiledName + " is null");
	              } else if (i == 0)
	                sqlBuffer.append(FiledName + " like '%" + valueAry[i] + "%'");
	              else {
	                sqlBuffer.append(" or " + FiledName + " like '%" + valueAry[i] + "%'");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          result = upRelate + FiledName + " like '%" + FiledValue + "%' ";
	        }
	        else if (compare.equals(ParCompare.isNotEqualto))
	        {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = getTValue(valueAry[i], FiledType);

	              // Not-equal parts are joined with and, and NULL becomes is not null, so "1,NULL"
	              // with type 6 gives (f <>1 and f is not null).
	              if (temp.equals("NULL")) {
	                if (i == 0)
	                  sqlBuffer.append(FiledName + " is not null");
	                else
	                  sqlBuffer.append(" and " + FiledName + " is not null");
	              } else if (i == 0)
	                sqlBuffer.append(FiledName + " <>" + temp);
	              else {
	                sqlBuffer.append(" and " + FiledName + "<>" + temp);
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          String tempForTOe = getTValue(FiledValue, FiledType);
	          result = upRelate + FiledName + "<>" + tempForTOe;
	        }
	        else if (compare.equals(ParCompare.isNull))
	        {
			  // The value is not used here, yet the public wrappers return "" for an empty value,
			  // so this comparison still needs some non-empty value to produce a fragment; the
			  // extra space gives a double space after the connective.
			  sqlBuffer.append(upRelate + " " + FiledName + " is null ");
			  result = sqlBuffer.toString();
	        }
	        else if (compare.equals(ParCompare.isEquals))
	        {
	          if (valueLen > 1) {

	            for (int i = 0; i < valueLen; i++) {

	              String temp = getTValue(valueAry[i], FiledType);

	              // As in the OR branch, a part becomes is null only when getTValue leaves NULL
	              // bare.
	              if (temp.equals("NULL")) {
	                if (i == 0)
	                  sqlBuffer.append(FiledName + " is null");
	                else
	                  sqlBuffer.append(" or " + FiledName + " is null");
	              } else if (i == 0)
	                sqlBuffer.append(FiledName + "=" + temp + "");
	              else {
	                sqlBuffer.append(" or " + FiledName + "=" + temp + "");
	              }
	            }
	            result = upRelate + "(" + sqlBuffer.toString() + ") ";
				return result;
	          }

	          String tempForTO = getTValue(FiledValue, FiledType);
	          result = upRelate + FiledName + "=" + tempForTO;
	        }
	        else
	        {
	          // An unmatched comparison falls back to equality without splitting, so "a,b" with
	          // type 4 stays one value: f='a,b'.
	          String tempForTO = getTValue(FiledValue, FiledType);
	          result = upRelate + FiledName + "=" + tempForTO;
	        }

		 return result;
	 }
	/**
	 * <p>MethodName: 处理各种重型的值内容</p>
	 * @param value
	 * @param dataType
	 * @return String
	 */
	private static String getTValue(String value, int dataType)
	{
		String result = "";
		value = FormatString.CheckNullString(value);
		switch (dataType)
		{
		//DATETIME
		case 7:
		case 5:
			// Types 5 and 7: a value with a hyphen after its first character is converted with
			// FormatTime.FormatDateStringToInt and replaced only when the result is positive. A
			// leading minus, as in -5, skips conversion. The text then goes to toNumericLiteral,
			// so a date that fails to convert ends up quoted.
			if (value.indexOf("-") > 0)
			{
				//转换成long型
				long lngTime = FormatTime.FormatDateStringToInt(value);
				if (lngTime > 0)
					value = String.valueOf(lngTime);
			}
			result = toNumericLiteral(value);
			break;
		//INT
		case 6:
			result = toNumericLiteral(value);
			break;
		// STRING
		default:
			// Every type other than 5, 6 and 7, including DirectPar's default 4, is quoted; the
			// caller has already doubled any quotes inside.
			result = "'" + value + "'";
			break;
		}
		return result;
	}
	private static String toNumericLiteral(String value)
	{
		// Bare output is limited to NULL and plain decimal or exponent numbers such as 12, -3.5,
		// .5, 5. or 1e9; anything else, like 12a, is quoted as text.
		if ("NULL".equals(value) || value.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?"))
			return value;
		return "'" + value + "'";
	}
	/**
	 * <p>MethodName: 排序语句</p>
	 * <br>Description:
	 * @param sortFileds
	 * @param sortModel
	 * @return String
	 */
	public static String getOrderby (String sortFileds,int sortModel)
	{
		// sortFileds must not be null; blank input gives "".
		String strRe = "";
		if(sortFileds.trim().equals("")) return strRe;
		// A non-zero sortModel appends desc to each comma-separated field, so ("a,b", 1) gives "
		// order by a desc,b desc"; zero keeps the list as given, " order by a,b", leaving the
		// database's default ascending order.
		if(sortModel != 0)
		{
			String[] strAry = sortFileds.split(",");
			for(int index=0;index<strAry.length;index++)
			{
				if(strRe.trim().equals(""))
				{
					strRe +=" order by "+strAry[index]+" desc";
				}
				else
				{
					strRe +=","+strAry[index]+" desc";
				}
			}
			return strRe;
		}
		else
		{
			strRe = " order by "+sortFileds;
		}


		return strRe;
	}
	/**
	 * Prints the fragment for field c700001 with value aa, type 4 and comparison "=", then an
	 * unrelated indexOf result.
	 */
	public static void main(String[] args)
	{
		String sql = RDParTranfer.getFilterSql("c700001","aa",4,"=");
		System.out.println(sql);
		System.out.println("aaa-dd".indexOf("a"));
	}
}
