/*
 * Builds SQL text from an XML mapping element that each constructor looks up by query name in
 * SQLBuild.sqlmapElement, then expands at once through BuildSQL into stringBuffer. BuildSQL turns
 * the customwhere children into named condition fragments through getMapingFileds and
 * getMapingFiled. It then splices in filter SQL from direct parameters, replaces $name$ with those
 * fragments and #name# with indirect-parameter or request values, and finally swaps {name} for
 * Remedy table names. Request, parameter maps and pool name must be stored before BuildSQL runs,
 * since it reads them. Callers then read the result with getReBuildSQL or getReBuildCountSQL, or
 * patch it with setRSQL.
 */
package cn.com.dalritra.system.sqlquery;

import cn.com.dalritra.system.remedyop.RemedyDBOp;
import cn.com.dalritra.system.sqlquery.parameter.DirectPar;
import cn.com.dalritra.system.sqlquery.parameter.IndirectPar;
import cn.com.dalritra.system.sqlquery.parameter.RDParTranfer;
import cn.com.dalritra.system.sqlquery.parameter.RDParameter;
import cn.com.dalritra.system.util.FormatString;
import cn.com.dalritra.system.util.FormatTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Element;

/**
 * 指定sqlName，根据传入参数重新构建sql语句，可传入参数：
 *  HttpServletRequest  request，
 *  HttpServletResponse response，
 *  RDParameter rDParameter,
 *  String dbPoolName
 *  mapping下sql可以使用参数(#para1#,#para2#)出现在本体用于indirectPar数组获取参数
 *  mapping下sql可以使用参数(#para1#,#para2#)出现在主体，用于替换request参数，但indirectPar数组获取参数优先级更高。
 *  mapping下sql可以使用参数(#para1#,#para2#)用于设置customwhere的参数构造
 */
public class ReBuildSQL {
	/**
	 * Holds the finished SQL; BuildSQL appends to it once per instance and setRSQL replaces its
	 * contents.
	 */
	StringBuffer stringBuffer = new StringBuffer();
	Element elementParSql;
	HttpServletRequest request;
	HttpServletResponse response;
	/**
	 * Maps field name to IndirectPar, used for #name# values ahead of request parameters; stays
	 * null when no RDParameter is given.
	 */
	HashMap hashIndirectPar;
	/**
	 * Its values are DirectPar objects whose filter SQL BuildSQL concatenates; stays null without
	 * an RDParameter.
	 */
	HashMap hashDirectPar;
	/**
	 * Passed to RemedyDBOp for table-name lookup; stays empty unless supplied or read from the
	 * mapping's dbpoolname attribute.
	 */
	private String dbPoolName = "";
	/**
	 * 初始化实例
	 * @param queryName 主体SQL名称
	 * @param p_rDParameter 用于传递参数
	 * @param p_dbPoolName 数据库连接池名称
	 */
	public ReBuildSQL(String queryName,
	RDParameter p_rDParameter,
	String p_dbPoolName) {
		// A null pool name keeps the empty default.
		if (p_dbPoolName!=null)
		{
			this.dbPoolName=p_dbPoolName;
		}
		if(p_rDParameter!=null)
		{
		  hashIndirectPar = p_rDParameter.getIndirectParMap();
		  hashDirectPar = p_rDParameter.getDirectParMap();
		}
		// Null for an unknown query name, in which case BuildSQL returns at once and the SQL stays
		// empty.
		elementParSql = (Element)SQLBuild.sqlmapElement.get(queryName);
		BuildSQL();

	}

