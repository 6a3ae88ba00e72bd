/*
 * Holds one table cell's spans, link, alignment, text, colours, enabled and shown flags and a
 * numeric type, through plain getters and setters.
 */
package cn.com.dalritra.system.sqlquery.rquery;

public class RCell {

	/**
	 * Both spans start at 1, so a cell left untouched covers exactly one row and one column.
	 */
	private int RowSpan=1;
	private int ColSpan=1;
	private String Url;
	private String Align;
	private String Text;
	private String ForeColor;
	private String BackColor;
	private boolean Enabled=true;
	private int CellType=0;
	private boolean IsShow=true;
	
	public int getCellType() {
		return CellType;
	}

	public void setCellType(int cellType) {
		CellType = cellType;
	}

	public int getColSpan() {
		return ColSpan;
	}

	public void setColSpan(int colSpan) {
		ColSpan = colSpan;
	}

	public boolean isEnabled() {
		return Enabled;
	}

	public void setEnabled(boolean enabled) {
		Enabled = enabled;
	}

	public int getRowSpan() {
		return RowSpan;
	}

	public void setRowSpan(int rowSpan) {
		RowSpan = rowSpan;
	}

	public String getText() {
		// Stores "" in place of null, so after the first call the field itself is no longer null;
		// getBackColor, getForeColor and getAlign work the same way.
		if(Text==null)Text="";
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getUrl() {
		// Unlike the other string getters, this returns "" without writing it back, so Url stays
		// null until setUrl is called.
		if(Url==null)return "";
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public boolean isShow() {
		return IsShow;
	}

	public void setShow(boolean isShow) {
		IsShow = isShow;
	}

	public String getBackColor() {
		if(BackColor==null)BackColor="";
		return BackColor;
	}

	public void setBackColor(String backColor) {
		BackColor = backColor;
	}

	public String getForeColor() {
		if(ForeColor==null)ForeColor="";
		return ForeColor;
	}

	public void setForeColor(String foreColor) {
		ForeColor = foreColor;
	}

	public String getAlign() {
		if(Align==null)Align="";
		return Align;
	}

	public void setAlign(String align) {
		Align = align;
	}

}
