/*
 * Reads the prepend and name attributes of a JDOM element and holds two lists, both null until
 * assigned.
 */
package cn.com.dalritra.system.sqlquery.xml;

import java.util.List;

import org.jdom.Element;

public class ParameterMap {

	 
	private String Prepend;
	private String Name;
	private List lstMapingFiled = null;
	private List lstParameterMap = null;

	public List getLstMapingFiled() {
		return lstMapingFiled;
	}
	public void setLstMapingFiled(List lstMapingFiled) {
		this.lstMapingFiled = lstMapingFiled;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public List getLstParameterMap() {
		return lstParameterMap;
	}
	
	public String getPrepend() {
		return Prepend;
	}
	public void setPrepend(String prepend) {
		Prepend = prepend;
	}
	public ParameterMap(Element p_element)
	{
		// A null element leaves Prepend and Name null, and a missing attribute also gives null, as
		// JDOM's getAttributeValue does.
		if(p_element!=null){
			Prepend=p_element.getAttributeValue("prepend");
			Name=p_element.getAttributeValue("name");
		}
		
	}
	
	
}
