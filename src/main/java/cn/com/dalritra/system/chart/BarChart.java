/*
 * Turns rows of a RowSet into a 3D bar chart with JFreeChart, saves it as a JPEG under
 * XPath.RptExpFilePath and keeps the matching HTML image map. All the work happens in the
 * constructor: getDataSet reads the chosen row range into a category dataset according to the
 * model's column settings. The constructor then styles the axes and renderer and writes the image
 * and map under a name from nextStamp. Callers read getFileName, getMapName and getMapString after
 * construction, and an empty file name means writing failed. The static stamp counter is the only
 * state shared between instances.
 */
package cn.com.dalritra.system.chart;

import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.util.FormatDouble;
import cn.com.dalritra.system.util.FormatInt;
import cn.com.dalritra.system.util.FormatLong;
import cn.com.dalritra.system.util.FormatString;

import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

public class BarChart {
    private String title;
	
	/**
	 * Image file name relative to the export directory, or "" when writing the chart failed.
	 */
	private String fileName;

	/**
	 * HTML image map markup from ChartUtilities.getImageMap; it stays null if writing failed
	 * before the map was built.
	 */
	private String mapString;

	/**
	 * The constructor never sets this; it only changes through setPicUrl.
	 */
	private String picUrl;
	
	/**
	 * Name of the HTML map element, also the stem of the image file name, so the two can be
	 * paired.
	 */
	private String mapName;

	/**
	 * Last stamp handed out by nextStamp, shared by every instance and guarded by the class lock
	 * of that synchronized method.
	 */
	private static long lastStamp = 0;

