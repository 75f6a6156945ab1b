/*
 * Draws each point of a JFreeChart time series with a colour and a shape chosen from its own Y
 * value, which serves as a result code rather than a plotted amount.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.TimeSeriesCollection;

public class ResultItemRenderer extends StandardXYItemRenderer {

    TimeSeriesCollection dataset;
    final CampaignDetailsPanel parent;

    public ResultItemRenderer(CampaignDetailsPanel host, TimeSeriesCollection ds) {
        // SHAPES makes the base renderer draw item shapes, and the series entry is kept out of the
        // legend.
        super(SHAPES);
        parent = host;
        dataset = ds;
        setSeriesVisibleInLegend(false);
    }

    // returns the new series colour(s)
    public Paint getItemPaint(int series, int item) {
        // The Y value is truncated to int, so 2.0 and 2.7 both give the failure colour. Codes 1
        // and 4 share a colour, as do 2 and 5, and any code outside 0 to 6 is gray.
        switch ((int) dataset.getYValue(series, item)) {
            case 0:
                return IConstantsStyle.COLOR_RESULT_NOT_EXECUTED;
            case 1:
                return IConstantsStyle.COLOR_RESULT_SUCCESS;
            case 2:
                return IConstantsStyle.COLOR_RESULT_FAILURE;
            case 3:
                return IConstantsStyle.COLOR_RESULT_RELATIVE;
            case 4:
                return IConstantsStyle.COLOR_RESULT_SUCCESS;
            case 5:
                return IConstantsStyle.COLOR_RESULT_FAILURE;
            case 6:
                return IConstantsStyle.COLOR_RESULT_UNKNOWN;
            default:
                return Color.gray;
        }
    }

    // returns the new series set of shapes..
    public Shape getItemShape(int series, int item) {
        // Codes 0 to 3 give a bar 1 wide and 6 tall, centred vertically on the point. Codes 4 to 6
        // give a vertically centred 4 by 4 circle, and anything else a 5 by 5 circle whose corner
        // sits on the point.
        switch ((int) dataset.getYValue(series, item)) {
            case 0:
            case 1:
            case 2:
            case 3:
                return new Rectangle2D.Double(0, -3, 1, 6);
            case 4:
            case 5:
            case 6:
                return new Ellipse2D.Double(0, -2, 4, 4);
            default:
                return new Ellipse2D.Double(0, 0, 5, 5);
        }
    }
}
