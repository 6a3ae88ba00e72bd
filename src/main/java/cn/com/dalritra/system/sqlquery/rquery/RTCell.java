/*
 * Describes one header or template cell of a report table: display text, alignment, width, spans,
 * colours, a URL template and visibility, plus an upper-cased column name and a data column name.
 * The five-argument constructor fills text, alignment, width, visibility and URL template at once,
 * and everything else keeps its default.
 */
package cn.com.dalritra.system.sqlquery.rquery;

import cn.com.dalritra.system.util.FormatString;

public class RTCell {
	
		private String colName;
		private String datacolname;	
		private String Align;	
		private String Width;	
		private boolean Enabled=true;	
		private String UrlTemp;
		private String Text;	
		private boolean IsShow=true;	
		/**
		 * Spans default to 1 and Enabled to true under either constructor, while IsShow is true
		 * only until the five-argument constructor or setShow changes it.
		 */
		private int RowSpan=1;	
		private int ColSpan=1;	
		private String Bgcolor;
		private String ForeColor;
		
		
		public String getForeColor() {
			// Like getText, getAlign, getWidth, getUrlTemp and getBgcolor, this replaces null with
			// "" and stores it, so these getters never return null.
			if(ForeColor==null)ForeColor="";
			return ForeColor;
		}
		public void setForeColor(String foreColor) {
			ForeColor = foreColor;
		}
		public int getColSpan() {
			return ColSpan;
		}
		public void setColSpan(int colSpan) {
			ColSpan = colSpan;
		}
		public int getRowSpan() {
			return RowSpan;
		}
		public void setRowSpan(int rowSpan) {
			RowSpan = rowSpan;
		}
		public RTCell(){}
		public RTCell(String text, String align, String width,boolean isshow,String urlTemp)
		{
			Text=text;
			Align=align;
			Width=width;
			IsShow=isshow;
			UrlTemp=urlTemp;
		}
		public boolean isShow() {
			return IsShow;
		}
		public void setShow(boolean isShow) {
			IsShow = isShow;
		}
		public String getAlign() {
			if(Align==null)Align="";
			return Align;
		}
		public void setAlign(String align) {
			Align = align;
		}
		public boolean isEnabled() {
			return Enabled;
		}
		public void setEnabled(boolean enabled) {
			Enabled = enabled;
		}
		
		public String getText() {
			if(Text==null)Text="";
			return Text;
		}
		public void setText(String text) {
			Text = text;
		}
		public String getUrlTemp() {
			if(UrlTemp==null)UrlTemp="";
			return UrlTemp;
		}
		public void setUrlTemp(String urlTemp) {
			UrlTemp = urlTemp;
		}
		public String getWidth() {
			if(Width==null)Width="";
			return Width;
		}
		public void setWidth(String width) {
			Width = width;
		}
		public String getBgcolor() {
			if(Bgcolor==null)Bgcolor="";
			return Bgcolor;
		}
		public void setBgcolor(String bgcolor) {
			Bgcolor = bgcolor;
		}
		
		public String getColName() {
			return FormatString.CheckNullString(colName);
		}
		public void setColName(String p_colName) {
			// Only non-null names are upper-cased, so "name" is kept as "NAME" and null stays null
			// until getColName passes it through FormatString.CheckNullString.
			if(p_colName!=null){
				p_colName=p_colName.toUpperCase();
			}
			this.colName = p_colName;
		}
		public String getDatacolname() {
			// Returned as set, with no null check.
			return datacolname;
		}
		public void setDatacolname(String p_datacolname) {
			this.datacolname = p_datacolname;
		}
		
		
}