	/**
	 * 图片文件名用的时间戳：同一毫秒内的下一张图取下一个未用的值，柱图、饼图、线图共用
	 */
	static synchronized String nextStamp() {
		// Example: if lastStamp is 1000 and the clock still reads 1000, this returns 1001; if the
		// clock has moved to 1005, it returns 1005.
		lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
		return String.valueOf(lastStamp);
	}
	/**
	 * 构造函数
	 * @param rowSet 数据集合
	 * @param barChartModel 柱图属性定义
	 * @param startrow 起始行
	 * @param endrow 结束行
	 */
	public BarChart(RowSet rowSet, BarChartModel barChartModel,int startrow,int endrow) {
		// The dataset is built before any styling, from the model's column settings and the row
		// range.
		CategoryDataset dataset = getDataSet(rowSet, barChartModel,startrow,endrow);//生成数据集
		String url = barChartModel.getUrl();
		title = barChartModel.getTitle();
		String xTitle = barChartModel.getXtitle();//横轴说明
		String yTitle = barChartModel.getYtitle();//纵轴说明 
		int width = barChartModel.getWidth();
		int height = barChartModel.getHeight();
		// A width or height of 0 falls back to a default, so an unset model still gives a 600 by
		// 500 image.
		if(width==0){
			width = 600;
		}
		if(height==0){
			height = 500;
		}
		boolean isUrl = false;//图片是否带连接
		// A non-empty url turns on the URL flag of createBarChart3D and, further down, the per-bar
		// link generator.
		if(!"".equals(url))
			isUrl = true;
		PlotOrientation mPlotOrientation = null;
		// Any value other than "HORIZONTAL" gives a vertical chart.
		if(barChartModel.getPlotOrientation().equals("HORIZONTAL")){//根据属性定义柱图水平/垂直显示
			mPlotOrientation = PlotOrientation.HORIZONTAL;
		}else{
			mPlotOrientation = PlotOrientation.VERTICAL;
		}
		JFreeChart chart = ChartFactory.createBarChart3D(title, xTitle, yTitle, dataset,
				mPlotOrientation, true, true, isUrl);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		String fontA="华文细黑";   
        CategoryAxis categoryaxis=plot.getDomainAxis();
        categoryaxis.setLabelFont(new Font(fontA,Font.PLAIN,16));
        categoryaxis.setTickLabelFont(new Font(fontA,Font.PLAIN,12));
        // Large line and width limits let long category labels wrap rather than being cut short.
        categoryaxis.setMaximumCategoryLabelLines(100);
        categoryaxis.setMaximumCategoryLabelWidthRatio(100f);        
		// Names that match none of the four listed values fall back to UP_45.
		if(barChartModel.getCategoryLabelPositions().equals("STANDARD")){
			categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
		}else if(barChartModel.getCategoryLabelPositions().equals("DOWN_90")){
			categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);
		}else if(barChartModel.getCategoryLabelPositions().equals("DOWN_45")){
			categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
		}else if(barChartModel.getCategoryLabelPositions().equals("UP_90")){
			categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
		}else{
			categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		}		
// 取得range-axis Y轴
		NumberAxis numberaxis =   (NumberAxis) plot.getRangeAxis();
		// Leaves 15% headroom above the tallest bar so the value labels drawn outside the bars are
		// not clipped.
		numberaxis.setUpperMargin(0.15D);  
		//设定坐标轴刻度为整数
		numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
//渲染
	BarRenderer3D renderer = new BarRenderer3D();
		// The fresh renderer replaces the one the factory created, so the link generator must be
		// set on it here. Each bar links to url with its series and category passed as the query
		// parameters "series" and "category".
		if (isUrl) {
			renderer.setBaseItemURLGenerator(new StandardCategoryURLGenerator(url,"series", "category"));
		}
		//柱形最大宽度
		renderer.setMaximumBarWidth(0.05);
		// A zero item margin makes the bars of one category touch each other.
		renderer.setItemMargin(0.0);
		// Each bar shows its value as a label through the standard generator.
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setBaseItemLabelsVisible(true);
	 	if(barChartModel.getPlotOrientation().equals("HORIZONTAL")){
						//水平显示时的数值标签位置
			renderer.setPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.BASELINE_LEFT));
			// When horizontal, the label sits past the right end of the bar (OUTSIDE3), 15 units
			// out; when vertical, above the bar top (OUTSIDE12), 10 units out.
			renderer.setItemLabelAnchorOffset(15);
		}else{
			//垂直显示时的数值标签位置
			renderer.setPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_LEFT));
			renderer.setItemLabelAnchorOffset(10);
		}
	 	
		plot.setRenderer(renderer);		
		// The entity collection is filled while the chart is drawn, which is what later lets
		// getImageMap list each bar's area and link.
		StandardEntityCollection sec = new StandardEntityCollection();//生成图片MAP
		ChartRenderingInfo info = new ChartRenderingInfo(sec);
		// The image file and the HTML map share this timestamp name, so the map can be matched to
		// its picture. No two charts of this run get the same stamp.
		mapName = "jr"+nextStamp();
		fileName = mapName+".jpeg";//以时间戳生成图片文件名
		FileOutputStream fos_jpg = null;
		try {
			// The file goes into the export directory under the stamp-based name.
			fos_jpg = new FileOutputStream(XPath.RptExpFilePath+File.separator+fileName);	//生成图片
			// Quality 1 is the highest JPEG quality; passing info here records the bar areas
			// during drawing.
			ChartUtilities.writeChartAsJPEG(fos_jpg, 1, chart, width, height, info);// 将报表保存为文件
			// Must come after writeChartAsJPEG, since the map is built from the entities gathered
			// during that call.
			mapString = ChartUtilities.getImageMap(mapName, info);//生成图片map
			plot =null;
			info=null;
		}catch (Exception ex) {
			ex.printStackTrace();
			// Clearing the file name is how a failed write is reported to callers; the exception
			// itself is only printed.
			fileName = "";
		} finally {
			// The stream is closed on every path, and errors while closing are ignored.
			try {
				if (fos_jpg != null)
					fos_jpg.close();
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * 
	 * @param rowSet 数据集合
	 * @param barChartModel 柱图属性定义
	 * @param startrow 起始行
	 * @param endrow 结束行
	 * @return 柱图数据集
	 */
	private CategoryDataset getDataSet(RowSet rowSet, BarChartModel barChartModel,int startrow,int endrow) {
		// Picks one of four modes in order: a column list in dataAndSeries, then series plus
		// category columns, then series only, then category only. If none applies, the dataset
		// comes back empty.
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		int rowCount = 0;
		if(rowSet!=null)
			rowCount = rowSet.length();
		// A negative start means the first row; an end below 1, including 0, means the last row.
		// So startrow -1 and endrow -1 cover the whole set.
		if(startrow<0)
			startrow=0;
		if(endrow<1)
			endrow=rowCount-1;
		String split = ",";
		String dataandcategory = barChartModel.getDataAndSeries().trim();
		// Multi-column mode: each listed column becomes a series, and every row adds one value per
		// listed column under its category. With "1,2", each row gives two bars, one from column 1
		// and one from column 2.
		if(!dataandcategory.equals("")){
			String[] dataAry=dataandcategory.split(split);
			int dataLen=0;
			if(dataAry!=null)
				dataLen = dataAry.length;

			// The row range is inclusive at both ends.
			for (int row = startrow; row <= endrow; row++) {
				Row objRow = rowSet.get(row);
				// Only this mode skips rows that come back null.
				if(objRow != null){
					String strcate = objRow.getString(FormatInt.FormatStringToInt(barChartModel.getCategory()));
						for(int len = 0;len<dataLen;len++){
							int datacol = FormatInt.FormatStringToInt(dataAry[len]);
							// The series name is the key of the data column, not a cell value, so
							// all rows share the same series names.
							String strseries = FormatString.CheckNullString(objRow.getKey(datacol));
							// Rows whose category or series reads as a total or subtotal label are
							// left out, so totals do not dwarf the ordinary bars.
							if(!strcate.equals("合计")&&!strcate.equals("总计")&&!strcate.equals("小计")&&
									!strseries.equals("合计")&&!strseries.equals("总计")&&!strseries.equals("小计")){
								// setValue replaces any earlier value for the same series and
								// category pair, so a later duplicate row wins.
								String value = objRow.getString(datacol);
								// A value with a '.' takes the double path. "12.5" and ".5"
								// become doubles, while "100" goes through the long parser.
								if (value.indexOf(".") >= 0) {
									dataset.setValue(FormatDouble.FormatStringToDouble(value, 2), strseries, strcate);
								} else {
									dataset.setValue(FormatLong.FormatStringToLong(value), strseries, strcate);
								}
							}
						}
					}
			}
			return dataset;			
		}
		
		// An empty series setting leaves series at -1, which turns off the two modes that need a
		// series column.
		String strSeries = barChartModel.getSeries();
		int series = -1;
		if(!strSeries.equals("")){
			 series = FormatInt.FormatStringToInt(strSeries);
		}			
		int category = FormatInt.FormatStringToInt(barChartModel.getCategory());
		int dataCol = FormatInt.FormatStringToInt(barChartModel.getDatacol());	
		// Series and category columns: each row's dataCol value is placed at the series and
		// category read from the row itself.
		if (series > -1 && category > -1) {
			for (int row = startrow; row <= endrow; row++) {
				Row objRow = rowSet.get(row);
				String value=objRow.getString(dataCol);
				String strcate = objRow.getString(category);
				String strseries = objRow.getString(series);
				if(!strcate.equals("合计")&&!strcate.equals("总计")&&!strcate.equals("小计")&&
						!strseries.equals("合计")&&!strseries.equals("总计")&&!strseries.equals("小计")){
					if (value.indexOf(".") >= 0) {
						dataset.setValue(FormatDouble.FormatStringToDouble(value, 2), strseries, strcate);
					} else {
						dataset.setValue(FormatLong.FormatStringToLong(value), strseries, strcate);
					}
				}

			}
			return dataset;
		}
		// Series only: every bar shares the empty category "", so all series stand in one group.
		if (series > -1) {
			for (int row = startrow; row <= endrow; row++) {
				Row objRow = rowSet.get(row);
				String value=objRow.getString(dataCol);
				String strseries = objRow.getString(series);	
				if(!strseries.equals("合计")&&!strseries.equals("总计")&&!strseries.equals("小计")){
					if (value.indexOf(".") >= 0) {
						dataset.setValue(FormatDouble.FormatStringToDouble(value, 2), strseries,"");
					} else {
						dataset.setValue(FormatLong.FormatStringToLong(value), strseries, "");
					}
				}
			}
			return dataset;
		}
		// Category only: every value goes into the single series "".
		if (category > -1) {
			for (int row = startrow; row <= endrow; row++) {
				Row objRow = rowSet.get(row);
				String value=objRow.getString(dataCol);
				String strcate = objRow.getString(category);
				if (!strcate.equals("合计") && !strcate.equals("总计") && !strcate.equals("小计")){
					if (value.indexOf(".") >= 0) {
						dataset.setValue(FormatDouble.FormatStringToDouble(value, 2), "", strcate);
					} else {
						dataset.setValue(FormatLong.FormatStringToLong(value), "", strcate);
					}
				}
			}
			return dataset;
		}
		// No usable series or category column leaves the dataset empty, and the chart is drawn
		// with no bars.
		return dataset;
	}
	
	private CategoryDataset getDataSet(RowSet rowSet, int series, int category, int dataCol) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		int rowCount = 0;
		if (rowSet != null)
			rowCount = rowSet.length();
		if (series > 0 && category > 0) {
			for (int row = 0; row < rowCount; row++) {
				Row objRow = rowSet.get(row);
				String value = objRow.getString(dataCol);
				if (value.indexOf(".") >= 0) {
					dataset.setValue(FormatDouble.FormatStringToDouble(value, 2), objRow.getString(series), objRow.getString(category));
				} else {
					dataset.setValue(FormatLong.FormatStringToLong(value), objRow.getString(series), objRow.getString(category));
				}
			}
			return dataset;
		}
		if (series > 0) {
			for (int row = 0; row < rowCount; row++) {
				Row objRow = rowSet.get(row);
				String value = objRow.getString(dataCol);
				if (value.indexOf(".") >= 0) {
					dataset.setValue(FormatDouble.FormatStringToDouble(value, 2), objRow.getString(series), "");
				} else {
					dataset.setValue(FormatLong.FormatStringToLong(value), objRow.getString(series), "");
				}
			}
			return dataset;
		}
		if (category > 0) {
			for (int row = 0; row < rowCount; row++) {
				Row objRow = rowSet.get(row);
				String value = objRow.getString(dataCol);
				if (value.indexOf(".") >= 0) {
					dataset.setValue(FormatDouble.FormatStringToDouble(value, 2), "", objRow.getString(category));
				} else {
					dataset.setValue(FormatLong.FormatStringToLong(value), "", objRow.getString(category));
				}
			}
			return dataset;
		}
		return dataset;
	}

	/**
	 * Returns "" after a failed write; check this before building a link to the image.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapString() {
		return mapString;
	}

	public void setMapString(String mapString) {
		this.mapString = mapString;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}	
	private static CategoryDataset getDataSet2() {   
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();   
        dataset.addValue(100, "北京", "苹果");   
        dataset.addValue(100, "上海", "苹果");   
        dataset.addValue(100, "广州", "苹果");   
        dataset.addValue(200, "北京", "梨子");   
        dataset.addValue(200, "上海", "梨子");   
        dataset.addValue(200, "广州", "梨子");   
        dataset.addValue(300, "北京", "葡萄");   
        dataset.addValue(300, "上海", "葡萄");   
        dataset.addValue(300, "广州", "葡萄");   
        dataset.addValue(400, "北京", "香蕉");   
        dataset.addValue(400, "上海", "香蕉");   
        dataset.addValue(400, "广州", "香蕉");   
        dataset.addValue(500, "北京", "荔枝");   
        dataset.addValue(500, "上海", "荔枝");   
        dataset.addValue(500, "广州", "荔枝");   
        return dataset;   
    } 	
	/**
	 * Builds five sample rows and draws one chart from them into the export directory.
	 */
	public static void main(String[] args) {
		RowSet rowSet = new RowSet();

		Row newRow = new Row();
		newRow.put("类型", "kpi1");
		newRow.put("工单总数量", "100");
		newRow.put("当期完成数量", "20");		
		
		rowSet.add(newRow);
		
		newRow = new Row();
		newRow.put("类型", "kpi2");
		newRow.put("工单总数量", "110");
		newRow.put("当期完成数量", "30");		
		
		rowSet.add(newRow);
		
		newRow = new Row();
		newRow.put("类型", "kpi3");
		newRow.put("工单总数量", "120");
		newRow.put("当期完成数量", "40");		
		
		rowSet.add(newRow);
		
		newRow = new Row();
		newRow.put("类型", "kpi4");
		newRow.put("工单总数量", "130");
		newRow.put("当期完成数量", "50");		
		
		rowSet.add(newRow);
		
		newRow = new Row();
		newRow.put("类型", "kpi5");
		newRow.put("工单总数量", "140");
		newRow.put("当期完成数量", "60");		
		
		rowSet.add(newRow);
		
		BarChartModel barChartModel = new BarChartModel();
		barChartModel.setTitle("指标考核");
		barChartModel.setCategory("0");
		
		// Columns 1 and 2 become two series per row; because this list is not empty, the
		// multi-column mode runs and the empty datacol is never read.
		barChartModel.setDataAndSeries("1,2");
		barChartModel.setDatacol("");
		
		barChartModel.setWidth(600);
		barChartModel.setHeight(500);
		barChartModel.setUrl("deal.jsp");
		// Passing -1 for both ends selects every row of the set.
		new BarChart(rowSet, barChartModel,-1,-1);
		
	}
}
