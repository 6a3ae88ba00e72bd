/*
 * Turns a range of RowSet rows into a 3D pie chart, writes it as a JPEG into the report export
 * directory and builds an HTML image map for it. All the work happens in the constructor.
 * getDataSet reads one label column and one value column, and the plot gets labels, tooltips and
 * optional section links. The image is then written while a ChartRenderingInfo records section
 * areas, which getImageMap turns into mapString. Results are read back through the getters, each
 * of which returns empty instead of null.
 */
package cn.com.dalritra.system.chart;

import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.util.FormatDouble;
import cn.com.dalritra.system.util.FormatLong;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.urls.StandardPieURLGenerator;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart
{
	private String title;
	private String fileName;
	private String mapString;
	private String picUrl;
	private String mapName;

	/**
	 * Returns early on a null model, leaving every result field unset so the getters report empty
	 * strings. A height or width below 1 falls back to 300 or 500.
	 */
	public PieChart(RowSet p_rowSet, PieChartModel p_PieChartModel,
			int startrow, int endrow)
	{
		if (p_PieChartModel == null)
		{
			return;
		}
		DefaultPieDataset dataset = this.getDataSet(p_rowSet,
				p_PieChartModel.getCategory(), p_PieChartModel.getDatacol(),
				startrow, endrow);
		PiePlot3D plot = new PiePlot3D(dataset);
		String url = p_PieChartModel.getPicUrl();
		this.title = p_PieChartModel.getTitle();
		int height = p_PieChartModel.getHeight();
		int width = p_PieChartModel.getWidth();
		if (height < 1)
		{
			height = 300;
		}
		if (width < 1)
		{
			width = 500;
		}
		FileOutputStream fos = null;
		// Section links are attached only for a non-empty picture URL; they end up as hrefs in the
		// image map.
		if (!"".equals(url))
		{
			plot.setURLGenerator(new StandardPieURLGenerator(url));
		}

		try
		{
			JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT,
					plot, true);

			chart.setBackgroundPaint(Color.white);
			plot
					.setToolTipGenerator(new StandardPieToolTipGenerator());
			// Labels read key=value(percent); a section worth 30 in a total of 120 shows
			// name=30(25.00%).
			plot
					.setLabelGenerator(new StandardPieSectionLabelGenerator(
							"{0}={1}({2})", NumberFormat.getNumberInstance(),
							new DecimalFormat("0.00%")));

			chart.setBackgroundPaint(Color.white);
			plot.setForegroundAlpha(1f);
			StandardEntityCollection sec = new StandardEntityCollection();
			ChartRenderingInfo info = new ChartRenderingInfo(sec);
			chart.setTitle(this.getTitle());
			// The map name and file name share the "jr"+stamp base, a stamp no other chart of this
			// run has. Both are set before the write.
			mapName = "jr" + BarChart.nextStamp();
			fileName = mapName + ".jpeg";
			
			// No directory is created here, so the export directory must already exist, or the
			// write fails and fileName is emptied.
			fos = new FileOutputStream(XPath.RptExpFilePath + File.separator
					+ fileName);
			ChartUtilities.writeChartAsJPEG(fos, 1.0f, chart, width, height,
					info);
			// The map can only be built after the write, because info is filled with section
			// entities during rendering.
			this.mapString = ChartUtilities.getImageMap(mapName, info);
			plot = null;
			info = null;
		} catch (Exception ex)
		{
			ex.printStackTrace();
			fileName = "";
		} finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			} catch (Exception e1)
			{
			}
		}
	}

	/**
	 * A startrow below 0 becomes 0, and an endrow below 1 becomes rowCount; endrow is exclusive.
	 * With 5 rows and endrow -1 or 0, rows 0 through 4 are used.
	 */
	private DefaultPieDataset getDataSet(RowSet p_rowSet, int titleCol,
			int dataCol, int startrow, int endrow)
	{

		// DefaultPieDataset.setValue replaces the value of an existing key, so two rows with the
		// same label leave only the later value.
		DefaultPieDataset data = new DefaultPieDataset();
		int rowCount = 0;
		if (p_rowSet != null)
		{
			rowCount = p_rowSet.length();
		}
		if (startrow < 0)
		{
			startrow = 0;
		}
		if (endrow < 1)
		{
			endrow = rowCount;
		}
		String value;
		for (int row = startrow; row < endrow; row++)
		{
			Row objRow = p_rowSet.get(row);
			value = objRow.getString(dataCol);
			// values with a decimal point are kept as doubles, the rest as longs
			if (value.indexOf(".") >= 0)
			{
				data.setValue(objRow.getString(titleCol),
						FormatDouble.FormatStringToDouble(value, 2));
			} else
			{
				data.setValue(objRow.getString(titleCol), FormatLong
						.FormatStringToLong(value));
			}
		}
		return data;
	}

	public String getFileName()
	{
		if (this.fileName == null)
		{
			this.fileName = "";
		}
		return this.fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getMapString()
	{
		if (this.mapString == null)
		{
			this.mapString = "";
		}
		return this.mapString;
	}

	public void setMapString(String mapString)
	{
		this.mapString = mapString;
	}

	public String getTitle()
	{
		if (this.title == null)
		{
			this.title = "";
		}
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getPicUrl()
	{
		if (this.picUrl == null)
		{
			this.picUrl = "";
		}
		return picUrl;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

	public String getMapName()
	{
		if (this.mapName == null)
		{
			this.mapName = "";
		}
		return mapName;
	}

	public void setMapName(String mapName)
	{
		this.mapName = mapName;
	}
}
