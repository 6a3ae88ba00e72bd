/*
 * Holds the settings for one pie chart: the title and the columns of the slice labels and values,
 * as int indexes, the pixel size, the row range and a picture URL. Text fields start empty and int
 * fields start at 0.
 */
package cn.com.dalritra.system.chart;

/**
 * 饼图属性
 */
public class PieChartModel {
	private String title = "";
	/**
	 * Index of the column whose cells label the slices; datacol gives each slice's value.
	 */
	private int category;
	private int datacol;
	private int width;
	private int height;
	private int startrow;
	private int endrow;
	private String picUrl = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getDatacol() {
		return datacol;
	}

	public void setDatacol(int datacol) {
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

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
