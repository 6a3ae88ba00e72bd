/*
 * Builds the fault_chart report and checks the chart images drawn for it and the HTML that shows
 * them. The indirect parameters supply the link value dept and the baseschema prefix for the image
 * paths. Without a request, the image paths point into the export folder on disk. Without
 * parameters, the request values fill the chart links.
 */
package cn.com.dalritra.system.sqlquery;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.parameter.RDParameter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class ROperationChartTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	@Test
	public void drawsTheConfiguredChartsUnderTheTable() throws Exception {
		RDParameter par = new RDParameter();
		par.addIndirectPar("dept", "NET", 4);
		par.addIndirectPar("baseschema", "/app", 4);
		ROperation op = new ROperation("fault_chart", TestEnv.request(new HashMap(), "C1"), null, par);
		op.init();
		List names = op.m_RTable.getPicName();
		assertEquals(3, names.size());
		String html = op.getPicHtmlString();
		for (int i = 0; i < 3; i++) {
			File file = new File(XPath.RptExpFilePath, (String) names.get(i));
			// Each of the three charts is written into XPath.RptExpFilePath as a 400 by 300 image.
			assertEquals(400, ImageIO.read(file).getWidth());
			assertEquals(300, ImageIO.read(file).getHeight());
			assertTrue(html.contains("<img src='/app/rptexpfile/" + names.get(i) + "'"));
		}
		// The first chart carries an image map named after its file name without the .jpeg suffix.
		// Its areas link with escaped ampersands and a URL-encoded category, and show the value
		// and share as the title.
		String bar = ((String) names.get(0)).replace(".jpeg", "");
		assertTrue(html.contains("usemap='#" + bar + "'"));
		assertTrue(html.contains("<map id=\"" + bar + "\""));
		assertTrue(html.contains("href=\"fault_list.jsp?dept=NET&amp;series=HOURS&amp;category=%E4%BC%A0%E8%BE%93%E9%83%A8\""));
		assertTrue(html.contains("title=\"传输部: (550.25, 59%)\""));
		assertTrue("a placeholder at the start is filled", html.contains("href=\"/app/fault_list.jsp?category="));

		op = new ROperation("fault_chart", null, null, par);
		op.init();
		// With no request, the img source is the file path under RptExpFilePath instead of a web
		// path.
		assertTrue(op.getPicHtmlString().contains("<img src='" + XPath.RptExpFilePath + File.separator + "jr"));
		assertNull("drawing leaves the cache id unset", op.cacheId);

		op = new ROperation("fault_chart", TestEnv.request(TestEnv.params(new String[] { "dept", "TRN" }), "C2"), null, null);
		op.init();
		assertTrue("without parameters the request fills the link", op.getPicHtmlString().contains("fault_list.jsp?dept=TRN&amp;"));
	}
}
