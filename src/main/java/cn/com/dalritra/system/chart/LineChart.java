/*
 * Turns rows of a RowSet into a JFreeChart category line chart and writes it as a JPEG into the
 * report export directory. The constructor drives the whole path. createDataset picks the row
 * range and the columns named by a LineChartModel. createChart applies the titles, orientation and
 * axis-label angle, and saveAsFile writes the image. The generated name is kept in the fileName
 * field and read back through getFileName, which yields an empty string when the write failed. The
 * static members build and write XY line charts apart from that path.
 */
package cn.com.dalritra.system.chart;

import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.util.FormatInt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class LineChart
{
	/**
	 * Name of the written image relative to XPath.RptExpFilePath; set by the constructor and
	 * emptied by saveAsFile on an I/O error.
	 */
	String fileName;

	/**
	 * Returns empty instead of null, so a chart that was never written reads as empty text.
	 */
	public String getFileName()
	{
		if (this.fileName == null)
		{
			this.fileName = "";
		}
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public static void main(String[] args)
	{
		LineChartModel p_LineChartModel = new LineChartModel();

		RowSet p_rowSet = new RowSet();
		Row objRow = new Row();
		objRow.put("月", "2月");
		objRow.put("数量", "2");
		objRow.put("类别", "类别1");
		p_rowSet.add(objRow);
		objRow = new Row();
		objRow.put("月", "3月");
		objRow.put("数量", "3");
		objRow.put("类别", "类别1");
		p_rowSet.add(objRow);
		objRow = new Row();
		objRow.put("月", "4月");
		objRow.put("数量", "4.5");
		objRow.put("类别", "类别1");
		p_rowSet.add(objRow);
		objRow = new Row();
		objRow.put("月", "5月");
		objRow.put("数量", "20");
		objRow.put("类别", "类别1");
		p_rowSet.add(objRow);

		objRow = new Row();
		objRow.put("月", "6月");
		objRow.put("数量", "40");
		objRow.put("类别", "类别1");
		p_rowSet.add(objRow);
		p_rowSet.add(objRow);

		p_LineChartModel.setXtitle("年月");
		p_LineChartModel.setYtitle("数量");
		p_LineChartModel.setXdatacol(0);
		p_LineChartModel.setYdatacol(1);
		p_LineChartModel.setSeries(2);
		p_LineChartModel.setWidth(500);
		p_LineChartModel.setHeight(300);
		// This row set has one label column and two numeric columns per row. Both 4月 rows share a
		// category, so in each series the later row replaces the earlier one: 受理数量 at 4月 plots 20,
		// not 10.
		p_rowSet = new RowSet();
		objRow = new Row();
		objRow.put("月", "2月");
		objRow.put("受理数量", "2");
		objRow.put("超时数量", "2");
		p_rowSet.add(objRow);
		objRow = new Row();
		objRow.put("月", "3月");
		objRow.put("受理数量", "4");
		objRow.put("超时数量", "6");
		p_rowSet.add(objRow);
		objRow = new Row();
		objRow.put("月", "4月");
		objRow.put("受理数量", "10");
		objRow.put("超时数量", "13");
		p_rowSet.add(objRow);
		objRow = new Row();
		objRow.put("月", "4月");
		objRow.put("受理数量", "20");
		objRow.put("超时数量", "33");
		p_rowSet.add(objRow);
		objRow = new Row();
		objRow.put("月", "5月");
		objRow.put("受理数量", "8");
		objRow.put("超时数量", "12");
		p_rowSet.add(objRow);

		p_LineChartModel = new LineChartModel();
		p_LineChartModel.setXtitle("年月");
		p_LineChartModel.setYtitle("数量");
		p_LineChartModel.setXdatacol(0);
		// Column list mode: columns 1 and 2 each become a series, and startrow 0 with endrow 0
		// below plots every row.
		p_LineChartModel.setDataAndSeries("1,2");
		p_LineChartModel.setWidth(500);
		p_LineChartModel.setHeight(300);
		new LineChart(p_rowSet, p_LineChartModel, 0, 0);

	}

	/**
	 * Builds and writes the chart at once, so after construction the image is on disk or
	 * getFileName returns empty. startrow and endrow follow createDataset's rules.
	 */
	public LineChart(RowSet p_rowSet, LineChartModel p_LineChartModel,
			int startrow, int endrow)
	{
		DefaultCategoryDataset dataset = this.createDataset(p_rowSet,
				p_LineChartModel, startrow, endrow);
		JFreeChart freeChart = this.createChart(p_LineChartModel, dataset);
		// The name is "jr" plus a millisecond stamp no other chart of this run has, e.g.
		// jr1700000000000.jpeg. saveAsFile empties it when the write fails.
		fileName = "jr" + BarChart.nextStamp() + ".jpeg";
		this.saveAsFile(freeChart, XPath.RptExpFilePath + File.separator
				+ fileName,p_LineChartModel.width,p_LineChartModel.height);
	}

	public JFreeChart createChart(LineChartModel p_LineChartModel,DefaultCategoryDataset dataset)
	{
		PlotOrientation mPlotOrientation = null;
		// Only the exact text HORIZONTAL flips the plot; any other value, including lowercase,
		// gives a vertical chart.
		if(p_LineChartModel.getPlotOrientation().equals("HORIZONTAL")){
			mPlotOrientation = PlotOrientation.HORIZONTAL;
		}else{
			mPlotOrientation = PlotOrientation.VERTICAL;
		}
		
        // The three booleans after the orientation turn the legend on and tooltips and URLs off.
        JFreeChart chart = ChartFactory.createLineChart(
        		p_LineChartModel.getTitle(),
        		p_LineChartModel.getXtitle(),
        		p_LineChartModel.getYtitle(),
                dataset,
                mPlotOrientation,
                true,
                false,       
                false       
        );
        CategoryPlot plot = chart.getCategoryPlot();
        
        // The cast holds because createLineChart installs a LineAndShapeRenderer on the plot.
        LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
        
        CategoryAxis categoryaxis = plot.getDomainAxis();
        
        // Sets the label angle for the category axis; an unrecognised setting falls through to
        // UP_45.
        if(p_LineChartModel.getCategoryLabelPositions().equals("STANDARD")){
        	categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.STANDARD); 
        }else if(p_LineChartModel.getCategoryLabelPositions().equals("DOWN_90")){
        	categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90); 
        }else if(p_LineChartModel.getCategoryLabelPositions().equals("DOWN_45")){
        	categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45); 
        }else if(p_LineChartModel.getCategoryLabelPositions().equals("UP_90")){
        	categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90); 
        }else{
        	categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45); 
        }       

        // Draws a marker at each data point on top of the lines.
        renderer.setShapesVisible(true);
        return chart;
	}

	/**
	 * Writes the chart as JPEG, creating missing parent directories first. weight is passed as the
	 * image width, and a width or height below 1 becomes 500 or 400, so 0 x 0 yields a 500 x 400
	 * image. Either caught exception empties fileName, which needs an instance method.
	 */
	public void saveAsFile(JFreeChart chart, String outputPath, int weight,
			int height)
	{
		FileOutputStream out = null;
		try
		{
			File outFile = new File(outputPath);
			if (!outFile.getParentFile().exists())
			{
				outFile.getParentFile().mkdirs();
			}
			out = new FileOutputStream(outputPath);
			if(weight<1){
				weight = 500;
			}
			if(height<1){
				height = 400;
			}
			ChartUtilities.writeChartAsJPEG(out, chart, weight, height);
			out.flush();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			fileName = "";
		} catch (IOException e)
		{
			e.printStackTrace();
			fileName = "";
		} finally
		{
			// Closing in finally releases the stream even when writing failed; a close error is
			// ignored.
			if (out != null)
			{
				try
				{
					out.close();
				} catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * startrow is 1-based. If endrow is below 1 or at or beyond the row count, reading runs to
	 * the last row; otherwise endrow+1 becomes the exclusive bound. With 5 rows, startrow 1 and endrow 3
	 * read indices 0 through 3, while startrow 0 and endrow 0 read all five. A null RowSet yields
	 * an empty dataset.
	 */
	private DefaultCategoryDataset createDataset(RowSet p_rowSet,
			LineChartModel p_LineChartModel, int startrow, int endrow)
	{
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        
        int intRowCount = 0;
		// Converts the 1-based startrow to an index; 0 or negative is clamped to 0 below.
		startrow--;
		if (p_rowSet != null)
		{
			intRowCount = p_rowSet.length();
		}
		if (endrow >= intRowCount)
		{
			endrow = intRowCount;
		} else if (endrow < 1)
		{
			endrow = intRowCount;
		} else
		{
			endrow = endrow + 1;
		}
		if (startrow < 0)
		{
			startrow = 0;
		}
		int xcol = p_LineChartModel.getXdatacol();
		int ycol = p_LineChartModel.getYdatacol();
		// An empty column list selects single-series mode. Otherwise each comma-separated entry is
		// a column index that becomes its own series.
		String dataandcategory = p_LineChartModel.getDataAndSeries().trim();
		String split = ",";
		if(dataandcategory.equals("")){
			// Single-series mode: y comes from ydatacol, the category label from xdatacol and the
			// series key from the column numbered by getSeries.
			for (int i = startrow; i < endrow; i++){
				Row objRow = p_rowSet.get(i);
				double yValue = objRow.getdouble(ycol);
				String series =objRow.getString(p_LineChartModel.getSeries());
				String ydata = objRow.getString(xcol);
				// total and subtotal rows are not plotted
				if (ydata.equals("合计") || ydata.equals("总计")
						|| ydata.equals("小计"))
					continue;
				
				// DefaultCategoryDataset replaces a value already stored for the same series and
				// category, so duplicate labels keep only the last row.
				dataset.addValue(yValue, series, ydata);
			}
			return dataset;
		} else {
			String[] dataAry = dataandcategory.split(split);
			int dataLen=0;
			if(dataAry!=null){
				dataLen=dataAry.length;
			}
			for (int len = 0; len < dataLen; len++){
				// Each listed column is read across the whole row range before the next one, so
				// series are added in list order.
				int datacol=FormatInt.FormatStringToInt(dataAry[len]);
				for (int i = startrow; i < endrow; i++){
					Row objRow = p_rowSet.get(i);
					String ydata = objRow.getString(xcol);
					if (ydata.equals("合计") || ydata.equals("总计")
							|| ydata.equals("小计"))
						continue;
					// The series name comes from objRow.getKey(datacol), not from a cell value,
					// and the y value comes from the same column index.
					String series =objRow.getKey(datacol);
					double yValue = objRow.getdouble(datacol);
					dataset.addValue(yValue, series, ydata);
				}
			}
			return dataset;
		}
		
	}

	
	/**
	 * Static variant that writes PNG at exactly the given size and records no file name; failures
	 * are only printed.
	 */
	public static void saveAsFile1(JFreeChart chart, String outputPath, int weight,
			int height)
	{
		FileOutputStream out = null;
		try
		{
			File outFile = new File(outputPath);
			if (!outFile.getParentFile().exists())
			{
				outFile.getParentFile().mkdirs();
			}
			out = new FileOutputStream(outputPath);
			ChartUtilities.writeChartAsPNG(out, chart, weight, height);
			out.flush();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				} catch (IOException e)
				{
				}
			}
		}
	}
	
	/**
	 * Builds a vertical XY line chart with a legend. Alpha 0.5 on background and foreground lets
	 * the plot background show through the lines.
	 */
	public static JFreeChart createChart(XYDataset dataset, String p_title,
			String x_titile, String y_title)
	{

		JFreeChart jfreechart = ChartFactory.createXYLineChart(p_title,
				x_titile, y_title, dataset, PlotOrientation.VERTICAL, true,
				false, false);

		XYPlot plot = (XYPlot) jfreechart.getPlot();

		plot.setBackgroundAlpha(0.5f);
		plot.setForegroundAlpha(0.5f);

		return jfreechart;
	}

	/**
	 * Fixed sample of three series sharing the x values 1996, 1997 and 2001, in the form the
	 * static createChart accepts.
	 */
	private static XYDataset createXYDataset()
	{
		XYSeries xyseries1 = new XYSeries("One");
		xyseries1.add(1996, 50);
		xyseries1.add(1997, 20);
		xyseries1.add(2001, 30);

		XYSeries xyseries2 = new XYSeries("Two");
		xyseries2.add(1996, 20);
		xyseries2.add(1997, 10);
		xyseries2.add(2001, 40);

		XYSeries xyseries3 = new XYSeries("Three");
		xyseries3.add(1996, 40);
		xyseries3.add(1997, 30.0008);
		xyseries3.add(2001, 38.24);

		XYSeriesCollection xySeriesCollection = new XYSeriesCollection();
		xySeriesCollection.addSeries(xyseries1);
		xySeriesCollection.addSeries(xyseries2);
		xySeriesCollection.addSeries(xyseries3);

		return xySeriesCollection;
	}
}
