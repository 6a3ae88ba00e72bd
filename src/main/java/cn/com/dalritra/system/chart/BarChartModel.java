/*
 * Holds the settings for one bar chart, set field by field and read back by the chart code. Column
 * choices are stored as text. In ChartTest the chart reads either a comma list of data columns,
 * each drawn as a series, or separate series, category and data columns. Each text field starts as
 * an empty string and each int field starts at 0.
 */
package cn.com.dalritra.system.chart;

/**
 * 柱图属性
 */
public class BarChartModel {
	private String title = "";
	private String xtitle = "";
	private String ytitle = "";
	/**
	 * Column whose cell names the series; ChartTest uses it only when dataandseries is empty.
	 */
	private String series = "";
	/**
	 * Comma-separated data column indexes, such as "1,2"; in ChartTest each column becomes one
	 * series named after its column.
	 */
	private String dataandseries = "";
	/**
	 * Index of the column whose cells label the categories, held as text such as "0".
	 */
	private String category = "";
	/**
	 * Column of values drawn when series comes from a column rather than from dataandseries.
	 */
	private String datacol = "";
	private int width;
	private int height;
	private int startrow;
	private int endrow;
	/**
	 * Page linked from each bar; ChartTest finds links of the form url?series=...&category=... in
	 * the image map.
	 */
	private String url = "";
	private String categoryLabelPositions = "";
	private String plotOrientation = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getXtitle() {
		return xtitle;
	}

	public void setXtitle(String xtitle) {
		this.xtitle = xtitle;
	}

	public String getYtitle() {
		return ytitle;
	}

	public void setYtitle(String ytitle) {
		this.ytitle = ytitle;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getDataAndSeries() {
		return dataandseries;
	}

	public void setDataAndSeries(String dataandseries) {
		this.dataandseries = dataandseries;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDatacol() {
		return datacol;
	}

	public void setDatacol(String datacol) {
		this.datacol = datacol;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getStartrow() {
		return startrow;
	}

	public void setStartrow(int startrow) {
		this.startrow = startrow;
	}

	public int getEndrow() {
		return endrow;
	}

	public void setEndrow(int endrow) {
		this.endrow = endrow;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategoryLabelPositions() {
		return categoryLabelPositions;
	}

	public void setCategoryLabelPositions(String categoryLabelPositions) {
		this.categoryLabelPositions = categoryLabelPositions;
	}

	public String getPlotOrientation() {
		return plotOrientation;
	}

	public void setPlotOrientation(String plotOrientation) {
		this.plotOrientation = plotOrientation;
	}
}
