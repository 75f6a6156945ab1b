/*
 * Renders a metrics column of the campaign tree table in small dark red text on the row's
 * background. Each cell shows the row node's progressErrors count or its spent time as a duration,
 * and stays blank when the node has no progress errors.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MetricsCellRenderer
    extends DefaultTableCellRenderer
    implements AppConstants, IConstantsStyle
{

	/**
	 * The table whose column 0 holds each row's tree node; it is read instead of the table passed
	 * to the render call.
	 */
	public TreeTable specTable;
    private final CampaignTreeModel model;
    private final boolean useAltColors;

    /**
     * The model argument must be a CampaignTreeModel, or the cast fails.
     */
    public MetricsCellRenderer(final TreeTable specTable, final ObjectTableModel model, final boolean useAltColors)
    {
        this.specTable = specTable;
        this.model = (CampaignTreeModel) model;
        this.useAltColors = useAltColors;
    }

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        // The default renderer is set up first, so the font, colours and value set below override
        // it.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

        SearchTreeNode treeNode = (SearchTreeNode) specTable.getValueAt(row, 0);
        CampaignNode nodeUserData = (CampaignNode) treeNode.getUserObject();
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeUserData.describeNode());
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
        setFont(FONT_VERY_SMALL_PLAIN);
        Color rowBackground = CampaignTreeUI.getRowBackground(nodeUserData, isSelected, useAltColors);
        setForeground(COLOR_VERY_DARK_RED);
        setBackground(rowBackground);

        // Zero progress errors blanks the cell in both display modes; the value passed in is never
        // shown.
        if (nodeUserData.progressErrors == 0)
        {
            this.setValue("");
            return this;
        }

        if (AppContext.progressMode == 1)
        {
            this.setValue(nodeUserData.progressErrors);
        }
        else
        {
            // timeSpent is scaled by 1000 before being passed as the millisecond time, e.g. 90
            // becomes 90000.
            this.setValue(CCalendarUtils.millisTimeToEstimatedDurationString(nodeUserData.timeSpent * 1000));
        }
        return this;
    }

}
