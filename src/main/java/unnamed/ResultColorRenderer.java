/*
 * Chart renderer that colours each plotted dot by its series index. Series 0 to 3 map to the
 * not-executed, success, failure and relative result colours, and series are hidden from the
 * legend.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.xy.StandardXYItemRenderer;

/**
 * Renderer of dots on the charts
 */
public class ResultColorRenderer extends StandardXYItemRenderer {
    final CampaignDetailsPanel owner;

    public ResultColorRenderer(CampaignDetailsPanel owner) {
        super();
        this.owner = owner;
        this.setSeriesVisibleInLegend(false);
    }

    /**
     * Only the series index (row) picks the colour and the item index (column) is ignored, so a
     * series numbered 4 or higher is drawn gray.
     */
    public Paint getItemPaint(int row, int column) {
        switch (row) {
            case 0:
                return IConstantsStyle.COLOR_RESULT_NOT_EXECUTED;
            case 1:
                return IConstantsStyle.COLOR_RESULT_SUCCESS;
            case 2:
                return IConstantsStyle.COLOR_RESULT_FAILURE;
            case 3:
                return IConstantsStyle.COLOR_RESULT_RELATIVE;
        }
        //default
        return Color.gray;
    }

}
