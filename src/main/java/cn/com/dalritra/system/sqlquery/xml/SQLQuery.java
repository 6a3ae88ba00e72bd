/*
 * Builds a query definition from a JDOM element: the name attribute, the text of the select child,
 * then a walk over every parameterMap child of a customwhere child.
 */
package cn.com.dalritra.system.sqlquery.xml;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SQLQuery {
	
	private String SelectSQL;
	private List lstParameterMap = new ArrayList();
	private String Name;


	
	public SQLQuery(Element p_element)
	{
		// A null element leaves every field unset except the empty parameter list.
		if(p_element!=null){
			Name=p_element.getAttributeValue("name");//名称
			SelectSQL=p_element.getChildText("select");//查询语句
			AnalyseWhere(p_element);//分析where
		}
	}
	
	/**
	 * 分析where语句
	 * @param p_element
	 */
	private boolean AnalyseWhere(Element p_element)
	{
		boolean result=true;
		Element eleCustomwhere=p_element.getChild("customwhere");//用户where解析
		// Without a customwhere child nothing is walked, and the method still reports true.
		if(eleCustomwhere==null) return result;
		List lstElement=eleCustomwhere.getChildren("parameterMap");
		int intCount=0;
		if(lstElement!=null) intCount=lstElement.size();
		
		for(int i=0;i<intCount;i++)
		{
			Element element =(Element)lstElement.get(i);
			AnalyseParameterMap(element);
		}
		return result;
	}
	
	private String AnalyseParameterMap(Element p_element)
	{
		String result="";
		return result;
	}
	
	
	
}