	/**
	 * 通过sqlName获取dbPoolName，通过indirectPar数组获取参数
	 * @param queryName
	 * @param p_rDParameter
	 */
	public ReBuildSQL(String queryName,RDParameter p_rDParameter) {

	  if(p_rDParameter!=null)
	  {
		 hashIndirectPar = p_rDParameter.getIndirectParMap();
		 hashDirectPar = p_rDParameter.getDirectParMap();
	  }

	  elementParSql = (Element)SQLBuild.sqlmapElement.get(queryName);
	  // getAttributeValue reads elementParSql, so the lookup above must come first.
	  dbPoolName = getAttributeValue("", "dbpoolname");
	  BuildSQL();
  }
	/**
	 * 通过ServletRequest传递sql参数，默认获取dbPoolName，通过indirectPar数组获取参数
	 * @param queryName
	 * @param p_request
	 * @param p_response
	 * @param p_rDParameter
	 */
	public ReBuildSQL(String queryName,
	HttpServletRequest p_request,
	HttpServletResponse p_response,
	RDParameter p_rDParameter) {

   // Request and response are stored before BuildSQL because getMapingFiled and replaceAllChar
   // read request parameters during the build.
   elementParSql = (Element)SQLBuild.sqlmapElement.get(queryName);
   request=p_request;
   response=p_response;
   dbPoolName = getAttributeValue("", "dbpoolname");
   if(p_rDParameter!=null)
   {
	   hashIndirectPar = p_rDParameter.getIndirectParMap();
	   hashDirectPar = p_rDParameter.getDirectParMap();
   }

   BuildSQL();

 }

	/**
	 * Without an RDParameter both parameter maps stay null, so only request parameters fill #name#
	 * placeholders.
	 */
	public ReBuildSQL(String queryName,
	HttpServletRequest p_request,
	HttpServletResponse p_response,
	String p_dbPoolName) {

   if (p_dbPoolName!=null)
   {
		this.dbPoolName=p_dbPoolName;
   }

   elementParSql = (Element)SQLBuild.sqlmapElement.get(queryName);
   request=p_request;
   response=p_response;

   BuildSQL();

 }
	/**
	 * 通过ServletRequest传递sql参数，默认获取dbPoolName
	 * @param queryName
	 * @param p_request
	 * @param p_response
	 */
	public ReBuildSQL(String queryName,
		HttpServletRequest p_request,
		HttpServletResponse p_response) {

    elementParSql = (Element)SQLBuild.sqlmapElement.get(queryName);
    request=p_request;
    response=p_response;
    dbPoolName = getAttributeValue("", "dbpoolname");
    BuildSQL();

 }

  public String getReBuildCountSQL() {
    String regstr="/*COUNT*/";
    String strSelect = this.stringBuffer.toString();
    int startlen=strSelect.indexOf(regstr);
    int endlen=strSelect.lastIndexOf(regstr);

    if (startlen>=0 && endlen>=0)
    {
      strSelect = strSelect.substring(0,startlen) +" count(*) as ROWCOUNT " + strSelect.substring(endlen+regstr.length());
      // 统计SQL不带结尾的order by
      strSelect = strSelect.replaceFirst("(?i)\\s+order\\s+by\\s[^()]*(\\([^()]*\\)[^()]*)*$", " ");
    }
    else
    {
      return "";
    }

    return strSelect;
  }


  public String getReBuildSQL() {

    return stringBuffer.toString();
  }

