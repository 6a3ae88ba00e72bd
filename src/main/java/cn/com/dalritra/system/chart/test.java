/*
 * Writes a fixed 3D bar chart of five values to a JPEG in a hard-coded Windows directory, as a
 * standalone run of the JFreeChart calls.
 */
package cn.com.dalritra.system.chart;

import java.io.FileOutputStream;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class test
{
    public static void main(String[] args)
    {
        CategoryDataset dataset = getDataSet();
        JFreeChart chart = ChartFactory.createBarChart3D(
                "水果产量图",
                "水果",
                "产量",
                dataset,
                PlotOrientation.VERTICAL,
                true,
                false,
                false
                );
        FileOutputStream fos_jpg = null;
        try
        {
            // The name is the current time in whole seconds, so two runs within one second write
            // to the same file.
            String file=String.valueOf((System.currentTimeMillis()/1000))+".jpg";
            fos_jpg = new FileOutputStream("D:\\jfreepic\\" +file);
            // Null rendering info means no image map data is collected.
            ChartUtilities.writeChartAsJPEG(fos_jpg,1.0f, chart, 600, 500,null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                fos_jpg.close();
            }
            catch (Exception e1)
            {
            }
        }
    }

    private static CategoryDataset getDataSet()
    {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // All five values share the empty category, so they appear as five differently coloured
        // bars in one group, told apart by the legend.
        dataset.addValue( 200 , "苹果" , "" );
        dataset.addValue( 200 , "梨子" , "" );
        dataset.addValue( 300 , "葡萄" , "" );
        dataset.addValue( 400 , "香蕉" , "" );
        dataset.addValue( 500 , "荔枝" , "" );
        return dataset;
    }
}
