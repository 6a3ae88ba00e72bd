/*
 * Draws bar, pie and line charts from four rows of month data, the last a total row, after
 * starting the application so that XPath.RptExpFilePath is set. The tests check the pictures
 * written there and the image-map text the charts return. start and end rows are passed to each
 * chart's constructor rather than set in the model.
 */
package cn.com.dalritra.system.chart;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChartTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	/** month, A, B rows and a total row */
	private static RowSet rows() {
		// The values keep the percentages simple: the B column sums to 25 with the total row and
		// to 12.5 without it.
		String[][] data = { { "一月", "1", "2.5" }, { "二月", "3", "4" }, { "三月", "5", "6" }, { "合计", "9", "12.5" } };
		RowSet rowSet = new RowSet();
		for (int i = 0; i < data.length; i++) {
			Row row = new Row();
			row.put("MONTH", data[i][0]);
			row.put("A", data[i][1]);
			row.put("B", data[i][2]);
			rowSet.add(row);
		}
		return rowSet;
	}

	private static String areas(String map, String attribute) {
		// Collects each value of the attribute in the map, turns &amp; back into & and ends each
		// value with ";", so split(";") counts the areas.
		Matcher matcher = Pattern.compile(attribute + "=\"([^\"]*)\"").matcher(map);
		String result = "";
		while (matcher.find())
			result += matcher.group(1).replace("&amp;", "&") + ";";
		return result;
	}

	private static BufferedImage image(String fileName) throws Exception {
		return ImageIO.read(new File(XPath.RptExpFilePath, fileName));
	}

	private static BarChartModel barModel() {
		BarChartModel model = new BarChartModel();
		model.setCategory("0");
		model.setDataAndSeries("1,2");
		model.setUrl("bar.jsp");
		model.setWidth(300);
		model.setHeight(200);
		return model;
	}

	@Test
	public void barChartDrawsABarPerDataColumnAndCategory() throws Exception {
		// Rows 0 to -1 draw the three months for columns A and B.
		BarChart chart = new BarChart(rows(), barModel(), 0, -1);
		assertEquals(chart.getMapName() + ".jpeg", chart.getFileName());
		assertEquals(300, image(chart.getFileName()).getWidth());
		String hrefs = areas(chart.getMapString(), "href");
		for (String month : new String[] { "%E4%B8%80%E6%9C%88", "%E4%BA%8C%E6%9C%88", "%E4%B8%89%E6%9C%88" })
			for (String series : new String[] { "A", "B" })
				assertTrue(hrefs, hrefs.contains("bar.jsp?series=" + series + "&category=" + month + ";"));
		// 3 months times 2 series gives 6 areas; the total row adds none.
		assertEquals("the total row draws no bar", 6, hrefs.split(";").length);
	}

	@Test
	public void barChartRowRangeIsInclusiveAndSeriesCanComeFromAColumn() throws Exception {
		// Rows 1 to 1 draw only the second month, one bar for each of the 2 series.
		assertEquals(2, areas(new BarChart(rows(), barModel(), 1, 1).getMapString(), "href").split(";").length);

		BarChartModel model = barModel();
		model.setDataAndSeries("");
		model.setSeries("0");
		model.setCategory("1");
		model.setDatacol("2");
		// Series from column 0, categories from column 1's values and data from column 2: the
		// links name each month as its series and carry the A value as the category.
		String hrefs = areas(new BarChart(rows(), model, 0, 2).getMapString(), "href");
		assertEquals("bar.jsp?series=%E4%B8%89%E6%9C%88&category=5;bar.jsp?series=%E4%BA%8C%E6%9C%88&category=3;"
				+ "bar.jsp?series=%E4%B8%80%E6%9C%88&category=1;", hrefs);
	}

	@Test
	public void pieChartDrawsASlicePerCategory() throws Exception {
		PieChartModel model = new PieChartModel();
		model.setCategory(0);
		model.setDatacol(2);
		model.setTitle("B");
		PieChart chart = new PieChart(rows(), model, 0, 0);
		assertEquals(500, image(chart.getFileName()).getWidth());
		// B values 12.5, 6, 4 and 2.5 of 25 give 50%, 24%, 16% and 10%.
		assertEquals("an endrow below 1, as from a definition without one, runs to the last row",
				"合计: (12.5, 50%);三月: (6, 24%);二月: (4, 16%);一月: (2.5, 10%);", areas(chart.getMapString(), "title"));
		// Rows 1 to 3 give only the second and third months: 4 and 6 of 10 give 40% and 60%.
		assertEquals("三月: (6, 60%);二月: (4, 40%);", areas(new PieChart(rows(), model, 1, 3).getMapString(), "title"));
		// A null model writes no picture and gives an empty file name.
		assertEquals("", new PieChart(rows(), null, 0, -1).getFileName());
	}

	@Test
	public void lineChartIsDrawnAtItsSize() throws Exception {
		LineChartModel model = new LineChartModel();
		model.setXdatacol(0);
		model.setDataAndSeries("1,2");
		model.setWidth(320);
		model.setHeight(240);
		LineChart chart = new LineChart(rows(), model, 0, 0);
		BufferedImage picture = image(chart.getFileName());
		assertEquals(320, picture.getWidth());
		assertEquals(240, picture.getHeight());
		// With start row 1 and end row 4 the chart is still drawn and its picture can be read.
		assertNotNull("an endrow at the row count reads to the last row", image(new LineChart(rows(), model, 1, 4).getFileName()));
	}
}