  /**
   * 重新构建sql语句,根据表单中传送过来的参数
   */
  private void BuildSQL() {
    // Maps each customwhere child's name to its finished fragment, later substituted for $name$.
    HashMap hashPar = new HashMap();
    // Without a mapping element the buffer stays empty.
    if (this.elementParSql==null)
    {
      return;
    }
    String select = this.elementParSql.getChildText("select");
    // Only CRLF pairs become spaces; lone newlines stay.
    select = select.replaceAll("\r\n", " ");
    List lstPar = getElementList(this.elementParSql, "customwhere");

    int intCount = 0;
    if (lstPar!=null)
    {
      intCount = lstPar.size();
    }
    for(int i=0;i<intCount;i++)
    {
      Element element = (Element)lstPar.get(i);
      String name = FormatString.CheckNullString(element.getAttributeValue("name"));
      String prepend = FormatString.CheckNullString(element.getAttributeValue("prepend")).toUpperCase();
      String strTemp = getMapingFileds(element);
      // An empty fragment is stored as empty so its $name$ disappears; otherwise it is wrapped
      // unless the prepend is EXTEND, e.g. prepend "and" with "a=1" gives " AND (a=1) ".
      if (!strTemp.equals("") && !prepend.equals("EXTEND"))
      {
        strTemp = " " + prepend + " (" + strTemp + ") ";
      }
      hashPar.put(name, strTemp);
    }

		RemedyDBOp remedyDBOp = new RemedyDBOp();
		remedyDBOp.dbPoolName = this.dbPoolName;
	  String extendSql="";
	 // Direct-parameter filters are concatenated in HashMap key order, which is not defined.
	 if (hashDirectPar != null)
	 {
			Iterator e = hashDirectPar.keySet().iterator();
			for (; e.hasNext(); ) {
			   String key = (String) e.next();
				 extendSql = extendSql + RDParTranfer.getFilterSql((DirectPar)hashDirectPar.get(key));
			}
		}
		// A $directpar$ placeholder receives the concatenated filters; without one, or with one at
		// position 0 since the test is > 0, they are appended to the end.
		if(select.indexOf("$directpar$")>0)
		{
		  // quoteReplacement keeps $ and \ in the filter SQL literal.
		  select = select.replaceAll("\\$directpar\\$",Matcher.quoteReplacement(extendSql));	
		}
		else
		{
			select = select + extendSql;
		}
    String strSelect = select;
    // $name$ fragments go in first, so any #name# left in the substituted fragments is also filled
    // by the following replaceAllChar.
    select = replaceAllVar(select,hashPar);
		select = replaceAllChar(select);
		
		// A $ still present after the first passes, such as one carried in by a parameter value
		// that replaceAllChar inserts unscanned, triggers one more round of both substitutions.
		if(select.indexOf("$")>0)
		{
			select = replaceAllVar(select,hashPar);
			if (select.indexOf("#")>0 ) 
			{
				select = replaceAllChar(select);
			}
		}
    strSelect = select;
    int startlen =0;
    int endlen =0;
    // 将 {name} 替换为对应的Remedy表名
    while(true)
    {
      // Each round deletes the first { from a working copy, so the next } index in that copy ends
      // the name; e.g. "from {T1} x" yields name "T1", and the first "{T1}" in select becomes the
      // table name RemedyDBOp returns for it.
      startlen = strSelect.indexOf("{");
      if (startlen<0)
      {
        break;
      }
      strSelect = strSelect.replaceFirst("\\{","");
      endlen = strSelect.indexOf("}");
      if (endlen<0)
      {
        // An unmatched { ends the loop and leaves the rest unchanged.
        break;
      }
      String name = strSelect.substring(startlen, endlen);
			String tblName = remedyDBOp.GetRemedyTableName(name);
			select = select.replaceFirst("\\{"+name+"\\}", tblName);
			strSelect = select;
    }
    // BuildSQL runs once per constructor on an empty buffer, so the buffer holds exactly this
    // text.
    stringBuffer.append(select);
    strSelect = null;
    select = null;
  }
	/**
	 * Pairs $ delimiters left to right; a pair whose content is not a parameter name is skipped by
	 * one character only, so its closing $ can open the next pair. Example: in "x '$' and $w$" the
	 * pair "$' and $" is skipped and then $w$ is replaced. The search resumes after each inserted
	 * fragment, so fragment text is never rescanned.
	 */
	private String replaceAllVar(String sql,HashMap hashPar)
	{
		String select = sql;
		int startlen =0;
		int endlen =0;
		// 代入的值不再扫描
		while(true)
		{
			startlen = select.indexOf("$", endlen);
			if (startlen<0)
			{
				break;
			}
			endlen = select.indexOf("$", startlen + 1);
			if (endlen<0)
			{
				 break;
			}
			String name = select.substring(startlen + 1, endlen);
			if (!isParName(name))
			{
				endlen = startlen + 1;
				continue;
			}

			String parSql = FormatString.CheckNullString(hashPar.get(name));
			select = select.substring(0, startlen) + parSql + select.substring(endlen + 1);
			endlen = startlen + parSql.length();
		}
		return select;
	}
  /**
   * Replaces the first "R" + vName + "R" in the built SQL with vSql padded by spaces; an empty
   * name changes nothing. Both go through replaceFirst, so the name is read as a regex and $ or \
   * in vSql have replacement meaning.
   */
  public void setRSQL(String vName, String vSql) {
    vName = FormatString.CheckNullString(vName);
    if (vName.equals(""))
    {
      return;
    }
    vName ="R" + vName+"R";
    String strselect =  this.stringBuffer.toString();

    strselect = strselect.replaceFirst(vName," " + vSql + " ");
    this.stringBuffer = new StringBuffer();
    this.stringBuffer.append(strselect);

  }

