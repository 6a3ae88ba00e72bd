/*
 * Holds four style strings for an HTML table, named for header, title, row and cross row, with
 * getters and setters.
 */
package cn.com.dalritra.system.sqlquery.style;

public class HtmlTableStyle {
	
	/**
	 * Tableheader starts as "" while the other three start null; every getter returns "" for null
	 * without writing it back, so the fields stay null until set.
	 */
	private String Tableheader = "";
	private String TableTitleStyle;
	private String TableTRStyle;
	private String TableTRCrossStyle;
	

	public String getTableTRCrossStyle() {
		if(TableTRCrossStyle==null){
			
			return "";
		}
		return TableTRCrossStyle;
	}

	public void setTableTRCrossStyle(String tableTRCrossStyle) {
		TableTRCrossStyle = tableTRCrossStyle;
	}

	public String getTableTitleStyle() {
		if(TableTitleStyle==null){
		  return "";
		}
		return TableTitleStyle;
	}

	public void setTableTitleStyle(String tableTitleStyle) {
		TableTitleStyle = tableTitleStyle;
	}

	public String getTableTRStyle() {
		if(TableTRStyle==null){
		  return "";
		}
		return TableTRStyle;
	}

	public void setTableTRStyle(String tableTRStyle) {
		TableTRStyle = tableTRStyle;
	}

	public String getTableheader() {
		if(Tableheader==null){
		
			return "";
		}
		return Tableheader;
	}

	public void setTableheader(String tableheader) {
		Tableheader = tableheader;
	}

}
