/*
 * Holds the settings for one line chart. Unlike the bar model, the series and the x and y data
 * columns are int indexes, and width and height are set here without getters. In ChartTest a line
 * chart takes its x values from xdatacol, with the columns listed in dataandseries drawn as lines,
 * and is drawn at the set width and height. Text fields start empty and int fields start at 0.
 */
package cn.com.dalritra.system.chart;

/**
 * 折线图属性
 */
public class LineChartModel {
	private String title = "";
	private String xtitle = "";
	private String ytitle = "";
	/**
	 * Series column as an int; 0 is also the default when it is never set.
	 */
	private int series;
	private String dataandseries = "";
	/**
	 * Index of the column giving the x-axis values, such as 0 for the month column in ChartTest.
	 */
	private int xdatacol;
	private int ydatacol;
	/**
	 * Package-private with setters only, so code in this package reads the pixel size straight
	 * from these fields.
	 */
	int width;
	int height;
	private int startrow;
	private int endrow;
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

	public int getSeries() {
		return series;
	}

	public void setSeries(int series) {
		this.series = series;
	}

	public String getDataAndSeries() {
		return dataandseries;
	}

	public void setDataAndSeries(String dataandseries) {
		this.dataandseries = dataandseries;
	}

	public int getXdatacol() {
		return xdatacol;
	}

	public void setXdatacol(int xdatacol) {
		this.xdatacol = xdatacol;
	}

	public int getYdatacol() {
		return ydatacol;
	}

	public void setYdatacol(int ydatacol) {
		this.ydatacol = ydatacol;
	}

	public void setWidth(int width) {
		this.width = width;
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