 /**
  * 获取多个字段的匹配查询的sql
  * @param elementpar
  */
  private String getMapingFileds(Element elementpar)
  {
    // Joins the non-empty conditions of the mapingFiled children, each preceded by that child's
    // own prepend (compared to EXTEND case-sensitively here), then appends a group built
    // recursively from the parameterMap children. The group is joined by the uppercase prepend of
    // its first non-empty member, and from the second member on the first is wrapped in
    // parentheses. Example: members A, B, C all with prepend OR and result "x=1" give "x=1 OR (
    // (A)  OR (B)  OR (C) ) ".
    String result = "";
    List lstMapingFiled = elementpar.getChildren("mapingFiled");

    String prepend = FormatString.CheckNullString(elementpar.getAttributeValue("prepend")).toUpperCase();
    int intcount = 0;
    if (lstMapingFiled!=null)
    {
      intcount= lstMapingFiled.size();
    }
    String strTempSql = "";
    for (int i = 0;i<intcount;i++)
    {
      strTempSql="";
      Element elementMF = (Element)lstMapingFiled.get(i);
			prepend = FormatString.CheckNullString(elementMF.getAttributeValue("prepend"));
      strTempSql = this.getMapingFiled(elementMF);
      if (!strTempSql.equals(""))
      {
        if (!result.equals(""))
        {
					if(prepend.equals("EXTEND"))
					{
						strTempSql = " " + strTempSql;
					}
					else{
						strTempSql = " " + prepend + " " + strTempSql;
					}
          result = result + strTempSql;
        }
        else
        {
          result = strTempSql;
        }
      }
    }

    String subUpprend="";
		String subTemSql = "";
    List lstPar = elementpar.getChildren("parameterMap");
    intcount = 0;
    if (elementpar!=null)
    {
      intcount = lstPar.size();
    }
		int more1=0;
    for(int i=0;i<intcount;i++)
    {
      Element element = (Element)lstPar.get(i);
			strTempSql = this.getMapingFileds((Element)lstPar.get(i));
      if (!strTempSql.equals(""))
      {
				String prepend1 = FormatString.CheckNullString(element.getAttributeValue("prepend")).toUpperCase();
				if(subUpprend.equals(""))
				{
					subUpprend = prepend1;
				}
				if (!subTemSql.equals(""))
        {
					if(prepend1.equals("EXTEND"))
					{
						strTempSql = " " + strTempSql;
					}
					else{
						strTempSql = " " + prepend1 + " (" + strTempSql + ") ";
					}

					if(more1==1)
					{
						subTemSql = " (" + subTemSql + ") "  + strTempSql;
						more1++;
					}
					else
					{
						subTemSql = subTemSql + strTempSql;
					}
        }
        else
        {
					subTemSql = strTempSql;
					more1++;
        }
      }
    }

    // Without direct field conditions the group is returned unwrapped.
    if (result.equals(""))result = subTemSql;
    else if (!subTemSql.equals("") ) result = result + " " + subUpprend + " (" + subTemSql + ") ";
    return result;
  }
/**
 * 获取一个字段的匹配查询的sql
 * @param elementpar
 */
  private String getMapingFiled(Element elementpar)
  {
    // Picks the field's current value, then returns the text of the first mapsql child whose value
    // attribute matches it, or empty when none does.
    String result = "";
    if (elementpar==null)
    {
      return result;
    }

    List lstMapsql = elementpar.getChildren("mapsql");
    String filedName = elementpar.getAttributeValue("fieldName");
		String filedType = elementpar.getAttributeValue("fieldType");

    String curValue = "";
    // An IndirectPar for the field wins over the request parameter; only the request value gets
    // its single quotes doubled.
    if (hashIndirectPar!=null)
    {

        IndirectPar indirectPar = (IndirectPar)hashIndirectPar.get(filedName);
        if(indirectPar!=null)
        {
          curValue = indirectPar.getValue();
        }
        else if (request!=null)
        {
          curValue = FormatString.CheckNullString(request.getParameter(filedName)).replaceAll("'","''");
        }

    }
    else if (request!=null)
    {
      curValue = FormatString.CheckNullString(request.getParameter(filedName)).replaceAll("'","''");
    }

		// Field type "7" takes a date string, converted by FormatTime to a number; a non-positive
		// result counts as no value.
		if (filedType.equals("7"))
		{
			long lngTime = FormatTime.FormatDateStringToInt(curValue);
			if (lngTime>0)
			{
        curValue=String.valueOf(lngTime);
			}
			else
			{
			  curValue = "";
			}
		}

    int intcount = 0;
    if (lstMapsql!=null)
    {
      intcount= lstMapsql.size();
    }
    for (int i = 0;i<intcount;i++)
    {

      Element elementMF = (Element)lstMapsql.get(i);
      if (elementMF==null)
      {
        continue;
      }
      String logic =FormatString.CheckNullString(elementMF.getAttributeValue("logic")).toLowerCase();
      String value =FormatString.CheckNullString(elementMF.getAttributeValue("value")).toLowerCase();
      String sql =FormatString.CheckNullString(elementMF.getText()).trim();
      // isnotnull matches any non-empty value: with no logic the value fills #fieldName#, with
      // logic "sql" the text goes through replaceAllChar, and any other logic word splits the
      // value on commas and joins one copy per piece. Example: template "f=#f#", value "1,2",
      // logic "or" gives "(f=1 or f=2)".
      if (value.equals("isnotnull") )
      {

        if(!curValue.equals(""))

        {

          if (logic.equals("")){
            sql =replaceValue(sql, filedName, curValue);
            result = result + sql;
            return result;
          }
          else if (logic.equals("sql"))
          {
            sql = replaceAllChar(sql);
            result = result + sql;
            return result;
          }
          // 针对  in  使用，参数以，分割
          // and 为将查询参数拼成  xxx>1 and xxx<9 形式
          // or  为将查询参数拼成  xxx=1 or xxx=2 or xxx =3 形式。
          else
          {
            int len = 0;
            String[] str=curValue.split(",");
            if (str!=null)
            {
              len=str.length;
            }
            for(int j=0;j<len;j++)
            {
              curValue=str[j];
              if (result.equals(""))
              {
                result = replaceValue(sql, filedName, curValue);
              }
              else
              {
                result = result + " " + logic +" " + replaceValue(sql, filedName, curValue);
              }

            }
            if (logic.equals("or"))
            {
              result = "("+ result + ")";
            }

            return result;
          }

        }
      }
      else if (value.equals("isnull"))
      {
        // isnull matches only an empty value.
        if (curValue.equals("") )
        {
          sql=replaceValue(sql, filedName, curValue);
          result = result + sql;
          return result;
        }
      }
      else if (value.equals(curValue) && (!"".equals(value)))
      {
        // Reached when the lowercased value attribute equals the current value exactly, so a
        // current value with uppercase letters never matches here.
        sql=replaceValue(sql, filedName, curValue);
        result = result + sql;
        return result;

      }
    }
    return result;
  }
	
	
  /**
   * 将sql中的#name#全部换为value,代入的值不再扫描
   */
  private String replaceValue(String sql, String name, String value)
  {
    // Each inserted value is quoted by quoteValue and skipped over, so a value containing the mark
    // is not replaced again. Example: "f = #f#" with abc gives "f = 'abc'", while "f like '%#f#%'"
    // gives "f like '%abc%'".
    String mark = "#" + name + "#";
    int index = sql.indexOf(mark);
    while (index >= 0)
    {
      String strValue = quoteValue(sql.substring(0, index), value);
      sql = sql.substring(0, index) + strValue + sql.substring(index + mark.length());
      index = sql.indexOf(mark, index + strValue.length());
    }
    return sql;
  }

  /**
   * 含单引号或空白的不是参数名:两个#(或$)分属两处代入的值
   */
  private boolean isParName(String name)
  {
    // Lets the scanners skip pairs like the two # in "'#' or #x#", whose content holds a quote or
    // whitespace.
    return !name.matches("(?s).*['\\s].*");
  }

  /**
   * 代入值在引号内(head中单引号为奇数个)或为数字时原样代入,否则作为字符串常量代入
   */
  private String quoteValue(String head, String value)
  {
    // An odd count of quotes in head means the placeholder sits inside a literal; doubled quotes
    // count twice and keep the parity. Numbers are an optional minus, digits and an optional
    // fraction, so "-3.5" stays bare while "3e5" or "abc" gets quotes.
    if (head.replaceAll("[^']", "").length() % 2 == 1 || value.matches("-?\\d+(\\.\\d+)?"))
    {
      return value;
    }
    return "'" + value + "'";
  }

  /**
   * Fills #name# placeholders in two stages, indirect parameters first and then request parameters
   * for whatever is left, so an indirect value wins when both exist.
   */
  private String replaceAllChar(String sql)
  {
    String result = sql;

    if (hashIndirectPar!=null)
    {
			// Collects names by pairing # marks strictly in order, removing both marks each round
			// so the indices point at the name in the shortened copy.
			List list = new ArrayList();
			String strTem = sql;
			while(true)
			{
				int startlen = strTem.indexOf("#");
				if (startlen<0)
				{
					break;
				}
				strTem = strTem.replaceFirst("\\#","");
				int endlen = strTem.indexOf("#");
				if (endlen<0)
				{
    			break;
				}
				strTem = strTem.replaceFirst("\\#","");
				String name = strTem.substring(startlen,endlen);
				list.add(name);
			}

      for (int i=0;i<list.size();i++)
      {
        String name = list.get(i).toString();
        IndirectPar indirectPar = (IndirectPar)hashIndirectPar.get(name);
        if(indirectPar!=null)
        {
          String strValue = indirectPar.getValue();
					// Replaces the first occurrence only, inserting the value literally with no
					// quote doubling or quoting.
					result = result.replaceFirst("\\#"+name+"\\#",Matcher.quoteReplacement(strValue));
        }
      }

    }


    // Request values get quotes doubled and are quoted by position; the scan resumes after each
    // inserted value, so values are not rescanned.
    if (this.request!=null)
    {
			int startlen =0;
			int endlen =0;
			// 代入的值不再扫描
			while(true)
			{
				startlen = result.indexOf("#", endlen);
				if (startlen<0)
				{
					break;
				}
				endlen = result.indexOf("#", startlen + 1);
				if (endlen<0)
				{
					 break;
				}
				String name = result.substring(startlen + 1, endlen);
				if (!isParName(name))
				{
					endlen = startlen + 1;
					continue;
				}
				String strValue = FormatString.CheckNullString(this.request.getParameter(name));
				strValue = quoteValue(result.substring(0, startlen), strValue.replaceAll("'","''"));
				result = result.substring(0, startlen) + strValue + result.substring(endlen + 1);
				endlen = startlen + strValue.length();
			}

    }
    return result;

  }


  /**
   * 从节点名catalog中获取子节点list
   * @param p_Catalog 层次表示如： entry#entry
   */
  public List getElementList(Element element,
		String p_Catalog) {
		// A null element means the mapping element; a catalog like "a#b" walks child a, then its
		// child b, and returns the children of the node reached, or null if a step is missing. An
		// empty catalog returns the element's own children.
		if (element == null) {
			element = this.elementParSql;
		}
		p_Catalog = FormatString.CheckNullString(p_Catalog).trim();

		List m_list = null;

		if (!p_Catalog.equals("")) {
			p_Catalog = FormatString.CheckNullString(p_Catalog);
			String[] tags = p_Catalog.split("#");
			int len = tags.length;
			for (int i = 0; (i < len) && (element != null); i++) {
				element = element.getChild(tags[i]);
			}

			try {
				if (element != null) {
					m_list = element.getChildren();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			if (element != null) {
				m_list = element.getChildren();
			}
		}
		return m_list;
	}

	/**
	 * 获取节点值
	 * @param p_Catalog 层次表示如：entry#entry
	 */
	public String getElementValue(Element element,String p_Catalog)
	{
		// Walks the catalog like getElementList and returns the text of the node reached, or an
		// empty string when it is missing.
		if (element==null)
		{
			element = this.elementParSql;
		}
		String result = "";
		p_Catalog = FormatString.CheckNullString(p_Catalog).trim();

		if ( !p_Catalog.equals(""))
		{
			p_Catalog = FormatString.CheckNullString(p_Catalog);
			String[] tags = p_Catalog.split("#");
			int len = tags.length;
			for(int i=0;(i<len) && (element!=null);i++)
			{
				element = element.getChild(tags[i]);
			}

			try
			{
				if (element!=null)
				{
					result = element.getText();
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		else{
			if (element!=null)
			{
				result = element.getText();
			}
		}
	 return result;
	}

	/**
	 * 获取节点
	 * @param p_Catalog  层次表示如：entry#entry
	 */
	private Element getElement(Element element,String p_Catalog) {
		// Unlike the two lookups above, a null element is not replaced by the mapping element; an
		// empty catalog returns the element itself.
		Element result = null;

		p_Catalog = FormatString.CheckNullString(p_Catalog).trim();
		if (!p_Catalog.equals("")) {
			p_Catalog = FormatString.CheckNullString(p_Catalog);
			String[] tags = p_Catalog.split("#");
			int len = tags.length;
			for (int i = 0; (i < len) && (element != null); i++) {
				element = element.getChild(tags[i]);
			}
			try {
				if (element != null) {
					result = element;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			result = element;
		}
		return result;
	}

	public String getElementValue(String catalog) {
		String result = "";
		if (this.elementParSql != null) {
			result = getElementValue(elementParSql, catalog);
		}
		return result;
	}
	/**
	 * Returns an empty string when there is no mapping, the node is missing or an exception
	 * occurs; an empty catalog reads the mapping element itself.
	 */
	public String getAttributeValue(String catalog, String atrName)
	{
		String result ="";
		try
		{
			if (this.elementParSql!=null)
			{
				Element element = getElement(this.elementParSql,catalog);
				if (element!=null)
				{
					result=FormatString.CheckNullString(element.getAttributeValue(atrName));
				}
			}
		}
		catch(Exception Ex)
		{
			System.out.println("ReBuildSQL.getAttributeValue 出错: " + catalog + "#" + atrName) ;
		}
		return result;
	}
	public String getDbPoolName() {
		return dbPoolName;
	}
	/**
	 * BuildSQL has already run in the constructor, so a new pool name changes no table names in
	 * the built SQL.
	 */
	public void setDbPoolName(String dbPoolName) {
		this.dbPoolName = dbPoolName;
	}

  /**
   * Prints 4, the index of the first $ in "aaa $dd$ from ".
   */
  public static void main(String[] args) {


    String str = "c700020008 as GroupID /*COUNT[csql]*/ from T2";

    str=str.replaceFirst("\\[csql\\]", "ddd");
    str = "aaa $dd$ from ";
    System.out.println(str.indexOf("$"));
  }
}
